package com.anzhi.idreamsky.plugin;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import standin.VendorPlugin;

/**
 * Stand-in for the AnZhi channel vendor's plugin (not available), with the methods ApiAnZhi calls:
 * sign-in answers an account computed from the app key given to init, pay answers unpaid, the
 * rest answer OK or only record the call.
 */
public class SdkPluginAnZhi extends VendorPlugin {

	private String key;

	public void init(Activity activity, String appKey, String appSecret, String channelId, String orientation,
			PluginCallback cb) {
		record("init", appKey, channelId, orientation);
		key = appKey + appSecret;
		ok(cb);
	}

	public void login(Context context, PluginCallback cb) {
		record("login");
		String user = user(context, key);
		answer(cb, ResultCode.OK, "{\"sid\":\"" + token(key, user) + "\",\"login_name\":\"az" + user.substring(0, 6)
				+ "\",\"uid\":\"" + user + "\"}");
	}

	public void pay(Context context, String orderId, String desc, float price, PluginCallback cb) {
		record("pay", orderId, price);
		unpaid(cb);
	}

	public void logout(Context context) {
		record("logout");
	}

	public void exit(Activity activity) {
		record("exit");
	}

	public void viewUserInfo(Context context) {
		record("viewUserInfo");
	}

	public void showFloatView(Activity activity) {
		record("showFloatView");
	}

	public void dismissFloatView(Activity activity) {
		record("dismissFloatView");
	}
}
