package com.tongbutui.idreamsky.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import java.util.Map;

import standin.VendorPlugin;

/**
 * Stand-in for the TongBuTui channel vendor's plugin (not available), with the methods
 * ApiTongBuTui calls: sign-in answers an account computed from the app id and key given to init,
 * pay answers unpaid, the pages answer OK (the exit page, which ApiTongBuTui answers itself, only
 * records the call).
 */
public class TongBuTui extends VendorPlugin {

	private String key;

	public void init(Activity activity, PluginCallback cb, String appId, String appKey) {
		record("init", appId);
		key = appId + appKey;
		ok(cb);
	}

	public void login(Context context, PluginCallback cb) {
		record("login");
		String user = user(context, key);
		answer(cb, ResultCode.OK, "{\"username\":\"tb" + user.substring(0, 6) + "\",\"uid\":\"" + user
				+ "\",\"session\":\"" + token(key, user) + "\"}");
	}

	public void pay(Context context, Map<String, Object> params, PluginCallback cb) {
		record("pay", params.get("orderId"), params.get("wapMoney"));
		unpaid(cb);
	}

	public void logout(Context context, PluginCallback cb) {
		record("logout");
		ok(cb);
	}

	public void showPausePage(Context context, PluginCallback cb) {
		record("showPausePage");
		ok(cb);
	}

	public void showExitPage(Context context, PluginCallback cb) {
		record("showExitPage");
	}

	public void destroyNdToolBar() {
		record("destroyNdToolBar");
	}

	public void showDashboard(Context context, PluginCallback cb) {
		record("showDashboard");
		ok(cb);
	}

	public void showFloatView(Context context) {
		record("showFloatView");
	}

	public void dismissFloatView(Context context) {
		record("dismissFloatView");
	}

	public void setExtraBundle(Bundle bundle) {
		record("setExtraBundle");
	}
}
