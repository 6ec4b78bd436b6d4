/*
 * Adapts the Huawei plugin to ApiBase, forwarding lifecycle, login, payment, float-view and exit
 * calls by method name and parameter types through the inherited invoke. The plugin's init and pay
 * receive the app id, payment id and RSA key strings read from SdkContext config, while login
 * hands the callback to the plugin. requestIdsOauth parses the JSON string it is given and sends
 * its token as access_token, with device identifiers, to sns/huaweiLogin.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;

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

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHuawei extends ApiBase implements ProguardMethod {
	private final String pluginClassName = "com.huawei.idreamsky.plugin.HuaweiSdk";

	public ApiHuawei() {
	}

	@Override
	String getClassName() {
		return pluginClassName;
	}

	@Override
	public int getPaymentMethod() {
		return 73;
	}

	@Override
	Class<?> getSonClass() {
		return getClass();
	}

	@Override
	public void initialize(Context context, Map<String, Object> map,
			PluginCallback pluginstatus) {
		String appId = SdkContext.getInstance().getConfigValue("huawei_app_id");
		String appSecret = SdkContext.getInstance().getConfigValue("huawei_app_secret");
		Class<?>[] parameterTypes = { Activity.class, String.class, String.class,
				PluginCallback.class };
		Object[] parameters = { context, appId, appSecret, pluginstatus };
		invoke(getDeclaredMethod("init", parameterTypes), parameters);
	}

	@Override
	public void showLoginView(Context context, Map<String, Object> arg,
			PluginCallback loginCallback) {
		Class<?>[] parameterTypes = { Activity.class, PluginCallback.class };
		Object[] parameters = { context, loginCallback };
		invoke(getDeclaredMethod("login", parameterTypes), parameters);
	}

	@Override
	public void showChargePage(Activity context, Map<String, Object> args,
			PluginCallback callback) {
		String appId = SdkContext.getInstance().getConfigValue("huawei_app_id");
		String paymentId = SdkContext.getInstance().getConfigValue("huawei_payment_id");
		String publicKey = SdkContext.getInstance().getConfigValue("huawei_RSA_public");
		String privateKey = SdkContext.getInstance().getConfigValue("huawei_RSA_private");
		// These puts change the caller's args map in place and overwrite any entries already
		// stored under these four keys. The whole map, order fields included, is then passed to
		// the plugin's pay.
		args.put("appId", appId);
		args.put("paymentId", paymentId);
		args.put("publicKey", publicKey);
		args.put("privateKey", privateKey);
		Class<?>[] parameterTypes = { Activity.class, Map.class, PluginCallback.class };
		Object[] parameters = { context, args, callback };
		invoke(getDeclaredMethod("pay", parameterTypes), parameters);
	}

	@Override
	public void logout(Context context, PluginCallback pluginstatus) {
		// No parameter types are given, so the plugin's no-argument logout is used. OK is then
		// reported to a non-null callback whatever that call's outcome.
		invoke(getDeclaredMethod("logout"));
		if (pluginstatus != null)
			pluginstatus.onHandlePluginResult(new PluginResult(ResultCode.OK));
	}

	@Override
	public HashMap<String, String> getExtParams(Activity activity) {
		// Returns null, not an empty map, so callers must check before reading it.
		return null;
	}

	@Override
	public void exit(Context c, PluginCallback callback) {
		// Unlike the float-view methods, exit is looked up with Context rather than Activity, and
		// the callback is passed through so the plugin reports the result.
		Class<?>[] parameterTypes = { Context.class, PluginCallback.class };
		Object[] parameters = { c, callback };
		invoke(getDeclaredMethod("exit", parameterTypes), parameters);
	}

	@Override
	public void requestIdsOauth(String oauthService,
			OauthCallback oauthCallback) {
		// These defaults keep the request going when parsing fails. getString throws on a missing
		// key, so fields read after it stay empty, and the exception is printed, not rethrown. For
		// {"token":"t1"}, the token is kept as "t1" because it is read first.
		String token = "";
		String nick = "";
		String uid = "";
		try {
			JSONObject jsonObj = new JSONObject(oauthService);
			token = jsonObj.getString("token");
			nick = jsonObj.getString("nick");
			uid = jsonObj.getString("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Context ctx = SdkContext.getInstance().getContext();
		HashMap<String, Object> params = new HashMap<String, Object>();
		String udid = DeviceInfo.getUdid(ctx);
		String nudid = DeviceIdUtil.getNudid(ctx);
		String channelId = SdkContext.getInstance().getChannelId();
		String imei = DeviceInfo.getImei(ctx);

		params.put("udid", udid);
		params.put("nudid", nudid);
		params.put("channel_id", channelId);
		params.put("imei", imei);

		// Of the parsed fields, only the token goes to the server, under the key access_token.
		params.put("access_token", token);

		requestOauth("GET", "sns/huaweiLogin", params, oauthCallback);

	}

	@Override
	public void showFloatView(Context c) {
		Class<?>[] parameterTypes = { Activity.class };
		// Throws ClassCastException if c is not an Activity, before the plugin is reached.
		Object[] parameters = { (Activity) c };
		invoke(getDeclaredMethod("showFloatView", parameterTypes), parameters);
	}

	@Override
	public void dismissFloatView(Context c) {
		Class<?>[] parameterTypes = { Activity.class };
		Object[] parameters = { (Activity) c };
		invoke(getDeclaredMethod("dismissFloatView", parameterTypes), parameters);
	}
	@Override
	public void onDestroy(Context c) {
		Class<?>[] parameterTypes = { Context.class };
		Object[] parameters = { c };
		invoke(getDeclaredMethod("onDestroy", parameterTypes), parameters);
	}
}
