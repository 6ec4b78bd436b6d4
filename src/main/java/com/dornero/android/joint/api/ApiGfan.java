/*
 * Adapts the Gfan plugin to ApiBase by naming plugin methods and their parameter types and passing
 * matching arguments to the inherited invoke. For init, exit and logout, this class reports OK to
 * a non-null callback itself once invoke returns. Login and changeAccount instead hand the
 * callback to the plugin. requestIdsOauth and setSnsLoginInfo both parse a dash-separated string
 * of token, Gfan id and Gfan name, and the id is kept in snsLoginInfo for getSnsLoginInfo.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.util.DeviceIdUtil;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultCode;

import java.util.HashMap;
import java.util.Map;

public class ApiGfan extends ApiBase implements ProguardMethod {

	private final String pluginClassName = "com.gfan.sdk.idreamsky.plugin.SdkPluginGfan";

	public ApiGfan() {

	}

	@Override
	String getClassName() {
		return pluginClassName;
	}

	@Override
	public int getPaymentMethod() {
		return 20;
	}

	@Override
	Class<?> getSonClass() {
		return this.getClass();
	}

	@Override
	public void initialize(Context c, Map<String, Object> params,
			PluginCallback cb) {
		Class<?>[] parameterTypes = { Context.class };
		Object[] parameters = { c };
		invoke(getDeclaredMethod("init", parameterTypes), parameters);
		if (cb != null) {
			// The OK is sent after the plugin's init returns; nothing here checks whether init
			// succeeded.
			cb.onHandlePluginResult(new PluginResult(ResultCode.OK));
		}
	}

	@Override
	public void showFloatView(Context c) {

	}

	@Override
	public void exit(Context c, PluginCallback cb) {
		Class<?>[] parameterTypes = { Activity.class };
		Object[] parameters = { (Activity) c };
		invoke(getDeclaredMethod("exit", parameterTypes), parameters);
		if (cb != null) {
			cb.onHandlePluginResult(new PluginResult(ResultCode.OK));
		}
	}

	@Override
	public void onResume(Context c) {
		Class<?>[] parameterTypes = { Activity.class };
		Object[] parameters = { c };
		invoke(getDeclaredMethod("onResume", parameterTypes), parameters);
	}

	@Override
	public void onPause(Context c) {
		Class<?>[] parameterTypes = { Activity.class };
		Object[] parameters = { c };
		invoke(getDeclaredMethod("onPause", parameterTypes), parameters);
	}

	@Override
	public void showLoginView(Context c, Map<String, Object> params,
			PluginCallback cb) {
		Class<?>[] parameterTypes = { Activity.class, PluginCallback.class };
		Object[] parameters = { (Activity) c, cb };
		invoke(getDeclaredMethod("login", parameterTypes), parameters);
	}

	@Override
	public void changeAccount(Context c, PluginCallback cb) {
		Class<?>[] parameterTypes = { Activity.class, PluginCallback.class };
		Object[] parameters = { (Activity) c, cb };
		invoke(getDeclaredMethod("changeAccount", parameterTypes), parameters);
	}

	@Override
	public void showDashboard(Context c, Map<String, Object> params,
			PluginCallback cb) {

	}

	@Override
	public void logout(Context c, PluginCallback cb) {
		Class<?>[] parameterTypes = { Activity.class };
		Object[] parameters = { (Activity) c };
		invoke(getDeclaredMethod("logout", parameterTypes), parameters);
		if (cb != null) {
			cb.onHandlePluginResult(new PluginResult(ResultCode.OK));
		}
	}

	@Override
	public void pause(Context c, PluginCallback cb) {

	}

	@Override
	public void requestIdsOauth(String oauthService,
			OauthCallback oauthCallback) {
		// Expects token-id-name; for "abc-123-bob" this gives token "abc", id "123" and name
		// "bob". Fewer than three parts throws ArrayIndexOutOfBoundsException, and a dash inside
		// any field shifts the fields after it.
		String[] strSet = oauthService.split("-");
		String token = strSet[0];
		String gfan_id = strSet[1];
		String gfan_name = strSet[2];

		Context ctx = SdkContext.getInstance().getContext();
		String udid = DeviceInfo.getUdid(ctx);
		String nudid = DeviceIdUtil.getNudid(ctx);

		// The query is built into the path, so no params map is passed. Each value is
		// URL-encoded, so a name with spaces, '&' or non-ASCII letters arrives whole.
		StringBuilder sb = new StringBuilder();
		sb.append("sns/gfanLogin?udid=").append(Uri.encode(udid));
		sb.append("&nudid=").append(Uri.encode(nudid));
		sb.append("&token=").append(Uri.encode(token));
		sb.append("&gfanid=").append(Uri.encode(gfan_id));
		sb.append("&gfanname=").append(Uri.encode(gfan_name));
		sb.append("&channel_id=").append(Uri.encode(SdkContext.getInstance().getChannelId()));
		sb.append("&imei=").append(Uri.encode(DeviceInfo.getImei(ctx)));

		// params is null because every value travels in the query string built above; the caller's
		// oauthCallback is used directly, with no wrapping listener.
		requestOauth("GET", sb.toString(), null, oauthCallback);
	}

	@Override
	public void setSnsLoginInfo(String arg) {
		// Uses the same split as requestIdsOauth but keeps only index 1, so "abc-123-bob" stores
		// id "123". An input with no dash throws ArrayIndexOutOfBoundsException.
		String[] strSet = arg.split("-");
		String memeber_id = strSet[1];
		if (SdkConfig.DEBUG)
			Log.d(tag, "setSnsLoginInfo->" + "openId:" + memeber_id);
		snsLoginInfo.put("id", memeber_id);
	}

	/**
	 * Created with the instance and returned as is by getSnsLoginInfo, so callers see and can
	 * change the live map; each set overwrites the single "id" entry.
	 */
	private HashMap<String, String> snsLoginInfo = new HashMap<String, String>();

	@Override
	public HashMap<String, String> getSnsLoginInfo() {
		return snsLoginInfo;
	}
}
