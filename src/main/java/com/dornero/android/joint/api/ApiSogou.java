/*
 * Connects the plugin API to an SDK wrapper class through reflective lookups and holds the two
 * channel credentials that wrapper needs. initialize must run first: it loads gid and apiKey from
 * either manifest meta-data or the channel config, stops early with a toast when either is empty,
 * and only then calls the wrapper's init with both. gid and apiKey are volatile, so values written
 * by initialize are visible to requestIdsOauth even on another thread. requestIdsOauth later
 * reuses gid when it turns the SDK's JSON login result into a GET to sns/sogouLogin answered
 * through SogouOauthCallback, and setSnsLoginInfo reads the user id from the same kind of JSON.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.util.DeviceIdUtil;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.util.ManifestUtil;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiSogou extends ApiBase implements ProguardMethod {

	private final String sdkClassName = "com.sougou.idreamsky.plugin.SogouSdk";

	/**
	 * Hides the tag inherited from ApiBase, so logs in this class use its canonical class name.
	 */
	private String tag = getClass().getCanonicalName();

	/**
	 * GID
	 */
	private volatile String gid = null;
	/**
	 * API KEY
	 */
	private volatile String apiKey = null;

	private HashMap<String, String> snsLoginInfo = new HashMap<String, String>(
			0);

	/**
	 * Only logs, and only when SdkConfig.DEBUG is set; the credentials are loaded later by
	 * initialize.
	 */
	public ApiSogou() {
		if (SdkConfig.DEBUG) {
			Log.d(tag, "ApiSogou()");
		}
	}

	@Override
	String getClassName() {
		return sdkClassName;
	}

	@Override
	public int getPaymentMethod() {
		return 78;
	}

	@Override
	Class<?> getSonClass() {
		return getClass();
	}

	@Override
	public void initialize(Context context, Map<String, Object> param, PluginCallback callback) {
		if (SdkConfig.DEBUG) {
			Log.d(tag, "initialize()");
		}
		try {
			String isread = ManifestUtil.getMetaData(context,
					"IS_READ_FROM_ANDROIDMANIFEST");
			// Only the exact string "true" selects manifest meta-data, and a missing key or any
			// other value falls through to the channel config map. The lines logged under
			// "ExampleSdk" are written whatever SdkConfig.DEBUG says.
			if (isread != null && isread.equals("true")) {
				if (SdkConfig.DEBUG) {
					Log.i(tag, "开启示例模式！");
				}
				Log.i("ExampleSdk", "开启示例模式！");
				gid = ManifestUtil.getMetaData(context, "SOUGOU_GID");
				apiKey = ManifestUtil.getMetaData(context, "SOUGOU_API_KEY");
			} else {
				Log.i("ExampleSdk", "不开启示例模式！");
				// The String cast throws ClassCastException if the channel config holds another
				// type, and the catch below turns that into the same failure toast.
				gid = (String) SdkContext.getInstance().getChannelConfig().get("SOUGOU_GID");
				apiKey = (String) SdkContext.getInstance().getChannelConfig().get("SOUGOU_API_KEY");
			}
			// Returning here skips the wrapper's init, so callback gets no result from this
			// method, and a gid assigned above keeps its value.
			if (TextUtils.isEmpty(gid) || TextUtils.isEmpty(apiKey)) {
				Log.e(tag, "初始化失败，请检查渠道gid或apikey的设置");
				makeToast(context, "初始化失败，请检查渠道gid或apikey的设置");
				return;
			}
		} catch (Exception e) {
			// The message is logged only in debug mode and only when non-null, but the toast is
			// always shown.
			String message = e.getMessage();
			if (SdkConfig.DEBUG && message != null) {
				Log.e(tag, message);
			}
			makeToast(context, "初始化失败，请检查渠道gid或apikey的设置");
			return;
		}
		// The argument array below must follow this same order: Context, callback, gid, apiKey.
		Method m = getDeclaredMethod("init", new Class[] { Context.class, PluginCallback.class, String.class,
				String.class });
		invoke(m, new Object[] { context, callback, gid, apiKey });
	}

	@Override
	public void showLoginView(Context context, Map<String, Object> param,
			PluginCallback callback) {
		if (SdkConfig.DEBUG) {
			Log.d(tag, "showLoginView()");
		}
		Method m = getDeclaredMethod("login",
				new Class[] { Context.class, PluginCallback.class });
		invoke(m, new Object[] { context, callback });
	}

	@Override
	public void showChargePage(Activity context, Map<String, Object> param,
			PluginCallback callback) {
		String wapMoney = ((Float) param.get("wapMoney")).toString();
		// intValue drops the fraction, so 6.5f becomes "6.5" and then 6, and 0.99f becomes 0. The
		// int is boxed to Integer to match Integer.class in the lookup, and a missing wapMoney
		// throws NullPointerException.
		int mMoney = (new BigDecimal(wapMoney)).intValue();
		String orderId = (String) param.get("orderId");
		String productName = (String) param.get("productName");
		Method m = getDeclaredMethod("pay", new Class[] { Activity.class,
				String.class, String.class, Integer.class, PluginCallback.class });
		invoke(m, new Object[] { context, orderId, productName, mMoney,
				callback });
	}

	@Override
	public void logout(Context context, PluginCallback callback) {
		// Only logs, and callback is never called.
		Log.d(tag, "logout method is invalid");
	}

	@Override
	public void exit(Context context, PluginCallback callback) {
		Method m = getDeclaredMethod("exit", new Class[] {Context.class, PluginCallback.class });
		invoke(m, context, callback);
	}

	@Override
	public void changeAccount(Context context, PluginCallback callback) {
		Method m = getDeclaredMethod("changeAccount", new Class[] { Context.class, PluginCallback.class });
		invoke(m, context, callback);
	}

	@Override
	public void showFloatView(Context context) {
		// The wrapper's float view methods take no arguments, so the context parameter is not
		// passed on.
		Method m = getDeclaredMethod("showFloatView", new Class[] {});
		invoke(m, new Object[] {});
	}

	@Override
	public void dismissFloatView(Context context) {
		Method m = getDeclaredMethod("dismissFloatView", new Class[] {});
		invoke(m, new Object[] {});
	}

	@Override
	public void requestIdsOauth(String callbackParam, OauthCallback callback) {
		if (SdkConfig.DEBUG) {
			Log.d(tag, "requestIdsOauth()");
		}
		String accessToken = "";
		String userId = "";
		try {
			// Malformed JSON or a missing key leaves the empty defaults, and the request is still
			// sent.
			JSONObject cbJson = new JSONObject(callbackParam);
			accessToken = cbJson.getString("token");
			userId = cbJson.getString("user_id");
			if (SdkConfig.DEBUG) {
				Log.d(tag, "requestIdsOauth() accessToken received");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Context context = SdkContext.getInstance().getContext();
		HashMap<String, String> params = new HashMap<String, String>();

		String udid = DeviceInfo.getUdid(context);
		String nudid = DeviceIdUtil.getNudid(context);
		String channelId = SdkContext.getInstance().getChannelId();
		String imei = DeviceInfo.getImei(context);
		// Read once from the volatile field; if initialize never assigned it, gid is null here and
		// goes into params as null.
		String gid = this.gid;
		if (SdkConfig.DEBUG) {
			Log.d(tag, "sogou_gid:" + gid);
		}

		params.put("user_id", userId);
		params.put("udid", udid);
		params.put("nudid", nudid);
		params.put("channel_id", channelId);
		params.put("imei", imei);
		params.put("access_token", accessToken);
		params.put("gid", gid);

		requestOauth("GET", "sns/sogouLogin", params,
				new SogouOauthCallback(this, callback));
	}

	@Override
	public void setSnsLoginInfo(String callbackParam) {
		String userId = "";
		try {
			JSONObject cbJson = new JSONObject(callbackParam);
			// On failure userId stays empty and still replaces any earlier "id" entry.
			userId = cbJson.getString("user_id");
		} catch (Exception e) {
			Log.d(tag, "Json exception at setSnsLoginInfo:" + e);
		}
		snsLoginInfo.put("id", userId);
	}

	@Override
	public HashMap<String, String> getSnsLoginInfo() {
		return snsLoginInfo;
	}

	@Override
	public void setExtraBundle(Bundle data) {
		Method m = getDeclaredMethod("setExtraBundle", new Class[] {Bundle.class });
		invoke(m, data);
	}

}
