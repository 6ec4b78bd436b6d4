/*
 * Adapts the shared plugin interface to one channel SDK plugin. Almost every lifecycle, login,
 * payment and float-view call asks getDeclaredMethod for a plugin method by name and parameter
 * types, then passes its arguments to invoke. Login verification builds a relative GET URL from
 * device identifiers, the channel id and a dash-separated uid and session string, then gives it to
 * requestOauth. The only state kept is snsLoginInfo, which setSnsLoginInfo fills and
 * getSnsLoginInfo returns as the same map. logout and dismissFloatView only log.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.util.DeviceIdUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ApiU96 extends ApiBase implements ProguardMethod {
	/**
	 * Class name handed to the base class through getClassName.
	 */
	private static final String pluginClassName = "com.u96.idreamsky.plugin.u96Sdk";

	/**
	 * Holds only the "id" key. The map itself is returned, so callers see later updates.
	 */
	private HashMap<String, String> snsLoginInfo = new HashMap<String, String>();

	@Override
	String getClassName() {
		return pluginClassName;
	}

	@Override
	public int getPaymentMethod() {
		return 116;
	}

	@Override
	Class<?> getSonClass() {
		// Returns the runtime class, so a subclass would report itself rather than ApiU96.
		return getClass();
	}

	@Override
	public void initialize(Context context, Map<String, Object> pluginInfo,
			PluginCallback callback) {
		Method method = getDeclaredMethod("init", Context.class,
				PluginCallback.class);
		invoke(method, context, callback);
	}

	@Override
	public void showLoginView(Context context, Map<String, Object> pluginInfo,
			PluginCallback callback) {
		Method method = getDeclaredMethod("login", Activity.class,
				PluginCallback.class);
		// The cast requires an Activity; any other Context throws ClassCastException before the
		// plugin is reached.
		invoke(method, (Activity) context, callback);

	}

	@Override
	public void changeAccount(Context context, PluginCallback callback) {
		Method method = getDeclaredMethod("changeAccount", Activity.class,
				PluginCallback.class);
		invoke(method, (Activity) context, callback);
	}

	@Override
	public void showChargePage(Activity context,
			Map<String, Object> pluginInfo, PluginCallback callback) {
		String orderId = (String) pluginInfo.get("orderId");
		String serverId = (String) pluginInfo.get("serverId");
		String productName = (String) pluginInfo.get("productName");

		// The map value must be a Float, and intValue truncates toward zero, so 6.9f becomes 6. A
		// missing key throws NullPointerException on unboxing.
		int wapMoney = ((Float) pluginInfo.get("wapMoney")).intValue();
		Method method = getDeclaredMethod("pay", Activity.class, String.class,
				String.class, String.class, int.class, PluginCallback.class);
		invoke(method, context, orderId, serverId, productName, wapMoney,
				callback);
	}

	@Override
	public void logout(Context context, PluginCallback callback) {
		Log.e(tag, "logout is not existed");
	}

	@Override
	public void exit(Context context, PluginCallback callback) {
		Method method = getDeclaredMethod("exit", Context.class,
				PluginCallback.class);
		invoke(method, context, callback);
	}

	@Override
	public void requestIdsOauth(String data, OauthCallback callback) {
		Context context = SdkContext.getInstance().getContext();
		// Expects "uid-session", so "123-abc" gives uid 123 and session abc. Parts after the
		// second are ignored, and a string with no dash throws ArrayIndexOutOfBoundsException.
		String[] resultData = data.split("-");
		String uid = resultData[0];
		String session = resultData[1];
		String url = "/sns/u96Login?udid=" + DeviceInfo.getUdid(context)
				+ "&nudid=" + DeviceIdUtil.getNudid(context) + "&channel_id="
				+ SdkContext.getInstance().getChannelId() + "&imei=" + DeviceInfo.getImei(context)
				+ "&user_id=" + uid + "&session_id=" + session;
		// Params are null because every value is already in the query string.
		requestOauth("GET", url, null, callback);
	}

	@Override
	public void showFloatView(Context context) {
		Method method = getDeclaredMethod("showFloatView", Context.class);
		invoke(method, context);
	}

	@Override
	public void dismissFloatView(Context context) {
		Log.e(tag, "dismissFloatView is not existed");
	}

	@Override
	public void setSnsLoginInfo(String snsInfo) {
		// Only the text before the first dash is stored; a string without a dash is stored whole.
		String[] str = snsInfo.split("-");
		String uid = str[0];
		snsLoginInfo.put("id", uid);
	}

	@Override
	public HashMap<String, String> getSnsLoginInfo() {
		return snsLoginInfo;
	}

	@Override
	public void setExtraBundle(Bundle bundle) {
		Method method = getDeclaredMethod("setExtraBundle", Bundle.class);
		invoke(method, bundle);
	}

	@Override
	public void onRestart(Context context) {
		Method method = getDeclaredMethod("onRestart", Context.class);
		invoke(method, context);
	}

	@Override
	public void onPause(Context context) {
		Method method = getDeclaredMethod("onPause", Context.class);
		invoke(method, context);
	}

}
