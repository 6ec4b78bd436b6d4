/*
 * Adapts the Kingsoft plugin to ApiBase, naming each plugin method with a parameter-type array and
 * passing matching arguments to the inherited invoke. Most calls pass a Context and the callback,
 * so the plugin reports results itself; login takes only the callback. requestIdsOauth parses a
 * JSON string holding session and uid. It sends them to sns/ksLogin with device identifiers and an
 * app id from SdkContext, through a KingsoftOauthListener wrapping the caller's callback.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiKingsoft extends ApiBase implements ProguardMethod {

	private static final String pluginClassName = "com.Kingsoft.idreamsky.plugin.KingsoftSdk";

	public ApiKingsoft() {
		super();
	}

	@Override
	String getClassName() {
		return pluginClassName;
	}

	@Override
	public int getPaymentMethod() {
		return 62;
	}

	@Override
	Class<?> getSonClass() {
		return this.getClass();
	}

	/**
	 * Initialize
	 */
	@Override
	public void initialize(Context c, Map<String, Object> params,
			PluginCallback cb) {
		Class<?>[] argTypes = { Context.class, PluginCallback.class };
		Object[] args = { c, cb };
		invoke(getDeclaredMethod("init", argTypes), args);
	}

	/**
	 * show login view
	 */
	@Override
	public void showLoginView(Context c, Map<String, Object> params,
			PluginCallback cb) {
		// The context c is not forwarded; the plugin's login receives only the callback.
		Class<?>[] argTypes = { PluginCallback.class };
		Object[] args = { cb };
		invoke(getDeclaredMethod("login", argTypes), args);
	}

	/**
	 * show charge page
	 */
	@Override
	public void showChargePage(Activity c, Map<String, Object> params,
			PluginCallback cb) {
		String orderId = (String) params.get("orderId");
		// Unboxing throws NullPointerException if wapMoney is missing, and ClassCastException if
		// it was stored as another type such as Double.
		float wapMoney = (Float) params.get("wapMoney");
		if (SdkConfig.DEBUG) {
			Log.d("ApiKingsoft",
					String.format("orderId:%s,wapMoney:%s", orderId, wapMoney));
		}

		// This uses Float.class, not float.class, and reflection matches parameter types exactly,
		// so only a pay taking a boxed Float is found.
		Class<?>[] argTypes = { String.class, Float.class, String.class,
				String.class, PluginCallback.class };
		// The third and fourth arguments are fixed literals, not taken from params. The order must
		// follow argTypes.
		Object[] args = { orderId, wapMoney, "1", "", cb };
		invoke(getDeclaredMethod("pay", argTypes), args);
	}

	/**
	 * logout.
	 */
	@Override
	public void logout(Context c, PluginCallback cb) {
		Class<?>[] argTypes = { Context.class, PluginCallback.class };
		Object[] args = { c, cb };
		invoke(getDeclaredMethod("logout", argTypes), args);
	}


	@Override
	public void pause(Context c, PluginCallback cb) {
		Class<?>[] argTypes = { Context.class, PluginCallback.class };
		Object[] args = { c, cb };
		// pause maps to the plugin's showPausePage.
		invoke(getDeclaredMethod("showPausePage", argTypes), args);
	}

	@Override
	public void exit(Context c, PluginCallback cb) {
		Class<?>[] argTypes = { Activity.class, PluginCallback.class };
		Object[] args = { c, cb };
		// exit maps to the plugin method named destory, looked up with an Activity parameter even
		// though c is passed uncast.
		invoke(getDeclaredMethod("destory", argTypes), args);
	}

	/**
	 * show FloatView
	 */
	@Override
	public void showFloatView(Context c) {
		Class<?>[] argTypes = { Context.class };
		Object[] args = { c };
		invoke(getDeclaredMethod("showFloatView", argTypes), args);
	}
	@Override
	public void onDestroy(Context c) {
		Class<?>[] argTypes = { Context.class};
		Object[] args = { c};
		invoke(getDeclaredMethod("onDestroy", argTypes), args);
	}
	
	@Override
	public void changeAccount(Context c, PluginCallback cb) {
		Class<?>[] argTypes = { Context.class, PluginCallback.class };
		Object[] args = { c, cb };
		invoke(getDeclaredMethod("changeAccount", argTypes), args);
	}
	@Override
	public void requestIdsOauth(String oauthService,
			OauthCallback oauthCallback) {
		
		String session = "";
		String uid = "";
		try {
			JSONObject jsonObj = new JSONObject(oauthService);
			// If session is missing, getString throws before uid is read, so both stay empty. The
			// error is only logged, and the request still goes out.
			session = jsonObj.getString("session");
			uid = jsonObj.getString("uid");

		} catch (JSONException e) {
			Log.d("ApiKingsoft", "Json exception at requestIdsOauth:" + e);
		}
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

		params.put("access_token", session);
		// ksname is always sent as an empty string.
		params.put("ksname", "");
		params.put("ksid", uid);
		// The cast throws ClassCastException if the value stored under this key is not a String.
		String appId = (String) SdkContext.getInstance().getValue("kingsoft_appid");

		params.put("appid", appId);

		requestOauth("GET", "sns/ksLogin", params, new KingsoftOauthListener(
				this, oauthCallback));
	}

}
