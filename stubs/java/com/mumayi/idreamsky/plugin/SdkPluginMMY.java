package com.mumayi.idreamsky.plugin;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import standin.VendorPlugin;

/**
 * Stand-in for the MuMaYi channel vendor's plugin (not available), with the methods ApiMuMaYi
 * calls: sign-in answers an account computed from the app id and key given to init, pay answers
 * unpaid, the rest answer OK or only record the call.
 */
public class SdkPluginMMY extends VendorPlugin {

	private String key;

	public void init(Activity activity, String appId, String appKey, String gameName, PluginCallback cb) {
		record("init", appId, gameName);
		key = appId + appKey;
		ok(cb);
	}

	public void login(Activity activity, PluginCallback cb) {
		record("login");
		String user = user(activity, key);
		answer(cb, ResultCode.OK, "{\"token\":\"" + token(key, user) + "\",\"uid\":\"" + user + "\",\"username\":\"mm"
				+ user.substring(0, 6) + "\"}");
	}

	public void changeAccount(Activity activity, PluginCallback cb) {
		record("changeAccount");
		account++;
		login(activity, cb);
	}

	public void pay(Activity activity, String orderId, float price, String productName, String serverId,
			String gameId, PluginCallback cb) {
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
}
