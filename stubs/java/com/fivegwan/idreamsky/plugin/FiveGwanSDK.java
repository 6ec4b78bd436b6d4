package com.fivegwan.idreamsky.plugin;

import android.app.Activity;
import android.content.Intent;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import standin.VendorPlugin;

/**
 * Stand-in for the 37Gwan channel vendor's plugin (not available), with the methods Api37Gwan
 * calls. Sign-in answers an account computed from the app id it was initialized with and the
 * account number (changeAcount moves to the next); pay answers unpaid (ERROR) unless a test sets
 * paid; the rest answer OK. Every call is recorded.
 */
public class FiveGwanSDK extends VendorPlugin {

	/** Set only by tests: pay answers OK with the CP order id. */
	public static volatile boolean paid;
	/** Set only by tests: sign-in answers CANCEL, as when the player closes the page. */
	public static volatile boolean cancelLogin;

	private String appId;
	private String appKey;

	public void init(Activity activity, String appId, String appKey, PluginCallback cb) {
		record("init", appId);
		this.appId = appId;
		this.appKey = appKey;
		ok(cb);
	}

	public void login(Activity activity, PluginCallback cb) {
		record("login");
		if (cancelLogin) {
			answer(cb, ResultCode.CANCEL, null);
			return;
		}
		String userId = "37w" + user(activity, appId);
		answer(cb, ResultCode.OK, "{\"token\":\"" + token(appKey, userId) + "\",\"user_id\":\"" + userId
				+ "\",\"gid\":\"" + appId + "\",\"pid\":\"1\"}");
	}

	public void changeAcount(Activity activity, PluginCallback cb) {
		record("changeAcount");
		account++;
		login(activity, cb);
	}

	public void pay(Activity activity, String productDesc, Float price, String cpOrderId, String userId,
			PluginCallback cb) {
		record("pay", productDesc, price, cpOrderId, userId);
		if (paid) {
			answer(cb, ResultCode.OK, cpOrderId);
		} else {
			unpaid(cb);
		}
	}

	public void logout(Activity activity, PluginCallback cb) {
		record("logout");
		ok(cb);
	}

	public void exit(Activity activity, PluginCallback cb) {
		record("exit");
		ok(cb);
	}

	public void onResume(Activity activity) {
		record("onResume");
	}

	public void onPause(Activity activity) {
		record("onPause");
	}

	public void onStop(Activity activity) {
		record("onStop");
	}

	public void onActivityResult(Integer requestCode, Integer resultCode, Intent data) {
		record("onActivityResult", requestCode, resultCode);
	}

	public void onNewIntent(Intent intent) {
		record("onNewIntent");
	}
}
