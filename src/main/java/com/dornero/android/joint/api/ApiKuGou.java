/*
 * Adapts the KuGou plugin to ApiBase. Init, login, account change, payment, float view, platform
 * entry, extra bundle, destroy and exit each go through the inherited invoke, named by string with
 * a matching parameter-type array. Most of these calls cast the context to Activity first.
 * requestIdsOauth ignores its oauthService argument and builds its GET to sns/kugouLogin from six
 * user values read from SdkContext, so those must be stored there before it runs. The response
 * goes through a KuGouOauthListener wrapping the caller's callback.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.plugin.PluginCallback;

import java.util.HashMap;
import java.util.Map;

public class ApiKuGou extends ApiBase implements ProguardMethod {
	private static final String pluginClassName = "com.kugou.idreamsky.plugin.KuGouSdk";
	public ApiKuGou() {
		super();
	}

	@Override
	String getClassName() {
		return pluginClassName;
	}

	@Override
	public int getPaymentMethod() {
		return 122;
	}

	@Override
	Class<?> getSonClass() {
		return this.getClass();
	}

	@Override
	public void initialize(Context c, Map<String, Object> params,
			PluginCallback cb) {
		Class<?>[] argTypes = { Activity.class, PluginCallback.class };
		// Throws ClassCastException if c is not an Activity, before the plugin is reached.
		Object[] args = { (Activity) c, cb };
		invoke(getDeclaredMethod("init", argTypes), args);
	}

	@Override
	public void showLoginView(Context c, Map<String, Object> params,
			PluginCallback cb) {
		Class<?>[] argTypes = { Activity.class, PluginCallback.class };
		Object[] args = { (Activity) c, cb };
		invoke(getDeclaredMethod("login", argTypes), args);
	}

	@Override
	public void changeAccount(Context c, PluginCallback cb) {
		Class<?>[] argTypes = { Activity.class, PluginCallback.class };
		Object[] args = { (Activity) c, cb };
		invoke(getDeclaredMethod("changeAccount", argTypes), args);
	}

	@Override
	public void showChargePage(Activity c, Map<String, Object> params,
			PluginCallback cb) {
		String serverId = (String) params.get("serverId");
		String orderId = (String) params.get("orderId");
		String productName = (String) params.get("productName");
		// Unboxing throws NullPointerException if wapMoney is missing, and ClassCastException if
		// it was stored as another type such as Double.
		float wapMoney = (Float) params.get("wapMoney");
		// The plugin's pay takes a primitive float between the three Strings and the callback. Any
		// of serverId, orderId or productName absent from params goes through as null.
		Class<?>[] argTypes = { Activity.class, String.class, String.class, String.class,
				float.class,PluginCallback.class };
		Object[] args = {  (Activity) c,serverId, orderId, productName, wapMoney,cb };
		invoke(getDeclaredMethod("pay", argTypes), args);
	}

	@Override
	public void showFloatView(Context c) {
		Class<?>[] argTypes = { Activity.class };
		Object[] args = { (Activity) c };
		invoke(getDeclaredMethod("showFloatView", argTypes), args);
	}

	@Override
	public void dismissFloatView(Context c) {
		Class<?>[] argTypes = { Activity.class };
		Object[] args = { (Activity) c };
		invoke(getDeclaredMethod("dismissFloatView", argTypes), args);
	}

	@Override
	public void requestIdsOauth(String oauthService,
			OauthCallback oauthCallback) {
		// Each cast throws ClassCastException if the value under its key was stored as something
		// other than a String.
		String token = (String) SdkContext.getInstance().getValue("token");
		String nickName = (String) SdkContext.getInstance().getValue("nick_name");
		String userName = (String) SdkContext.getInstance().getValue("user_name");
		String bindPhoneNum = (String) SdkContext.getInstance().getValue("bind_phone_num");
		String userType = (String) SdkContext.getInstance().getValue("user_type");
		String unixTime = (String) SdkContext.getInstance().getValue("unix_time");
	
		Context ctx = SdkContext.getInstance().getContext();
		HashMap<String, String> params = new HashMap<String, String>();
		String udid = DeviceInfo.getUdid(ctx);
		String channelId = SdkContext.getInstance().getChannelId();
		String imei = DeviceInfo.getImei(ctx);
	
		params.put("udid", udid);
		params.put("channel_id", channelId);
		params.put("imei", imei);
	
		params.put("token", token);
		params.put("nick_name", nickName);
		params.put("user_name", userName);
		params.put("bind_phone_num", bindPhoneNum);
		params.put("user_type", userType);
		params.put("unix_time", unixTime);
	
		// The server keys match the SdkContext keys they were read from; udid, channel_id and imei
		// come from the device and channel instead.
		requestOauth("GET", "sns/kugouLogin", params,
				new KuGouOauthListener(this, oauthCallback));
	}

	@Override
	public void setExtraBundle(Bundle e) {
		Class<?>[] argTypes = { Bundle.class };
		Object[] args = { e };
		invoke(getDeclaredMethod("setExtraBundle", argTypes), args);
	}
	
	@Override
	public void showDashboard(Context c, Map<String, Object> params,
			PluginCallback cb) {
		Class<?>[] argTypes = { Activity.class };
		Object[] args = { (Activity) c };
		// The dashboard opens through the plugin's enterPlatform.
		invoke(getDeclaredMethod("enterPlatform", argTypes), args);
	}

	@Override
	public void logout(Context c, PluginCallback cb) {
		// Makes no plugin call and gives no callback notification; only debug builds log anything.
		if (SdkConfig.DEBUG)
			Log.d(tag, "=======no logout function========");
	}
	
	@Override
	public void onDestroy(Context c) {
		// The empty arrays select the plugin's no-argument kuGouDestroy, and c is not passed on.
		Class<?>[] argTypes = { };
		Object[] args = { };
		invoke(getDeclaredMethod("kuGouDestroy", argTypes), args);
	}
	
	@Override
	public void exit(Context c, PluginCallback cb) {
		Class<?>[] argTypes = { Activity.class, PluginCallback.class };
		Object[] args = { (Activity) c, cb };
		invoke(getDeclaredMethod("exit", argTypes), args);
		
	}
}
