package com.nduo.idreamsky.plugin;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import standin.VendorPlugin;

/**
 * Stand-in for the NDuo channel vendor's plugin (not available), with the methods ApiNDuo calls:
 * sign-in answers an account computed from the app id and key given to init, pay answers unpaid,
 * the rest answer OK or only record the call.
 */
public class SdkPluginNduo extends VendorPlugin {

	private String key;

	public void init(Activity activity, String appId, String appKey, PluginCallback cb) {
		record("init", appId);
		key = appId + appKey;
		ok(cb);
	}

	public void login(Activity activity, PluginCallback cb) {
		record("login");
		String user = user(activity, key);
		answer(cb, ResultCode.OK, "{\"user_name\":\"nd" + user + "\",\"user_token\":\"" + token(key, user) + "\"}");
	}

	public void changeAccount(Activity activity, PluginCallback cb) {
		record("changeAccount");
		account++;
		login(activity, cb);
	}

	public void pay(Activity activity, String orderId, float price, String productName, String serverId,
			String gameId, String productId, PluginCallback cb) {
		record("pay", orderId, price);
		unpaid(cb);
	}

	public void enterCenter(Activity activity, PluginCallback cb) {
		record("enterCenter");
		ok(cb);
	}

	public void logout(Activity activity, PluginCallback cb) {
		record("logout");
		ok(cb);
	}

	public void exit(Activity activity, PluginCallback cb) {
		record("exit");
		ok(cb);
	}

	public void showFloatView(Activity activity) {
		record("showFloatView");
	}

	public void dismissFloatView(Activity activity) {
		record("dismissFloatView");
	}

	public void onDestroy(Activity activity) {
		record("onDestroy");
	}
}
