/*
 * Reads, writes and removes string values in the private SharedPreferences file "tb_de_s_t_k"
 * through the service's application context, so the service must have a context before any call.
 */
package com.taobao.de.bd.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.de.bd.service.RalvatixService;

/**
 * Token存储管理
 */
public class TokenStorage {
	
	public static String getStoredValue(String key) {
		if (TextUtils.isEmpty(key)) {
			return null;
		}
		SharedPreferences preferences = RalvatixService.getService().
			getAppContext().getSharedPreferences("tb_de_s_t_k", Context.MODE_PRIVATE);
		String value = null;
		if (preferences != null) {
			value = preferences.getString(key, null);
		}
		return value;
	}
	
	public static void storeValue(String key, String value) {
		// An empty key or value is ignored, so storing an empty token leaves any earlier value in
		// place; commit writes synchronously.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return;
		}
		SharedPreferences preferences = RalvatixService.getService().
			getAppContext().getSharedPreferences("tb_de_s_t_k", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void removeValue(String key) {
		SharedPreferences preferences = RalvatixService.getService().
			getAppContext().getSharedPreferences("tb_de_s_t_k", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			// Removing a key that is not stored leaves the file unchanged.
			editor.remove(key);
			editor.commit();
		}
	}

}
