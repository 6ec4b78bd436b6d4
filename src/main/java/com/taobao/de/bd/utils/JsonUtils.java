/*
 * Quiet JSON helpers: parseJson returns null for empty or malformed text, and putBoolean skips a
 * null object. JSON errors are printed, not thrown.
 */
package com.taobao.de.bd.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static final JSONObject parseJson(String data) {
		JSONObject ret = null;
		if (!TextUtils.isEmpty(data)) {
			try {
				ret = new JSONObject(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ret;

	}

	public static final void putBoolean(JSONObject jsonObj, String key, boolean value) {
		if (jsonObj != null) {
			try {
				jsonObj.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
