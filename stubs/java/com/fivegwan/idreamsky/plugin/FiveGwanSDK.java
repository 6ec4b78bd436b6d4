package com.fivegwan.idreamsky.plugin;

import android.app.Activity;
import android.content.Intent;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultCode;

import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the 37Gwan channel vendor's plugin (not available), with the methods Api37Gwan
 * calls. Sign-in answers an account computed from the app id it was initialized with and the
 * account number (changeAcount moves to the next); pay answers unpaid (ERROR) unless a test sets
 * paid; the rest answer OK. Every call is recorded.
 */
public class FiveGwanSDK {

	/** Set only by tests: pay answers OK with the CP order id. */
	public static volatile boolean paid;
	/** Set only by tests: sign-in answers CANCEL, as when the player closes the page. */
	public static volatile boolean cancelLogin;
	/** The calls made, in order, as "name:args". */
	public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

	private String appId;
	private String appKey;
	private int account;

	public void init(Activity activity, String appId, String appKey, PluginCallback cb) {
		CALLS.add("init:" + appId);
		this.appId = appId;
		this.appKey = appKey;
		cb.onHandlePluginResult(new PluginResult(ResultCode.OK));
	}

	public void login(Activity activity, PluginCallback cb) {
		CALLS.add("login");
		if (cancelLogin) {
			cb.onHandlePluginResult(new PluginResult(ResultCode.CANCEL));
			return;
		}
		String userId = "37w" + hash(appId + "/" + activity.getPackageName() + "/" + account).substring(0, 10);
		String json = "{\"token\":\"" + hash(appKey + ":" + userId) + "\",\"user_id\":\"" + userId
				+ "\",\"gid\":\"" + appId + "\",\"pid\":\"1\"}";
		cb.onHandlePluginResult(new PluginResult(ResultCode.OK, json));
	}

	public void changeAcount(Activity activity, PluginCallback cb) {
		CALLS.add("changeAcount");
		account++;
		login(activity, cb);
	}

	public void pay(Activity activity, String productDesc, Float price, String cpOrderId, String userId,
			PluginCallback cb) {
		CALLS.add("pay:" + productDesc + "," + price + "," + cpOrderId + "," + userId);
		cb.onHandlePluginResult(paid ? new PluginResult(ResultCode.OK, cpOrderId)
				: new PluginResult(ResultCode.ERROR, "unpaid"));
	}

	public void logout(Activity activity, PluginCallback cb) {
		CALLS.add("logout");
		cb.onHandlePluginResult(new PluginResult(ResultCode.OK));
	}

	public void exit(Activity activity, PluginCallback cb) {
		CALLS.add("exit");
		cb.onHandlePluginResult(new PluginResult(ResultCode.OK));
	}

	public void onResume(Activity activity) {
		CALLS.add("onResume");
	}

	public void onPause(Activity activity) {
		CALLS.add("onPause");
	}

	public void onStop(Activity activity) {
		CALLS.add("onStop");
	}

	public void onActivityResult(Integer requestCode, Integer resultCode, Intent data) {
		CALLS.add("onActivityResult:" + requestCode + "," + resultCode);
	}

	public void onNewIntent(Intent intent) {
		CALLS.add("onNewIntent");
	}

	private static String hash(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
