package com.gfan.sdk.idreamsky.plugin;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import standin.VendorPlugin;

/**
 * Stand-in for the Gfan channel vendor's plugin (not available), with the methods ApiGfan calls:
 * sign-in answers "token-id-name" computed from the app's package and the account number
 * (changeAccount moves to the next); the rest only record the call. It has no pay.
 */
public class SdkPluginGfan extends VendorPlugin {

	public void init(Context context) {
		record("init");
	}

	public void login(Activity activity, PluginCallback cb) {
		record("login");
		String user = user(activity, "gfan");
		answer(cb, ResultCode.OK, token("gfan", user) + "-" + user + "-gf" + user.substring(0, 6));
	}

	public void changeAccount(Activity activity, PluginCallback cb) {
		record("changeAccount");
		account++;
		login(activity, cb);
	}

	public void logout(Activity activity) {
		record("logout");
	}

	public void exit(Activity activity) {
		record("exit");
	}

	public void onResume(Activity activity) {
		record("onResume");
	}

	public void onPause(Activity activity) {
		record("onPause");
	}
}
