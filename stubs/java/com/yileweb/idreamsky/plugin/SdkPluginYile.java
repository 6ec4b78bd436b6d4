package com.yileweb.idreamsky.plugin;

import android.app.Activity;

import com.s1.lib.internal.SdkContext;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import standin.VendorPlugin;

/**
 * Stand-in for the Douwan channel vendor's plugin (not available), with the methods ApiDouwan
 * calls: sign-in computes an account from the app's package and leaves its token and account id
 * in SdkContext ("token", "account_id"), where ApiDouwan reads them; sign-out clears them; pay
 * answers unpaid.
 */
public class SdkPluginYile extends VendorPlugin {

	public void init(Activity activity, PluginCallback cb) {
		record("init");
		ok(cb);
	}

	public void login(Activity activity, PluginCallback cb) {
		record("login");
		String user = user(activity, "douwan");
		SdkContext.getInstance().setValue("token", token("douwan", user));
		SdkContext.getInstance().setValue("account_id", user);
		answer(cb, ResultCode.OK, user);
	}

	public void pay(Activity activity, float amount, String productName, String orderId, PluginCallback cb) {
		record("pay", orderId, amount);
		unpaid(cb);
	}

	public void enterPlatform(Activity activity) {
		record("enterPlatform");
	}

	public void logout() {
		record("logout");
		SdkContext.getInstance().setValue("token", null);
		SdkContext.getInstance().setValue("account_id", null);
	}
}
