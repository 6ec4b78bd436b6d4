package com.Vivo.idreamsky.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import java.util.Map;

import standin.VendorPlugin;

/**
 * Stand-in for the Vivo channel vendor's plugin (not available), with the methods ApiVivo calls:
 * sign-in answers an account computed from the app and store ids given to init, pay answers
 * unpaid, the rest answer OK or only record the call.
 */
public class VivoSdk extends VendorPlugin {

	private String key;

	public void init(PluginCallback cb, String appId, String storeId, String storeKey) {
		record("init", appId, storeId);
		key = appId + "/" + storeId;
		ok(cb);
	}

	public void login(Context context, PluginCallback cb) {
		record("login");
		String user = user(context, key);
		answer(cb, ResultCode.OK, "{\"name\":\"vv" + user.substring(0, 6) + "\",\"openid\":\"" + user
				+ "\",\"authtoken\":\"" + token(key, user) + "\"}");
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

	public void exit(Context context, PluginCallback cb) {
		record("exit");
		ok(cb);
	}

	public void submitExtendData(Activity activity, String data) {
		record("submitExtendData", data);
	}

	public void setExtraBundle(Bundle bundle) {
		record("setExtraBundle");
	}

	public void onDestroy() {
		record("onDestroy");
	}
}
