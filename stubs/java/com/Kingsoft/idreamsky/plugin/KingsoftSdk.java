package com.Kingsoft.idreamsky.plugin;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.internal.SdkContext;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import standin.VendorPlugin;

/**
 * Stand-in for the Kingsoft channel vendor's plugin (not available), with the methods ApiKingsoft
 * calls: init leaves the app id it computes from the app's package in SdkContext
 * ("kingsoft_appid"), where ApiKingsoft reads it; sign-in answers an account computed from it;
 * pay answers unpaid; the rest answer OK or only record the call.
 */
public class KingsoftSdk extends VendorPlugin {

	private Context context;
	private String appId;

	public void init(Context context, PluginCallback cb) {
		record("init");
		this.context = context;
		appId = "ks" + hash(context.getPackageName()).substring(0, 8);
		SdkContext.getInstance().setValue("kingsoft_appid", appId);
		ok(cb);
	}

	public void login(PluginCallback cb) {
		record("login");
		String user = user(context, appId);
		answer(cb, ResultCode.OK, "{\"session\":\"" + token(appId, user) + "\",\"uid\":\"" + user + "\"}");
	}

	public void changeAccount(Context context, PluginCallback cb) {
		record("changeAccount");
		account++;
		login(cb);
	}

	public void pay(String orderId, Float amount, String quantity, String extra, PluginCallback cb) {
		record("pay", orderId, amount);
		unpaid(cb);
	}

	public void logout(Context context, PluginCallback cb) {
		record("logout");
		ok(cb);
	}

	public void showPausePage(Context context, PluginCallback cb) {
		record("showPausePage");
		ok(cb);
	}

	public void destory(Activity activity, PluginCallback cb) {
		record("destory");
		ok(cb);
	}

	public void showFloatView(Context context) {
		record("showFloatView");
	}

	public void onDestroy(Context context) {
		record("onDestroy");
	}
}
