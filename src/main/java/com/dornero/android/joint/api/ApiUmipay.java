/*
 * Wraps a channel SDK plugin that is initialized with an app id and secret. These come from
 * manifest meta-data or from the SDK channel config, depending on the IS_READ_FROM_ANDROIDMANIFEST
 * flag. Unlike a log-and-return, a missing value makes initialize throw. Other calls resolve a
 * plugin method by name and argument types and forward to invoke. Login verification splits a
 * three-part dash string into uid, sign and timestamp for a GET request. snsLoginInfo keeps the
 * uid under "id".
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.util.DeviceIdUtil;
import com.s1.lib.util.ManifestUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ApiUmipay extends ApiBase implements ProguardMethod {
	private static final String pluginClassName = "com.umipay.idreamsky.plugin.umipaySDK";

	private HashMap<String, String> snsLoginInfo = new HashMap<String, String>();

	@Override
	String getClassName() {
		return pluginClassName;
	}

	@Override
	public int getPaymentMethod() {
		return 153;
	}

	@Override
	Class<?> getSonClass() {
		return getClass();
	}

	@Override
	public void initialize(Context context, Map<String, Object> pluginInfo,
			PluginCallback callback) {
		// Starting at null means a failure before assignment still reaches the emptiness check.
		String appID = null;
		String appSecret = null;
		try {
			// 读取渠道参数：来自 AndroidManifest 或 SDK 配置
			String isLetoo = ManifestUtil.getMetaData(context,
					"IS_READ_FROM_ANDROIDMANIFEST");
			if (isLetoo != null && isLetoo.equals("true")) {
				if (SdkConfig.DEBUG) {
					Log.i(tag, "开启Northwind模式！");
				}
				Log.i("Northwind", "开启Northwind模式！");
				appID = ManifestUtil.getMetaData(
						context, "UMIPAY_APP_ID");
				appSecret = ManifestUtil.getMetaData(
						context, "UMIPAY_APP_SCRECT");
			} else {
				Log.i("Northwind", "不开启Northwind模式！");
				appID = (String) SdkContext.getInstance().getChannelConfig().get(
						"UMIPAY_APP_ID");
				appSecret = (String) SdkContext.getInstance().getChannelConfig().get(
						"UMIPAY_APP_SCRECT");
			}
		} catch (Exception e) {
			Log.e(tag, e.getMessage());
			// Clearing the secret forces the check below to throw, even when appID was already
			// read.
			appSecret = null;
		}
		// TextUtils.isEmpty treats both null and "" as empty.
		if ((TextUtils.isEmpty(appID)) || TextUtils.isEmpty(appSecret)) {
			// Thrown to the caller, so neither init nor the callback runs.
			throw new RuntimeException("必要参数为空,请检查参数设置");
		}
		Method method = getDeclaredMethod("init", Context.class, String.class,
				String.class, PluginCallback.class);
		invoke(method, context, appID, appSecret, callback);
	}

	@Override
	public void showLoginView(Context context, Map<String, Object> pluginInfo,
			PluginCallback callback) {
		Method method = getDeclaredMethod("login", Context.class,
				PluginCallback.class);
		invoke(method, context, callback);
	}

	@Override
	public void changeAccount(Context context, PluginCallback callback) {
		Method method = getDeclaredMethod("changeAccount", Context.class,
				PluginCallback.class);
		invoke(method, context, callback);
	}

	@Override
	public void showChargePage(Activity context,
			Map<String, Object> pluginInfo, PluginCallback callback) {
		String orderId = (String) pluginInfo.get("orderId");
		String serverId = (String) pluginInfo.get("serverId");
		String productName = (String) pluginInfo.get("productName");
		String gameId = (String) pluginInfo.get("gameId");
		// Truncated toward zero, so 9.99f is sent as 9. A missing key throws NullPointerException.
		int wapMoney = ((Float) pluginInfo.get("wapMoney")).intValue();
		Method method = getDeclaredMethod("pay", Activity.class, String.class,
				String.class, String.class, String.class, int.class,
				PluginCallback.class);
		invoke(method, context, orderId, serverId, productName, gameId,
				wapMoney, callback);
	}

	@Override
	public void logout(Context context, PluginCallback callback) {
		// The callback is not passed on, so logout never reports through it.
		Method method = getDeclaredMethod("logout", Context.class);
		invoke(method, context);
	}

	@Override
	public void exit(Context context, PluginCallback callback) {
		// Only logs; the callback is never called.
		Log.e(tag, "this method is invalid");
	}

	@Override
	public void requestIdsOauth(String data, OauthCallback callback) {
		Context context = SdkContext.getInstance().getContext();
		// Input order is uid-sign-timestamp: "42-abcd-1000" gives uid 42, sign abcd and timestamp
		// 1000. Fewer than three parts throws ArrayIndexOutOfBoundsException.
		String[] resultData = data.split("-");
		String uid = resultData[0];
		String sign = resultData[1];
		String timestamp = resultData[2];
		// Relative path with no leading slash; timestamp is placed before sign in the query.
		String url = "sns/ouwanLogin?udid=" + DeviceInfo.getUdid(context)
				+ "&nudid=" + DeviceIdUtil.getNudid(context) + "&channel_id="
				+ SdkContext.getInstance().getChannelId() + "&imei=" + DeviceInfo.getImei(context)
				+ "&uid=" + uid + "&timestamp=" + timestamp + "&sign=" + sign;
		requestOauth("GET", url, null, callback);
	}

	@Override
	public void showDashboard(Context context,
			Map<String, Object> pluginInfo, PluginCallback callback) {
		// Only the context is forwarded; pluginInfo and callback are not used.
		Method method = getDeclaredMethod("enterPlatform", Context.class);
		invoke(method, context);
	}

	@Override
	public void submitExtendData(Activity activity, String data) {
		// submitExtendData is routed to the plugin method named setGameRolerInfo.
		Method method = getDeclaredMethod("setGameRolerInfo", Activity.class,
				String.class);
		invoke(method, activity, data);
	}

	@Override
	public void setSnsLoginInfo(String snsInfo) {
		// Only the first dash-separated part (the uid) is kept.
		String[] str = snsInfo.split("-");
		String uid = str[0];
		snsLoginInfo.put("id", uid);
	}

	@Override
	public HashMap<String, String> getSnsLoginInfo() {
		return snsLoginInfo;
	}

	@Override
	public void setExtraBundle(Bundle bundle) {
		Method method = getDeclaredMethod("setExtraBundle", Bundle.class);
		invoke(method, bundle);
	}
}
