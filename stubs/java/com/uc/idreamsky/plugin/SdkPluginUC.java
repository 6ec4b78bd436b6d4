package com.uc.idreamsky.plugin;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import standin.VendorPlugin;

/**
 * Stand-in for the UC channel vendor's plugin (not available), with the methods ApiUC calls:
 * sign-in answers a session id computed from the CP, game and server ids given to init, pay
 * answers unpaid, the rest answer OK or only record the call.
 */
public class SdkPluginUC extends VendorPlugin {

	private String key;

	public void init(Activity activity, boolean debug, int cpId, int gameId, int serverId, PluginCallback cb) {
		record("init", debug, cpId, gameId, serverId);
		key = cpId + "/" + gameId + "/" + serverId;
		ok(cb);
	}

	public void login(Activity activity, PluginCallback cb) {
		record("login");
		answer(cb, ResultCode.OK, "sid" + token(key, user(activity, key)));
	}

	public void pay(Context context, String orderId, float amount, PluginCallback cb) {
		record("pay", orderId, amount);
		unpaid(cb);
	}

	public void enterPlatform(Context context, PluginCallback cb) {
		record("enterPlatform");
		ok(cb);
	}

	public void submitExtendData(Activity activity, String data) {
		record("submitExtendData", data);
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
