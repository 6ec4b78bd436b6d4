/*
 * Bridges to a channel SDK plugin whose init needs three numeric ids. initialize reads them from
 * manifest meta-data when IS_READ_FROM_ANDROIDMANIFEST is "true", or from the SDK channel config
 * otherwise. It rejects a missing or empty id with a log and a toast, parses the ids into ints and
 * passes them to the plugin's init. The parsed game and server ids are reused by requestIdsOauth,
 * so login verification depends on initialize having run; before that both are 0. Other calls
 * resolve a plugin method by name and argument types and forward to invoke. pause answers OK
 * itself without reaching the plugin.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.util.DeviceIdUtil;
import com.s1.lib.util.ManifestUtil;

import java.lang.reflect.Method;
import java.util.Map;

public class ApiUC extends ApiBase implements ProguardMethod{
	private final String pluginClassName = "com.uc.idreamsky.plugin.SdkPluginUC";
	/**
	 * Parsed from the matching text fields in initialize; they stay 0 until initialize parses
	 * them.
	 */
	private int ucGameId;
	private int ucCpId;
	private int ucServerId;
	private String ucCpIdText;
	private String ucAppGameIdText;
	private String ucServerIdText;

	@Override
	public void initialize(Context context, Map<String, Object> pluginInfo,
			PluginCallback callback) {
		try {
			// 读取渠道参数：来自 AndroidManifest 或 SDK 配置
			String isLetoo = ManifestUtil.getMetaData(context,
					"IS_READ_FROM_ANDROIDMANIFEST");
			// Only the exact string "true" selects the manifest; "TRUE" or a missing entry falls
			// through to the channel config.
			if (isLetoo != null && isLetoo.equals("true")) {
				if (SdkConfig.DEBUG) {
					Log.i(tag, "开启Northwind模式！");
				}
				// Logged whatever DEBUG is set to; the DEBUG branch only adds the same message
				// under tag.
				Log.i("Northwind", "开启Northwind模式！");
				ucCpIdText = ManifestUtil.getMetaData(
						context, "UC_CP_ID");
				ucAppGameIdText = ManifestUtil.getMetaData(
						context, "UC_APP_GAME_ID");
				ucServerIdText = ManifestUtil.getMetaData(
						context, "UC_SERVERID");
			} else {
				Log.i("Northwind", "不开启Northwind模式！");
				// A non-String config value throws ClassCastException, which the catch below turns
				// into an early return.
				ucCpIdText = (String) SdkContext.getInstance().getChannelConfig().get(
						"UC_CP_ID");
				ucAppGameIdText = (String) SdkContext.getInstance().getChannelConfig().get(
						"UC_APP_GAME_ID");
				ucServerIdText = (String) SdkContext.getInstance().getChannelConfig().get(
						"UC_SERVERID");
			}
			// An empty string counts as missing, just like null.
			if ((ucCpIdText == null)
					|| (ucAppGameIdText == null)
					|| (ucServerIdText == null)
					|| (ucCpIdText.equals(""))
					|| (ucAppGameIdText.equals(""))
					|| (ucServerIdText.equals(""))) {
				Log.e(tag,
						"初始化失败，请检查渠道UC_CP_ID或UC_APP_GAME_ID或UC_SERVERID的设置!");
				makeToast(context,
						"初始化失败，请检查渠道UC_CP_ID或UC_APP_GAME_ID或UC_SERVERID的设置!");
				return;
			}

		} catch (Exception e) {
			// As with a missing value, init is skipped and the callback is never called.
			e.printStackTrace();
			return;
		}
		// Parsing sits outside the try, so text such as "12a" throws NumberFormatException to the
		// caller instead of being logged.
		ucCpId = Integer.valueOf(ucCpIdText);
		ucGameId = Integer.parseInt(ucAppGameIdText);
		ucServerId = Integer.parseInt(ucServerIdText);

		Method method = getDeclaredMethod("init", Activity.class,
				boolean.class, int.class, int.class, int.class,
				PluginCallback.class);
		// The declared first parameter is Activity, so the context must be an Activity at runtime
		// for the reflective call to accept it.
		invoke(method, context, false, ucCpId, ucGameId, ucServerId, callback);
	}

	@Override
	public void showLoginView(Context context, Map<String, Object> pluginInfo,
			PluginCallback callback) {
		Method method = getDeclaredMethod("login", Activity.class,
				PluginCallback.class);
		invoke(method, context, callback);

	}

	@Override
	public void exit(Context context, PluginCallback callback) {
		Method method = getDeclaredMethod("exit", Activity.class,
				PluginCallback.class);
		invoke(method, context, callback);
	}

	@Override
	public void logout(Context context, PluginCallback callback) {
		Method method = getDeclaredMethod("logout", Activity.class,
				PluginCallback.class);
		invoke(method, context, callback);
	}

	@Override
	public void showChargePage(Activity context,
			Map<String, Object> pluginInfo, PluginCallback callback) {
		String orderId = (String) pluginInfo.get("orderId");
		// Kept as a float, not truncated. A missing or non-Float value throws before the plugin is
		// called.
		float wapMoney = (Float) pluginInfo.get("wapMoney");
		Method method = getDeclaredMethod("pay", Context.class, String.class,
				float.class, PluginCallback.class);
		invoke(method, context, orderId, wapMoney, callback);
	}

	@Override
	String getClassName() {
		return this.pluginClassName;
	}

	@Override
	public int getPaymentMethod() {

		return 38;
	}

	@Override
	public void showDashboard(Context context,
			Map<String, Object> pluginInfo, PluginCallback callback) {
		Method method = getDeclaredMethod("enterPlatform", Context.class,
				PluginCallback.class);
		invoke(method, context, callback);
	}

	@Override
	public void pause(Context context, PluginCallback callback) {
		// With a null callback, pause does nothing.
		if (callback != null) {

			PluginResult pluginResult = new PluginResult(
					PluginResult.ResultCode.OK);
			callback.onHandlePluginResult(pluginResult);
		}
	}

	/*
	 * 第三方平台验证登陆
	 */
	@Override
	public void requestIdsOauth(String data, OauthCallback callback) {
		Context context = SdkContext.getInstance().getContext();
		// Absolute URL built on SdkConfig.baseUrl. data is sent whole as the access token, and
		// ucChannelId is fixed at 2.
		String url = SdkConfig.baseUrl + "sns/ucLogin?udid="
				+ DeviceInfo.getUdid(context) + "&nudid="
				+ DeviceIdUtil.getNudid(context) + "&access_token="
				+ data + "&channel_id="
				+ SdkContext.getInstance().getChannelId() + "&imei="
				+ DeviceInfo.getImei(context) + "&ucGameId="
				+ ucGameId + "&ucChannelId=2"
				+ "&ucServerId=" + ucServerId;
		requestOauth("GET", url, null, callback);
	}

	@Override
	public void showFloatView(Context context) {
		Method method = getDeclaredMethod("showFloatView", Activity.class);
		// Both float-view calls require the context to be an Activity because of the cast.
		invoke(method, (Activity) context);
	}

	@Override
	public void dismissFloatView(Context context) {
		Method method = getDeclaredMethod("dismissFloatView", Activity.class);
		invoke(method, (Activity) context);
	}

	@Override
	public void submitExtendData(Activity context, String extData) {
		Method method = getDeclaredMethod("submitExtendData", Activity.class,
				String.class);
		invoke(method, context, extData);
	}

	@Override
	Class<?> getSonClass() {
		return getClass();
	}
}
