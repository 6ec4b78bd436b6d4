package com.muzhiwan.sdk.idreamsky.plugin;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import java.util.Map;

import standin.VendorPlugin;

/**
 * Stand-in for the MZW channel vendor's plugin (not available), with the methods ApiMZW calls:
 * sign-in answers a token computed from the app's package, pay answers unpaid, the rest answer OK
 * or only record the call.
 */
public class SdkPluginMZW extends VendorPlugin {

	public void init(Activity activity, PluginCallback cb) {
		record("init");
		ok(cb);
	}

	public void login(Activity activity, PluginCallback cb) {
		record("login");
		answer(cb, ResultCode.OK, token("mzw", user(activity, "mzw")));
	}

	public void pay(Activity activity, Map<String, Object> params, PluginCallback cb) {
		record("pay", params.get("orderId"), params.get("wapMoney"), params.get("extra"));
		unpaid(cb);
	}

	public void logout(Activity activity) {
		record("logout");
	}

	public void exit(Activity activity) {
		record("exit");
	}
}
