/*
 * Adapts the Kuaiwan plugin to ApiBase. Only changeAccount, login and pay reach the plugin, each
 * passing the context, any arguments and the callback through the inherited invoke. initialize
 * reports OK without contacting the plugin, and logout, exit, pause and showFloatView do nothing.
 * requestIdsOauth sends the oauthService string itself as access_token to sns/kuaiwanLogin.
 * setSnsLoginInfo keeps its argument as the "id" that getSnsLoginInfo returns.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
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

public class ApiKuaiwan extends ApiBase implements ProguardMethod {
	private static final String pluginClassName = "com.kuaiwan.idreamsky.plugin.SdkPluginKW";
	private HashMap<String, String> snsLoginInfo;
	private String logTag = "ApiKuaiwan";

	public ApiKuaiwan() {
		snsLoginInfo = new HashMap<String, String>();
	}

	@Override
	String getClassName() {
		return pluginClassName;
	}

	@Override
	public int getPaymentMethod() {
		return 80;
	}

	@Override
	Class<?> getSonClass() {
		return this.getClass();
	}

	@Override
	public void initialize(Context c, Map<String, Object> params,
			PluginCallback cb) {
		if (SdkConfig.DEBUG)
			Log.d(logTag, "initialize");
		// A null callback is skipped; otherwise OK is reported at once, since no plugin init is
		// called.
		if (cb != null) {
			cb.onHandlePluginResult(new PluginResult(ResultCode.OK));
		}
	}

	@Override
	public void changeAccount(Context c, PluginCallback cb) {
		Class<?>[] argTypes = { Context.class, PluginCallback.class };
		Object[] args = { c, cb };
		invoke(getDeclaredMethod("changeAccount", argTypes), args);
	}

	@Override
	public void showLoginView(Context c, Map<String, Object> params,
			PluginCallback cb) {
		Class<?>[] argTypes = { Context.class, PluginCallback.class };
		Object[] args = { c, cb };
		invoke(getDeclaredMethod("login", argTypes), args);
	}

	@Override
	public void showChargePage(Activity c, Map<String, Object> params,
			PluginCallback cb) {
		// The whole params map is passed unchanged, so the plugin reads the fields it needs from
		// it. The Activity goes in under the Context parameter type.
		Class<?>[] argTypes = { Context.class, Map.class, PluginCallback.class };
		Object[] args = { c, params, cb };
		invoke(getDeclaredMethod("pay", argTypes), args);
	}


	@Override
	public void logout(Context c, PluginCallback cb) {
		
	}

	@Override
	public void exit(Context c, PluginCallback cb) {

	}

	@Override
	public void pause(Context c, PluginCallback cb) {

	}

	@Override
	public void showFloatView(Context c) {

	}

	@Override
	public void requestIdsOauth(String oauthService,
			OauthCallback oauthCallback) {
		Context ctx = SdkContext.getInstance().getContext();
		HashMap<String, String> params = new HashMap<String, String>();
		String udid = DeviceInfo.getUdid(ctx);
		String nudid = DeviceIdUtil.getNudid(ctx);
		String channelId = SdkContext.getInstance().getChannelId();
		String imei = DeviceInfo.getImei(ctx);

		params.put("udid", udid);
		params.put("nudid", nudid);
		params.put("channel_id", channelId);
		params.put("imei", imei);

		// oauthService is sent as is, with no parsing.
		params.put("access_token", oauthService);

		requestOauth("GET", "sns/kuaiwanLogin", params, oauthCallback);

	}

	@Override
	public void setSnsLoginInfo(String arg) {
		// The whole argument is stored, without the dash split that ApiGfan applies, and each call
		// replaces the previous id.
		snsLoginInfo.put("id", arg);
	}

	@Override
	public HashMap<String, String> getSnsLoginInfo() {
		return snsLoginInfo;
	}

}
