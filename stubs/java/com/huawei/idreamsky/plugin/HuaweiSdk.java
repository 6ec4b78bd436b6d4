package com.huawei.idreamsky.plugin;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import java.util.Map;

import standin.VendorPlugin;

/**
 * Stand-in for the Huawei channel vendor's plugin (not available), with the methods ApiHuawei
 * calls: sign-in answers an account computed from the app id and secret given to init, pay
 * answers unpaid, the rest answer OK or only record the call.
 */
public class HuaweiSdk extends VendorPlugin {

	private String key;

	public void init(Activity activity, String appId, String appSecret, PluginCallback cb) {
		record("init", appId);
		key = appId + appSecret;
		ok(cb);
	}

	public void login(Activity activity, PluginCallback cb) {
		record("login");
		String user = user(activity, key);
		answer(cb, ResultCode.OK, "{\"token\":\"" + token(key, user) + "\",\"nick\":\"hw" + user.substring(0, 6)
				+ "\",\"uid\":\"" + user + "\"}");
	}

	public void pay(Activity activity, Map<String, Object> params, PluginCallback cb) {
		record("pay", params.get("orderId"), params.get("wapMoney"), params.get("paymentId"));
		unpaid(cb);
	}

	public void logout() {
		record("logout");
	}

	public void exit(Context context, PluginCallback cb) {
		record("exit");
		ok(cb);
	}

	public void showFloatView(Activity activity) {
		record("showFloatView");
	}

	public void dismissFloatView(Activity activity) {
		record("dismissFloatView");
	}

	public void onDestroy(Context context) {
		record("onDestroy");
	}
}
