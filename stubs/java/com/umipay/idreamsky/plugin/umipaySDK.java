package com.umipay.idreamsky.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;


import standin.VendorPlugin;

/**
 * Stand-in for the Umipay channel vendor's plugin (not available), with the methods ApiUmipay
 * calls: sign-in answers "uid-sign-timestamp" for an account computed from the app id given to
 * init, signed with its secret; pay answers unpaid; the rest only record the call.
 */
public class umipaySDK extends VendorPlugin {

	private String appId;
	private String appSecret;

	public void init(Context context, String appId, String appSecret, PluginCallback cb) {
		record("init", appId);
		this.appId = appId;
		this.appSecret = appSecret;
		ok(cb);
	}

	public void login(Context context, PluginCallback cb) {
		record("login");
		String user = user(context, appId);
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		answer(cb, ResultCode.OK, user + "-" + token(appSecret, user + time) + "-" + time);
	}

	public void changeAccount(Context context, PluginCallback cb) {
		record("changeAccount");
		account++;
		login(context, cb);
	}

	public void pay(Activity activity, String orderId, String serverId, String productName, String gameId,
			int amount, PluginCallback cb) {
		record("pay", orderId, amount);
		unpaid(cb);
	}

	public void logout(Context context) {
		record("logout");
	}

	public void enterPlatform(Context context) {
		record("enterPlatform");
	}

	public void setGameRolerInfo(Activity activity, String data) {
		record("setGameRolerInfo", data);
	}

	public void setExtraBundle(Bundle bundle) {
		record("setExtraBundle");
	}
}
