/*
 * Adapts the shared plugin API to an SDK wrapper class that is reached only through reflection.
 * Each lifecycle, login, payment and anti-addiction call looks up a method by name and parameter
 * types with ApiBase's getDeclaredMethod and forwards its arguments with invoke. Sign-in runs in
 * two steps: the SDK's login result reaches requestIdsOauth as a "token-u360id" string, which
 * becomes a GET to newBind360GameOutSession answered through QihooOauthCallback. showChargePage
 * relies on state from that exchange (the current account and nickName), so it is meant to run
 * after sign-in.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.util.DeviceIdUtil;
import com.s1.lib.util.DeviceInfo;
import com.dornero.android.joint.account.AccountManager;
import com.dornero.android.joint.bean.Player;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ApiQihoo extends ApiBase implements ProguardMethod {

	/**
	 * Class name that getClassName reports for the wrapper behind every reflective call below.
	 */
	private final String sdkClassName = "com.qihoo.idreamsky.plugin.QihooSdk";

	/**
	 * Static and package-private, so one value is shared by every ApiQihoo instance until it is
	 * overwritten; while it is still null, showChargePage puts null under nickName.
	 */
	static String nickName;
	
	/**
	 * Created with initial capacity 0, and nothing in this class adds to it, so getSnsLoginInfo
	 * returns an empty map unless another class fills it.
	 */
	private HashMap<String, String> snsLoginInfo = new HashMap<String, String>(0);

	@Override
	String getClassName() {
		return sdkClassName;
	}

	@Override
	public int getPaymentMethod() {
		return 30;
	}

	@Override
	public void initialize(Context context, Map<String, Object> param,
			PluginCallback callback) {
		Method m = getDeclaredMethod("init", Context.class, PluginCallback.class);
		invoke(m, context, callback);
	}

	@Override
	public void showLoginView(Context context, Map<String, Object> param,
			PluginCallback callback) {
		Method m = getDeclaredMethod("login", Context.class, PluginCallback.class);
		invoke(m, context, callback);
	}

	@Override
	public void changeAccount(Context context, PluginCallback callback) {
		Method m = getDeclaredMethod("changeAccount", Context.class, PluginCallback.class);
		invoke(m, context, callback);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void showChargePage(Activity context, Map<String, Object> param,
			PluginCallback callback) {
		// getCurrentAccount() is dereferenced directly, so this throws NullPointerException when
		// it returns null.
		Player player = AccountManager.getInstance().getCurrentAccount().player;
		// environment 3 uses the development payment server
		String baseUrl = (SdkConfig.environment == 3 ? "http://payv2.dev.example:8819/" : SdkConfig.baseUrl);
		// The caller's param map is written in place, so these three keys remain in it after the
		// call; with baseUrl "B" the notify URL becomes "Bs360_callback".
		param.put("notifyUrl", baseUrl + "s360_callback");
		param.put("playerId", player.id);
		// nickName is the one QihooOauthCallback kept from the last sign-in exchange.
		param.put("nickName", nickName);
		invoke(getDeclaredMethod("pay", 
			new Class[] {Context.class, Map.class, PluginCallback.class }), 
			new Object[]{context, param, callback});
	}

	@Override
	public void logout(Context context, PluginCallback callback) {
		Method m = getDeclaredMethod("logout", Context.class, PluginCallback.class);
		invoke(m, context, callback);			
	}

	@Override
	public void exit(Context context, PluginCallback callback) {
		Method m = getDeclaredMethod("exit", Context.class,PluginCallback.class);
		invoke(m, context, callback);			
	}
	
	@Override
	public void onDestroy(Context context) {
		Method m = getDeclaredMethod("onDestroy", Context.class);
		invoke(m, context);			
	}

	@Override
	public void requestIdsOauth(String callbackParam, OauthCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();		
		Context context = SdkContext.getInstance().getContext();
		// Asks the wrapper through reflection; see getAppKey for what a null answer turns into.
		String appKey = getAppKey(context);
		String udid = DeviceInfo.getUdid(context);
		String nudid = DeviceIdUtil.getNudid(context);
		String channelId = SdkContext.getInstance().getChannelId();
		String imei = DeviceInfo.getImei(context);
		// callbackParam must have the form "token-u360id". With no "-", reading parts[1] throws
		// ArrayIndexOutOfBoundsException. Any parts after the second are dropped: "a-b-c" gives
		// token "a" and u360id "b".
		String [] parts = callbackParam.split("-");
		String token = parts[0];
		String u360id = parts[1];
		params.put("token", token);
		params.put("u360id", u360id);
		params.put("udid", udid);
		params.put("nudid", nudid);
		params.put("channel_id", channelId);
		params.put("appkey", appKey);
		params.put("imei", imei);
		// The response is handled by a QihooOauthCallback that is given this instance and the
		// caller's callback.
		requestOauth("GET", "newBind360GameOutSession", params, new QihooOauthCallback(this, callback));
	}
	
	/**
	 * String.valueOf turns a null result from the reflective call into the four-letter string
	 * "null", and requestIdsOauth then sends that string as appkey.
	 */
	String getAppKey(Context context) {
		Method m = getDeclaredMethod("getAppKey", Context.class);
		return String.valueOf(invoke(m, context));
	}
	
	@Override
	Class<?> getSonClass() {
		return getClass();
	}
	
	@Override
	public HashMap<String, String> getSnsLoginInfo() {
		return snsLoginInfo;
	}
	
	
	@Override
	public void antiAddictionQuery(Activity activity, PluginCallback callback){
		// These two calls take an Activity rather than a Context, so the lookups use
		// Activity.class as the first parameter type.
		Method m = getDeclaredMethod("doSdkAntiAddictionQuery", Activity.class, PluginCallback.class);
		invoke(m, activity, callback);
	}
			
	@Override
	public void realNameRegister(Activity activity, PluginCallback callback){
		Method m = getDeclaredMethod("doSdkRealNameRegister", Activity.class, PluginCallback.class);
		invoke(m, activity, callback);
	}
			

}
