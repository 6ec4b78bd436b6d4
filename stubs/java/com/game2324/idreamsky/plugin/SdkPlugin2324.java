package com.game2324.idreamsky.plugin;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import java.util.Map;

import standin.VendorPlugin;

/**
 * Stand-in for the 2324 channel vendor's plugin (not available), with the methods Api2324 calls:
 * sign-in answers an account computed from the game and CP ids given to init, pay answers unpaid,
 * the rest answer OK or only record the call.
 */
public class SdkPlugin2324 extends VendorPlugin {

	private String key;

	public void init(Activity activity, PluginCallback cb, String gameId, String cpId) {
		record("init", gameId, cpId);
		key = gameId + "/" + cpId;
		ok(cb);
	}

	public void login(Activity activity, PluginCallback cb) {
		record("login");
		String user = user(activity, key);
		answer(cb, ResultCode.OK, "{\"sid\":\"" + user + "\",\"access_token\":\"" + token(key, user) + "\"}");
	}

	public void pay(Activity activity, Map<String, Object> params, PluginCallback cb) {
		record("pay", params.get("orderId"), params.get("wapMoney"));
		unpaid(cb);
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
}
