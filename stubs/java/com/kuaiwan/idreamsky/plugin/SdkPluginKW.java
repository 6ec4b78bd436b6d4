package com.kuaiwan.idreamsky.plugin;

import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import java.util.Map;

import standin.VendorPlugin;

/**
 * Stand-in for the Kuaiwan channel vendor's plugin (not available), with the methods ApiKuaiwan
 * calls: sign-in answers a token computed from the app's package and the account number
 * (changeAccount moves to the next); pay answers unpaid.
 */
public class SdkPluginKW extends VendorPlugin {

	public void login(Context context, PluginCallback cb) {
		record("login");
		answer(cb, ResultCode.OK, token("kuaiwan", user(context, "kuaiwan")));
	}

	public void changeAccount(Context context, PluginCallback cb) {
		record("changeAccount");
		account++;
		login(context, cb);
	}

	public void pay(Context context, Map<String, Object> params, PluginCallback cb) {
		record("pay", params.get("orderId"), params.get("wapMoney"));
		unpaid(cb);
	}
}
