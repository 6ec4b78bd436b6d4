package com.baidu.idreamsky.plugin;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import standin.VendorPlugin;

/**
 * Stand-in for the Baidu channel vendor's plugin (not available), with the methods ApiBD calls:
 * sign-in answers an account computed from the app id and key given to init, pay answers unpaid,
 * the rest answer OK or only record the call.
 */
public class BaiduSdk extends VendorPlugin {

	private String key;

	public void init(Activity activity, String appId, String appKey, String oldAppId, String oldAppKey,
			String exchangeRatio, PluginCallback cb) {
		record("init", appId, oldAppId, exchangeRatio);
		key = appId + appKey;
		ok(cb);
	}

	public void login(Activity activity, PluginCallback cb) {
		record("login");
		String user = user(activity, key);
		answer(cb, ResultCode.OK, "{\"access_token\":\"" + token(key, user) + "\",\"userId\":\"" + user + "\"}");
	}

	public void pay(Activity activity, String orderId, float rmb, String productName, String gameId,
			PluginCallback cb) {
		record("pay", orderId, rmb);
		unpaid(cb);
	}

	public void logout(PluginCallback cb) {
		record("logout");
		ok(cb);
	}

	public void pause(Activity activity, PluginCallback cb) {
		record("pause");
		ok(cb);
	}

	public void exit(Activity activity, PluginCallback cb) {
		record("exit");
		ok(cb);
	}

	public void onResume(Activity activity) {
		record("onResume");
	}

	public void onPause(Activity activity) {
		record("onPause");
	}

	public void onStop(Activity activity) {
		record("onStop");
	}

	public void onDestroy(Activity activity) {
		record("onDestroy");
	}
}
