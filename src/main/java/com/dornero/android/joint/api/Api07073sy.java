/*
 * Adapts a channel plugin to the ApiBase interface. Most overrides look up a plugin method by name
 * and parameter types through getDeclaredMethod, then forward the Activity, any extras and the
 * callback with invoke. requestIdsOauth reads the session id and username from the plugin's login
 * JSON and sends them, with device identifiers, as a GET request to sns/sy07073Login.
 * setSnsLoginInfo and getSnsLoginInfo keep the session id in a map held by the instance.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.util.DeviceIdUtil;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.plugin.PluginCallback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Api07073sy extends ApiBase implements ProguardMethod {

	final private String pluginClassName = "com.iotottsy.idreamsky.plugin.SdkPluginiotottsy";

	public Api07073sy() {
		if (SdkConfig.DEBUG) {
			Log.d(tag, "Api07073sy");
		}

	}

	/**
	 * Holds only the "id" entry written by setSnsLoginInfo; getSnsLoginInfo returns this same map,
	 * so callers see later updates.
	 */
	private HashMap<String, String> loginInfo = new HashMap<String, String>();

	@Override
	String getClassName() {
		return pluginClassName;
	}

	@Override
	public int getPaymentMethod() {
		return 150;
	}

	@Override
	Class<?> getSonClass() {
		return this.getClass();
	}

	@Override
	public void initialize(Context context, Map<String, Object> extras, PluginCallback cb) {
		// Rejects a null callback before any lookup, so the plugin's init never receives a null
		// callback from here.
		if (cb == null) {
			throw new NullPointerException("initialize error, for  PluginResultHandler is null");
		}
		// 初始化的方法有四个参数：
		// 主Activity、两个字符串参数、主回调函数
		Method func = getDeclaredMethod("init", Activity.class, String.class, String.class, PluginCallback.class);
		// The two string arguments are fixed literals, not values read from configuration or
		// extras.
		invoke(func, context, "acme", "acme", cb);
	}

	@Override
	public void showLoginView(Context context, Map<String, Object> extras, PluginCallback cb) {
		Method func = getDeclaredMethod("login", Activity.class, PluginCallback.class);
		// The cast means a Context that is not an Activity throws ClassCastException here, before
		// the plugin is reached.
		invoke(func, (Activity) context, cb);
	}

	@Override
	public void showChargePage(Activity context, Map<String, Object> extras, PluginCallback cb) {
		// 付款的方法有8个参数：
		// 主Activity、CP订单号、价格、商品名称、serverId、gameId、product_id、主回调函数

		String cpOrderId = (String) extras.get("orderId");
		// The local names differ from the extras keys: productId holds "gameId" and productName
		// holds "product_id". The invoke call orders the arguments as order id, price, product
		// name, server id, gameId value and then product_id value.
		String productDesc = (String) extras.get("productName");
		String productId = (String) extras.get("gameId");
		String serverId = (String) extras.get("serverId");
		String productName = (String) extras.get("product_id");

		// Only the description gets an empty-string default; any other missing extra is passed on
		// as null.
		if (productDesc == null) {
			productDesc = "";
		}

		// Unboxing means a missing "wapMoney" entry throws NullPointerException, and a value
		// stored as a type other than Float throws ClassCastException.
		float productPrice = (Float) extras.get("wapMoney");

		// The primitive float.class is part of the lookup signature, so the plugin's pay method
		// must declare a primitive float parameter.
		Method func = getDeclaredMethod("pay",
				Activity.class,
				String.class,
				float.class,
				String.class,
				String.class,
				String.class,
				String.class,
				PluginCallback.class);

		invoke(func, context, cpOrderId, productPrice, productDesc, serverId, productId, productName, cb);
	}

	@Override
	public void changeAccount(Context context, PluginCallback cb) {
		// 切换账号的方法有2个参数
		// 主Activity、主回调函数
		Method func = getDeclaredMethod("changeAccount", Activity.class, PluginCallback.class);
		invoke(func, (Activity) context, cb);
	}

	@Override
	public void showDashboard(Context context, Map<String, Object> extras,
			PluginCallback cb) {
		// 进入个人中心的方法有2个参数
		// 主Activity、主回调函数
		Method func = getDeclaredMethod("enterCenter", Activity.class, PluginCallback.class);
		invoke(func, (Activity) context, cb);
	}

	@Override
	public void exit(Context context, PluginCallback cb) {
		// 退出的方法有2个参数
		// 主Activity、主回调函数
		Method func = getDeclaredMethod("exit", Activity.class, PluginCallback.class);
		invoke(func, context, cb);
	}

	@Override
	public void requestIdsOauth(String accessToken, OauthCallback cb) {
		// The empty defaults mean that malformed JSON still sends the request; if parsing fails
		// partway, a field read before the failure keeps its value.
		String sessionId = "";
		String ticketOrName = "";

		try {
			JSONObject jo = new JSONObject(accessToken);
			sessionId = jo.getString("sessionid");
			ticketOrName = jo.getString("username");

			if (SdkConfig.DEBUG) {
				Log.d(tag, "requestIdsOauth->ticket_id:" + ticketOrName);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Device identifiers come from the SDK's global context, not from the caller.
		Context context = SdkContext.getInstance().getContext();
		HashMap<String, String> parameters = new HashMap<String, String>();

		// ■基本参数
		String udid = DeviceInfo.getUdid(context);
		String nudid = DeviceIdUtil.getNudid(context);
		String channelId = SdkContext.getInstance().getChannelId();
		String imei = DeviceInfo.getImei(context);
		parameters.put("udid", udid);
		parameters.put("nudid", nudid);
		parameters.put("channel_id", channelId);
		parameters.put("imei", imei);
		parameters.put("username", ticketOrName);
		parameters.put("sessionid", sessionId);

		// The server's response goes to Sy07073LoginCallback, which wraps this adapter and the
		// caller's callback, rather than straight to cb.
		requestOauth("GET", "sns/sy07073Login", parameters, new Sy07073LoginCallback(this, cb));
	}

	@Override
	public void setSnsLoginInfo(String accessToken) {
		// If parsing fails, "id" is set to an empty string, which replaces any earlier value.
		String value = "";
		try {
			JSONObject jo = new JSONObject(accessToken);
			value = jo.getString("sessionid");
		} catch (Exception e) {
			Log.d(tag, "Json exception at setSnsLoginInfo:" + e);
		}
		loginInfo.put("id", value);
	}

	@Override
	public HashMap<String, String> getSnsLoginInfo() {
		return loginInfo;
	}

	@Override
	public void logout(Context context, PluginCallback prh) {
		Method func = getDeclaredMethod("logout", Activity.class, PluginCallback.class);
		invoke(func, (Activity) context, prh);
	}

	@Override
	public void showFloatView(Context context) {
		Method func = getDeclaredMethod("showFloatView", Activity.class);
		invoke(func, (Activity) context);
	}

	@Override
	public void dismissFloatView(Context context) {
		Method func = getDeclaredMethod("dismissFloatView", Activity.class);
		invoke(func, (Activity) context);
	}

	@Override
	public void onDestroy(Context context) {
		Method func = getDeclaredMethod("onDestroy", Activity.class);
		invoke(func, (Activity) context);
	}

}
