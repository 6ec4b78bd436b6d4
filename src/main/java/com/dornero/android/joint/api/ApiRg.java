/*
 * Bridges the plugin API to an SDK wrapper class reached by reflection and prepares the typed
 * arguments that the wrapper's signatures need. initialize reads an app id and secret from
 * SdkContext config and passes them to the wrapper's init. showChargePage unpacks a param map into
 * separate arguments for pay. Sign-in finishes in requestIdsOauth, which parses the SDK's JSON
 * result and sends a GET to sns/rgLogin handled by RgOauthCallback, while setSnsLoginInfo parses
 * the same kind of JSON to store the uid under "id".
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultCode;
import com.s1.lib.util.DeviceIdUtil;
import com.s1.lib.util.DeviceInfo;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRg extends ApiBase implements ProguardMethod {

	private final String sdkClassName = "com.rg.idreamsky.plugin.RgSdk";

	/**
	 * Config keys read through SdkContext.getConfigValue; initialize reads both, and
	 * requestIdsOauth reads only the app id.
	 */
	private final String appIdKey = "rg_app_id";

	private final String appSecretKey = "rg_app_secret";

	private HashMap<String, String> snsLoginInfo = new HashMap<String, String>(0);

	private HashMap<Object, Object> pendingParams;

	@Override
	String getClassName() {
		return sdkClassName;
	}

	@Override
	public int getPaymentMethod() {
		return 84;
	}

	@Override
	Class<?> getSonClass() {
		return getClass();
	}

	@Override
	public void initialize(Context context, Map<String, Object> param, PluginCallback callback) {
		String appId = SdkContext.getInstance().getConfigValue(appIdKey);
		String appSecret = SdkContext.getInstance().getConfigValue(appSecretKey);

		// The lookup uses Activity.class, so the Context passed in must be an Activity instance
		// for the reflective call to accept it.
		Method m = getDeclaredMethod("init", Activity.class, String.class, String.class, PluginCallback.class);
		invoke(m, context, appId, appSecret, callback);		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void showLoginView(Context context, Map<String, Object> param, PluginCallback callback) {
		Method m = getDeclaredMethod("login", Activity.class, PluginCallback.class);
		invoke(m, context, callback);
	}

	@Override
	public void changeAccount(Context context, PluginCallback callback) {
		// Delegates to ApiBase instead of to the SDK wrapper.
		super.changeAccount(context, callback);
	}

	@Override
	public void showChargePage(Activity context, Map<String, Object> param, PluginCallback callback) {
		String gameName = (String) param.get("gameName");
		// The casts throw if a key is missing or holds another type: a missing wapMoney gives
		// NullPointerException, and a Double gives ClassCastException. Going through the string
		// and BigDecimal gives back the same float, for example 6.0f -> "6.0" -> 6.0f.
		String wapMoney = ((Float) param.get("wapMoney")).toString();
		float mMoney = (new BigDecimal(wapMoney)).floatValue();
		String orderId = (String) param.get("orderId");
		String productName = (String) param.get("productName");
		// A missing product name becomes an empty string, while gameName and orderId are passed on
		// even when null.
		productName = (null==productName?"":productName);
		
		// Float.class matches the boxed Float that mMoney autoboxes to in the invoke call below.
		Method m = getDeclaredMethod("pay", Activity.class, String.class, String.class, String.class, Float.class, PluginCallback.class);
		invoke(m, context, orderId, gameName, productName, mMoney, callback);
	}

	@Override
	public void logout(Context context, PluginCallback callback) {

	}

	@Override
	public void exit(Context context, PluginCallback callback) {
		Method m = getDeclaredMethod("exit", Activity.class);
		invoke(m, context);
		// OK is reported as soon as the reflective exit call returns; with a null callback the
		// SDK's exit still runs.
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult(ResultCode.OK));
		}
	}

	@Override
	public void showFloatView(Context context) {
	}

	@Override
	public void dismissFloatView(Context context) {
	}

	@Override
	public void requestIdsOauth(String callbackParam, OauthCallback callback) {
		// If callbackParam is not JSON or lacks a key, the JSONException is only printed. The
		// empty defaults, or a token already read, are sent and the request still goes out.
		String token = "";
		String uid = "";
		try {
			JSONObject cbJson = new JSONObject(callbackParam);
			token = cbJson.getString("token");
			uid = cbJson.getString("uid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// appid comes from the same config key that initialize used, not from the login result.
		String appId = SdkContext.getInstance().getConfigValue(this.appIdKey);
		Context context = SdkContext.getInstance().getContext();
		HashMap<String, String> params = new HashMap<String, String>();
		String udid = DeviceInfo.getUdid(context);
		String nudid = DeviceIdUtil.getNudid(context);
		String channelId = SdkContext.getInstance().getChannelId();
		String imei = DeviceInfo.getImei(context);
		params.put("udid", udid);
		params.put("nudid", nudid);
		params.put("channel_id", channelId);
		params.put("imei", imei);
		params.put("access_token", token);
		params.put("uid", uid);
		params.put("appid", appId);
		requestOauth("GET", "sns/rgLogin", params, new RgOauthCallback(this, callback));
	}

	@SuppressWarnings("unchecked")
	@Override
	public HashMap<String, String> getExtParams(Activity activity) {
		Method m = getDeclaredMethod("getExtParams", Activity.class);
		// Unchecked cast: a non-HashMap result from the wrapper throws ClassCastException here,
		// while null passes through.
		return (HashMap<String, String>) invoke(m, activity);
	}

	@Override
	public HashMap<String, String> getSnsLoginInfo() {
		return snsLoginInfo;
	}

	@Override
	public void setSnsLoginInfo(String callbackParam) {
		// On any parse failure uid stays empty and is still stored under "id", replacing an
		// earlier value.
		String uid = "";
		try {
			JSONObject cbJson = new JSONObject(callbackParam);
			uid = cbJson.getString("uid");
			if (SdkConfig.DEBUG) {
				Log.d(tag, "setSnsLoginInfo:" + uid);
			}
		} catch (Exception e) {
			Log.d(tag, "Json exception at setSnsLoginInfo:" + e);
		}
		snsLoginInfo.put("id", uid);
	}

}
