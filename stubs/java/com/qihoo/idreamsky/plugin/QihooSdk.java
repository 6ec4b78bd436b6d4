package com.qihoo.idreamsky.plugin;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult.ResultCode;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.VendorPlugin;

/**
 * Stand-in for the Qihoo channel vendor's plugin (not available), with the methods ApiQihoo calls:
 * the app key is computed from the app's package; sign-in answers "token-id" for the current
 * account; the real-name registration marks the account registered and the anti-addiction query
 * answers "1" for a registered account, "0" otherwise; pay answers unpaid; the rest answer OK or
 * only record the call.
 */
public class QihooSdk extends VendorPlugin {

	private final Set<Integer> registered = new HashSet<Integer>();

	public void init(Context context, PluginCallback cb) {
		record("init");
		ok(cb);
	}

	public String getAppKey(Context context) {
		return "qh" + hash(context.getPackageName()).substring(0, 12);
	}

	public void login(Context context, PluginCallback cb) {
		record("login");
		String user = user(context, getAppKey(context));
		answer(cb, ResultCode.OK, token(getAppKey(context), user) + "-" + user);
	}

	public void changeAccount(Context context, PluginCallback cb) {
		record("changeAccount");
		account++;
		login(context, cb);
	}

	public void pay(Context context, Map<String, Object> params, PluginCallback cb) {
		record("pay", params.get("orderId"), params.get("wapMoney"), params.get("playerId"), params.get("nickName"));
		unpaid(cb);
	}

	public void doSdkRealNameRegister(Activity activity, PluginCallback cb) {
		record("doSdkRealNameRegister");
		registered.add(account);
		ok(cb);
	}

	public void doSdkAntiAddictionQuery(Activity activity, PluginCallback cb) {
		record("doSdkAntiAddictionQuery");
		answer(cb, ResultCode.OK, registered.contains(account) ? "1" : "0");
	}

	public void logout(Context context, PluginCallback cb) {
		record("logout");
		ok(cb);
	}

	public void exit(Context context, PluginCallback cb) {
		record("exit");
		ok(cb);
	}

	public void onDestroy(Context context) {
		record("onDestroy");
	}
}
