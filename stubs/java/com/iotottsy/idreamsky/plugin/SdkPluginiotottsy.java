package com.iotottsy.idreamsky.plugin;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import standin.VendorPlugin;

/**
 * Stand-in for the 07073sy channel vendor's plugin (not available), with the methods Api07073sy
 * calls: sign-in answers a session computed from the keys given to init, pay answers unpaid, the
 * rest answer OK or only record the call.
 */
public class SdkPluginiotottsy extends VendorPlugin {

	private String key;

	public void init(Activity activity, String appId, String appKey, PluginCallback cb) {
		record("init", appId, appKey);
		key = appId + appKey;
		ok(cb);
	}

	public void login(Activity activity, PluginCallback cb) {
		record("login");
		String user = user(activity, key);
		answer(cb, ResultCode.OK, "{\"sessionid\":\"" + token(key, user) + "\",\"username\":\"u" + user + "\"}");
	}

	public void changeAccount(Activity activity, PluginCallback cb) {
		record("changeAccount");
		account++;
		login(activity, cb);
	}

	public void pay(Activity activity, String cpOrderId, float price, String productDesc, String serverId,
			String productId, String productName, PluginCallback cb) {
		record("pay", cpOrderId, price);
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
