/*
 * Wraps an SDK class reached by reflection so the plugin API can drive its init, login, pay,
 * pause, exit, float view and dashboard screens. initialize resolves an app id and key from
 * manifest meta-data or the channel config into static fields, and calls the wrapper's init only
 * when both are non-empty. The SDK's JSON login result is read twice. requestIdsOauth sends
 * username, uid and session with the device ids as a GET to sns/tongbuAndroidLogin handled by
 * TongBuTuiOauthCallback. setSnsLoginInfo keeps the uid for getSnsLoginInfo.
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
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultCode;
import com.s1.lib.util.DeviceIdUtil;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.util.ManifestUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiTongBuTui extends ApiBase implements ProguardMethod {
	
	private static final String sdkClassName = "com.tongbutui.idreamsky.plugin.TongBuTui";
	/**
	 * Static, so the credentials are shared by every instance and kept across initialize calls; a
	 * failed initialize can still leave values assigned in that run or an earlier one.
	 */
	private static String appId = "";
	private static String appKey = "";
	/**
	 * Holds the uid under the key "uid", and only setSnsLoginInfo in this class writes to it.
	 */
	private HashMap<String, String> snsLoginInfo = new HashMap<String, String>();
	
	
	@Override
	String getClassName() {
		return sdkClassName;
	}

	@Override
	public int getPaymentMethod() {
		return 54;
	}

	@Override
	Class<?> getSonClass() {
		return getClass();
	}
	

	@Override
	public void initialize(Context context, Map<String, Object> param,
			PluginCallback callback) {
		try {
			String isread = ManifestUtil.getMetaData(context, "IS_READ_FROM_ANDROIDMANIFEST");
			// Only the exact value "true" reads the credentials from manifest meta-data. Otherwise
			// they come from the channel config map, where a non-String value throws
			// ClassCastException into the catch below.
			if (isread != null && isread.equals("true")) {
				if (SdkConfig.DEBUG) {
					Log.i(tag, "开启示例模式！");
				}
				Log.i("ExampleSdk", "开启示例模式！");
				appId = ManifestUtil.getMetaData(context, "TONGBUTUI_APP_ID");
				appKey = ManifestUtil.getMetaData(context, "TONGBUTUI_APP_KEY");
			} else {
				Log.i("ExampleSdk", "不开启示例模式！");
				appId = (String) SdkContext.getInstance().getChannelConfig().get("TONGBUTUI_APP_ID");
				appKey = (String) SdkContext.getInstance().getChannelConfig().get("TONGBUTUI_APP_KEY");
			}
			// On an empty id or key the method returns after logging and showing a toast, so the
			// wrapper's init is never called and callback gets no result from here.
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
				Log.e(tag, "初始化失败，请检查渠道appid或appkey的设置!");
				makeToast(context, "初始化失败，请检查渠道appid或appkey的设置!");
				return;
			}
		} catch (Exception e) {
			// Unlike the empty-credentials case, an exception is only logged and no toast is
			// shown.
			Log.e(tag, e.getMessage());
			return;
		}

		Method m = getDeclaredMethod("init", Activity.class, PluginCallback.class, String.class, String.class);
		// The cast to Activity sits outside the try, so a plain Context throws ClassCastException
		// here instead of being caught.
		invoke(m, (Activity) context, callback, appId, appKey);
	}

	@Override
	public void showLoginView(Context context, Map<String, Object> param,
			PluginCallback callback) {
		Method m = getDeclaredMethod("login", 
				new Class[] { Context.class, PluginCallback.class });
		invoke(m, new Object[] { context, callback });

	}

	@SuppressWarnings("unchecked")
	@Override
	public void showChargePage(Activity context, Map<String, Object> param,
			PluginCallback callback) {
		// The caller's param map is forwarded whole, and no keys are added or checked here.
		Method m = getDeclaredMethod("pay", 
				new Class[]{Context.class,Map.class,PluginCallback.class});
		invoke(m, new Object[]{context,param,callback});
	}

	@Override
	public void logout(Context context, PluginCallback callback) {
		Method m = getDeclaredMethod("logout", new Class[] { Context.class, PluginCallback.class });
		invoke(m, new Object[] { context, callback });		
	}
	
	
	@Override
	public void pause(Context context, PluginCallback callback) {
		// pause is routed to the wrapper's showPausePage.
		Method m = getDeclaredMethod("showPausePage", new Class[] { Context.class, PluginCallback.class });
		invoke(m, new Object[] { context, callback });
	

	}

	@Override
	public void exit(Context context, PluginCallback callback) {
		// With a null callback nothing runs, not even the exit page. Otherwise the exit page is
		// shown, the toolbar is destroyed, and OK is reported as soon as both reflective calls
		// return.
		if(callback!=null){
			Method m = getDeclaredMethod("showExitPage", new Class[] { Context.class, PluginCallback.class });
			invoke(m, new Object[] { context, callback });
			Method destroyNdToolBarMethod = getDeclaredMethod("destroyNdToolBar", new Class[] {});
			invoke(destroyNdToolBarMethod, new Object[] {});
			callback.onHandlePluginResult(new PluginResult(ResultCode.OK));
		}
	}
	
	
	
	
	
	@Override
	public void requestIdsOauth(String callbackParam, OauthCallback callback) {
		String username = "";
		String uid = "";
		String session = "";
		// A JSONException stops parsing at the first missing key, keeping what was read so far and
		// leaving the rest empty; the request is sent either way.
		try {
			JSONObject cbJson = new JSONObject(callbackParam);
			username = cbJson.getString("username");
			uid = cbJson.getString("uid");
			session = cbJson.getString("session");
		} catch (JSONException e) {
			Log.d("ApiVivo", "Json exception at requestIdsOauth:" + e);
		}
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
		params.put("username", username);
		params.put("uid", uid);
		params.put("session", session);

		// All seven values are sent, empty or not, and the response goes to a
		// TongBuTuiOauthCallback given this instance and the caller's callback.
		requestOauth("GET", "sns/tongbuAndroidLogin", params, new TongBuTuiOauthCallback(this, callback));
	}

	@Override
	public void setSnsLoginInfo(String callbackParam) {
		String uid = "";
		try {
			JSONObject cbJson = new JSONObject(callbackParam);
			uid = cbJson.getString("uid");
		} catch (Exception e) {
			Log.d(tag, "Json exception at setSnsLoginInfo:" + e);
		}
		// If parsing fails, an empty uid is stored, replacing an earlier one.
		snsLoginInfo.put("uid", uid);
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

	@Override
	public void showFloatView(Context context) {
		// Unlike ApiSogou's float view calls, these pass the Context on to the wrapper.
		Method m = getDeclaredMethod("showFloatView", new Class[] {Context.class});
		invoke(m, new Object[] {context});
	}

	@Override
	public void dismissFloatView(Context context) {
		Method m = getDeclaredMethod("dismissFloatView", new Class[] {Context.class});
		invoke(m, context);
	}

	@Override
	public void showDashboard(Context context, Map<String, Object> param,
			PluginCallback callback) {
		// Only the Context and callback are forwarded; param is not passed on.
		Method m = getDeclaredMethod("showDashboard", new Class[] {Context.class,PluginCallback.class});
		invoke(m, context,callback);
	}
}
