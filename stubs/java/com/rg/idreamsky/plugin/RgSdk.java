package com.rg.idreamsky.plugin;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import standin.VendorPlugin;

/**
 * Stand-in for the Rg channel vendor's plugin (not available), with the methods ApiRg calls:
 * sign-in answers an account computed from the app id and secret given to init, pay answers
 * unpaid, exit only records the call.
 */
public class RgSdk extends VendorPlugin {

	private String key;

	public void init(Activity activity, String appId, String appSecret, PluginCallback cb) {
		record("init", appId);
		key = appId + appSecret;
		ok(cb);
	}

	public void login(Activity activity, PluginCallback cb) {
		record("login");
		String user = user(activity, key);
		answer(cb, ResultCode.OK, "{\"token\":\"" + token(key, user) + "\",\"uid\":\"" + user + "\"}");
	}

	public void pay(Activity activity, String orderId, String gameName, String productName, Float amount,
			PluginCallback cb) {
		record("pay", orderId, amount);
		unpaid(cb);
	}

	public void exit(Activity activity) {
		record("exit");
	}
}
