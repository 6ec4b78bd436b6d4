/*
 * Connects a channel SDK plugin that needs an app id, store id and store key. initialize reads
 * these from manifest meta-data or from the SDK channel config into static fields, and skips init
 * when the store id or app id is empty. requestIdsOauth parses a JSON login result and sends it
 * with device identifiers and the stored appId as a params map. The OauthCallback is wrapped in a
 * VivoOauthCallback. Because the ids are static, every instance shares the values from the most
 * recent initialize. snsLoginInfo keeps the openid under "id".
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

import org.json.JSONException;
import org.json.JSONObject;

public class ApiVivo extends ApiBase implements ProguardMethod {
	private static final String pluginClassName = "com.Vivo.idreamsky.plugin.VivoSdk";
	/**
	 * Static and starting as "", so a login request made before initialize sends an empty appid.
	 */
	private static String storeId = "";
	private static String appId = "";
	private static String storeKey = "";

	private HashMap<String, String> snsLoginInfo = new HashMap<String, String>();

	@Override
	String getClassName() {
		return pluginClassName;
	}

	@Override
	public int getPaymentMethod() {
		return 61;
	}

	@Override
	Class<?> getSonClass() {
		return getClass();
	}

	@Override
	public void initialize(Context context, Map<String, Object> pluginInfo,
			PluginCallback callback) {
		try {
			// 读取渠道参数：来自 AndroidManifest 或 SDK 配置
			String isLetoo = ManifestUtil.getMetaData(context,
					"IS_READ_FROM_ANDROIDMANIFEST");
			if (isLetoo != null && isLetoo.equals("true")) {
				if (SdkConfig.DEBUG) {
					Log.i(tag, "开启Northwind模式！");
				}
				Log.i("Northwind", "开启Northwind模式！");

				appId = ManifestUtil.getMetaData(
						context, "VIVO_APP_ID");
				storeId = ManifestUtil.getMetaData(
						context, "VIVO_STORE_ID");
				storeKey = ManifestUtil.getMetaData(
						context, "VIVO_STORE_KEY");
			} else {
				Log.i("Northwind", "不开启Northwind模式！");
				appId = (String) SdkContext.getInstance().getChannelConfig().get(
						"VIVO_APP_ID");
				storeId = (String) SdkContext.getInstance().getChannelConfig().get(
						"VIVO_STORE_ID");
				storeKey = (String) SdkContext.getInstance().getChannelConfig().get(
						"VIVO_STORE_KEY");
			}

			// storeKey is not checked here; a null or empty key still reaches init.
			if (TextUtils.isEmpty(storeId) || TextUtils.isEmpty(appId)) {
				Log.e(tag, "初始化失败，请检查渠道appid或appkey的设置!");
				makeToast(context, "初始化失败，请检查渠道appid或appkey的设置!");
				return;
			}

		} catch (Exception e) {
			// As with a missing id, init is skipped.
			Log.e(tag, e.getMessage());
			return;
		}

		Method method = getDeclaredMethod("init", PluginCallback.class,
				String.class, String.class, String.class);
		// The plugin's init takes the callback first, then appId, storeId and storeKey, in that
		// order.
		invoke(method, callback, appId, storeId, storeKey);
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
		// The whole pluginInfo map is forwarded, so field extraction happens inside the plugin.
		Method method = getDeclaredMethod("pay", Context.class, Map.class,
				PluginCallback.class);
		invoke(method, context, pluginInfo, callback);

	}

	@Override
	public void logout(Context context, PluginCallback callback) {
		// Only logs; the callback is never called.
		Log.e(tag, "logout method does not existed");

	}

	@Override
	public void exit(Context context, PluginCallback callback) {
		Method method = getDeclaredMethod("exit", Context.class,
				PluginCallback.class);
		invoke(method, context, callback);

	}

	@Override
	public void requestIdsOauth(String data, OauthCallback callback) {
		String openid = "";
		String name = "";
		String authtoken = "";
		try {
			// getString throws on a missing key, and the fields after it keep "". For example,
			// without "openid" the name is set but openid and authtoken stay "", and the request
			// is still sent.
			JSONObject json = new JSONObject(data);
			name = json.getString("name");
			openid = json.getString("openid");
			authtoken = json.getString("authtoken");
		} catch (JSONException e) {
			Log.d("ApiVivo", "Json exception at requestIdsOauth:" + e);
		}

		Context context = SdkContext.getInstance().getContext();

		// Values go in a params map rather than being concatenated into the path.
		HashMap<String, Object> params = new HashMap<String, Object>();
		String udid = DeviceInfo.getUdid(context);
		String nudid = DeviceIdUtil.getNudid(context);
		String channelId = SdkContext.getInstance().getChannelId();
		String imei = DeviceInfo.getImei(context);
		params.put("udid", udid);
		params.put("nudid", nudid);
		params.put("channel_id", channelId);
		params.put("imei", imei);
		params.put("access_token", authtoken);
		params.put("vivoid", openid);
		params.put("vivoname", name);
		// Uses the static appId, so this depends on a successful initialize.
		params.put("appid", appId);
		requestOauth("GET", "sns/vivoLogin", params,
				new VivoOauthCallback(this, callback));

	}

	@Override
	public void setSnsLoginInfo(String snsInfo) {
		String uid = "";
		try {
			// Malformed JSON or a missing "openid" stores "" as the id.
			JSONObject json = new JSONObject(snsInfo);
			uid = json.getString("openid");
		} catch (Exception e) {
			Log.d(tag, "Json exception at setSnsLoginInfo:" + e);
		}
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

	@Override
	public void submitExtendData(Activity activity, String extData) {
		Method method = getDeclaredMethod("submitExtendData", Activity.class,
				String.class);
		invoke(method, activity, extData);
	}

	@Override
	public void onDestroy(Context context) {
		// Invoke plugin sdk onDestroy methods.
		Method onDestroy = getDeclaredMethod("onDestroy");
		invoke(onDestroy);
	}
}
