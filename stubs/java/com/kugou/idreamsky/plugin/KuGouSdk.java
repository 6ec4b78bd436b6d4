package com.kugou.idreamsky.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.s1.lib.internal.SdkContext;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import standin.VendorPlugin;

/**
 * Stand-in for the KuGou channel vendor's plugin (not available), with the methods ApiKuGou calls:
 * sign-in computes an account from the app's package and leaves it in SdkContext ("token",
 * "nick_name", "user_name", "bind_phone_num", "user_type", "unix_time"), where ApiKuGou reads
 * it; pay answers unpaid; the rest answer OK or only record the call.
 */
public class KuGouSdk extends VendorPlugin {

	public void init(Activity activity, PluginCallback cb) {
		record("init");
		ok(cb);
	}

	public void login(Activity activity, PluginCallback cb) {
		record("login");
		String user = user(activity, "kugou");
		SdkContext sdk = SdkContext.getInstance();
		sdk.setValue("token", token("kugou", user));
		sdk.setValue("nick_name", "kg" + user.substring(0, 6));
		sdk.setValue("user_name", user);
		sdk.setValue("bind_phone_num", "");
		sdk.setValue("user_type", "0");
		sdk.setValue("unix_time", String.valueOf(System.currentTimeMillis() / 1000));
		answer(cb, ResultCode.OK, user);
	}

	public void changeAccount(Activity activity, PluginCallback cb) {
		record("changeAccount");
		account++;
		login(activity, cb);
	}

	public void pay(Activity activity, String serverId, String orderId, String productName, float amount,
			PluginCallback cb) {
		record("pay", orderId, amount);
		unpaid(cb);
	}

	public void enterPlatform(Activity activity) {
		record("enterPlatform");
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

	public void setExtraBundle(Bundle bundle) {
		record("setExtraBundle");
	}

	public void kuGouDestroy() {
		record("kuGouDestroy");
	}
}
