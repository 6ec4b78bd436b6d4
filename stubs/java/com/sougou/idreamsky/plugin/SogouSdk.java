package com.sougou.idreamsky.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import standin.VendorPlugin;

/**
 * Stand-in for the Sogou channel vendor's plugin (not available), with the methods ApiSogou calls:
 * sign-in answers an account computed from the gid and API key given to init, pay answers
 * unpaid, the rest answer OK or only record the call.
 */
public class SogouSdk extends VendorPlugin {

	private String key;

	public void init(Context context, PluginCallback cb, String gid, String apiKey) {
		record("init", gid);
		key = gid + apiKey;
		ok(cb);
	}

	public void login(Context context, PluginCallback cb) {
		record("login");
		String user = user(context, key);
		answer(cb, ResultCode.OK, "{\"token\":\"" + token(key, user) + "\",\"user_id\":\"" + user + "\"}");
	}

	public void changeAccount(Context context, PluginCallback cb) {
		record("changeAccount");
		account++;
		login(context, cb);
	}

	public void pay(Activity activity, String orderId, String productName, Integer amount, PluginCallback cb) {
		record("pay", orderId, amount);
		unpaid(cb);
	}

	public void exit(Context context, PluginCallback cb) {
		record("exit");
		ok(cb);
	}

	public void showFloatView() {
		record("showFloatView");
	}

	public void dismissFloatView() {
		record("dismissFloatView");
	}

	public void setExtraBundle(Bundle bundle) {
		record("setExtraBundle");
	}
}
