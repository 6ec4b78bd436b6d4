package com.ater.idreamsky.plugin;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import java.util.Map;

import standin.VendorPlugin;

/**
 * Stand-in for the Ater channel vendor's plugin (not available), with the methods ApiAter calls:
 * sign-in answers "id_name" computed from the app id given to init, pay answers unpaid, exit
 * answers OK.
 */
public class SdkPluginAter extends VendorPlugin {

	private String key;

	public void init(Activity activity, String orientation, String apiId, PluginCallback cb) {
		record("init", orientation, apiId);
		key = apiId;
		ok(cb);
	}

	public void login(Activity activity, PluginCallback cb) {
		record("login");
		String user = user(activity, key);
		answer(cb, ResultCode.OK, user + "_at" + user.substring(0, 6));
	}

	public void pay(Activity activity, Map<String, Object> params, PluginCallback cb) {
		record("pay", params.get("orderId"), params.get("wapMoney"), params.get("appid"), params.get("cpid"));
		unpaid(cb);
	}

	public void exit(PluginCallback cb) {
		record("exit");
		ok(cb);
	}
}
