package com.u96.idreamsky.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import standin.VendorPlugin;

/**
 * Stand-in for the U96 channel vendor's plugin (not available), with the methods ApiU96 calls:
 * sign-in answers "uid-session" computed from the app's package and the account number
 * (changeAccount moves to the next), pay answers unpaid, the rest answer OK or only record the
 * call.
 */
public class u96Sdk extends VendorPlugin {

	public void init(Context context, PluginCallback cb) {
		record("init");
		ok(cb);
	}

	public void login(Activity activity, PluginCallback cb) {
		record("login");
		String user = user(activity, "u96");
		answer(cb, ResultCode.OK, user + "-" + token("u96", user));
	}

	public void changeAccount(Activity activity, PluginCallback cb) {
		record("changeAccount");
		account++;
		login(activity, cb);
	}

	public void pay(Activity activity, String orderId, String serverId, String productName, int amount,
			PluginCallback cb) {
		record("pay", orderId, amount);
		unpaid(cb);
	}

	public void exit(Context context, PluginCallback cb) {
		record("exit");
		ok(cb);
	}

	public void showFloatView(Context context) {
		record("showFloatView");
	}

	public void setExtraBundle(Bundle bundle) {
		record("setExtraBundle");
	}

	public void onRestart(Context context) {
		record("onRestart");
	}

	public void onPause(Context context) {
		record("onPause");
	}
}
