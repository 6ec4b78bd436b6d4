/*
 * Adapts a third channel plugin to ApiBase through getDeclaredMethod and invoke. initialize
 * gathers the app id, app key and exchange ratio plus an optional older id and key, from the
 * manifest or the channel config, and calls init only when the required three are present. On
 * failure it reports ERROR to the handler. Payment, logout, pause and the activity lifecycle calls
 * (onResume, onPause, onStop, onDestroy) are forwarded to like-named plugin methods. Login goes
 * through requestIdsOauth to sns/baiduLogin, and setSnsLoginInfo keeps the userId in loginInfo.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.util.DeviceIdUtil;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.util.ManifestUtil;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiBD extends ApiBase implements ProguardMethod {

	private final String pluginClassName = "com.baidu.idreamsky.plugin.BaiduSdk";
	/**
	 * Holds only the key "id" and is returned by reference from getSnsLoginInfo.
	 */
	private HashMap<String, String> loginInfo = new HashMap<String, String>();
	
	@Override
	public int getPaymentMethod() {
		return  55;
	}

	@Override
	String getClassName() {
		return pluginClassName;
	}

	@Override
	public void initialize(Context context, Map<String, Object> param, PluginCallback handler) {
		// The handler is used on every failure path below, so a null handler is rejected before
		// any config is read.
		if (handler == null) 
			throw new NullPointerException("initialize error, for  PluginResultHandler is null");
		String app_id = "";
		String app_key = "";
		String exchange_ratio = "";
		String old_app_id = "";
		String old_app_key = "";
		try {
			String isread = ManifestUtil.getMetaData(context, "IS_READ_FROM_ANDROIDMANIFEST");
			// The landscape setting is read from the SDK config first. The manifest branch falls
			// back to BAIDU_APP_ORITATION only when that setting is null or empty.
			String isLandscape = SdkContext.getInstance().getConfigValue("baidu_orient_landscape");
	        if(isread!=null&&isread.equals("true")){
	            if (SdkConfig.DEBUG) {
	            	Log.i(tag, "开启星辰模式！");
	            }
	            Log.i("StarGames", "开启星辰模式！");
	            app_key   = ManifestUtil.getMetaData(context, "BAIDU_APP_KEY");
	            app_id    = ManifestUtil.getMetaData(context, "BAIDU_APP_ID");
	            exchange_ratio      = ManifestUtil.getMetaData(context, "BAIDU_EXCHANGE_RATIO");
	            old_app_key         = ManifestUtil.getMetaData(context, "BAIDU_OLD_APP_KEY");
	            old_app_id          = ManifestUtil.getMetaData(context, "BAIDU_OLD_APP_ID");

	            if (isLandscape == null || "".equals(isLandscape)) {
		            isLandscape   = ManifestUtil.getMetaData(context, "BAIDU_APP_ORITATION");
				}
	        }else{
	        	Log.i("StarGames", "不开启星辰模式！");
	        	app_id    = (String)SdkContext.getInstance().getChannelConfig().get("BAIDU_APP_ID");
	        	app_key   = (String)SdkContext.getInstance().getChannelConfig().get("BAIDU_APP_KEY");
	        	exchange_ratio         = (String)SdkContext.getInstance().getChannelConfig().get("BAIDU_EXCHANGE_RATIO");
	        	old_app_id    = (String)SdkContext.getInstance().getChannelConfig().get("BAIDU_OLD_APP_ID");
	        	old_app_key    = (String)SdkContext.getInstance().getChannelConfig().get("BAIDU_OLD_APP_KEY");

		        if (isLandscape == null || "".equals(isLandscape)) {
		        	SdkContext.getInstance().getChannelConfig().get("BAIDU_APP_ORITATION");
				}
	        }
	        if (SdkConfig.DEBUG) {
	        	Log.d(tag, "appid=" + app_id + " appKey=" + app_key  + "read from manifest=" + isread);
	        }
	        if (SdkConfig.DEBUG) {
	        	Log.d(tag, "old_appid/old_appkey:"+ old_app_id + "/" + old_app_key);
	        }
	        // TextUtils.isEmpty treats null and "" alike. The exchange ratio is required like the
	        // id and key, while the old id and key may be empty. The handler hears ERROR before
	        // the toast is shown.
	        if (TextUtils.isEmpty(app_id) || TextUtils.isEmpty(app_key) || TextUtils.isEmpty(exchange_ratio) ) {
	        	handler.onHandlePluginResult(new PluginResult(PluginResult.ResultCode.ERROR));
	        	Log.e(tag, "初始化失败，请检查渠道appid或appkey的设置!");
				makeToast(context, "初始化失败，请检查渠道appid或appkey的设置!");
	        	return;
	        }
		} catch (Exception e1) {
			// Any exception while reading config aborts without calling init; the handler hears ERROR.
			Log.e(tag, e1.getMessage());
			handler.onHandlePluginResult(new PluginResult(PluginResult.ResultCode.ERROR));
			return;
		}

		// The arguments in invoke follow this exact order: activity, app id, app key, old id, old
		// key, exchange ratio, handler.
		Method m = getDeclaredMethod("init",
				Activity.class, 
				String.class,
				String.class,
				String.class,
				String.class,
				String.class,
				PluginCallback.class);
		invoke(m, context, app_id, app_key, old_app_id, old_app_key, exchange_ratio, handler);

	}

	@Override
	public void showLoginView(Context context, Map<String, Object> param, PluginCallback handler) {
		Method m = getDeclaredMethod("login", Activity.class, PluginCallback.class);
		invoke(m, (Activity)context, handler);
	}


	@Override
	Class<?> getSonClass() {
		return getClass();
	}


	@Override
	public void showChargePage(Activity activity, Map<String, Object> params, PluginCallback handler) {
		String orderId = (String) params.get("orderId");
		String productName = (String)  params.get("productName");
		String gameId = (String)  params.get("gameId");
		// A missing product name becomes "", but gameId and orderId are passed on as they are,
		// including null.
		productName = productName == null ? "" : productName;
			
		// The amount must arrive as a Float, or the cast throws. Non-positive amounts are clamped,
		// so -5.0 becomes 0. NaN fails the <= test and passes through unchanged.
		float rmb = (Float) params.get("wapMoney");
		rmb = rmb <= 0 ? 0 : rmb; 
		Method m = getDeclaredMethod("pay", Activity.class ,String.class, float.class, String.class, String.class, PluginCallback.class);
		// The plugin takes the amount before the product name, which differs from the order in
		// which they are read.
		invoke(m, activity, orderId, rmb, productName, gameId, handler);
	
	}

	@Override
	public void logout(Context context, PluginCallback handler) {
		Method m = getDeclaredMethod("logout", PluginCallback.class);
		invoke(m, handler);
	}

	@Override
	public void pause(Context context, PluginCallback handler) {
		// Unlike onPause below, this call also hands the plugin a callback.
		Method m = getDeclaredMethod("pause", Activity.class, PluginCallback.class);
		invoke(m, (Activity)context, handler);
	}


	@Override
	public void onResume(Context context) {
		// This forwarder and the three after it cast the context to Activity, so a non-Activity
		// context throws ClassCastException.
		Method m = getDeclaredMethod("onResume", Activity.class);
		invoke(m, (Activity)context);
	}

	@Override
	public void onPause(Context context) {
		Method m = getDeclaredMethod("onPause", Activity.class);
		invoke(m, (Activity)context);
	}

	@Override
	public void onStop(Context context) {
		Method m = getDeclaredMethod("onStop", Activity.class);
		invoke(m, (Activity)context);
	}

	@Override
	public void onDestroy(Context context) {
		Method m = getDeclaredMethod("onDestroy", Activity.class);
		invoke(m, (Activity)context);
	}

	@Override
	public void exit(Context context, PluginCallback handler) {
		Method m = getDeclaredMethod("exit", Activity.class, PluginCallback.class);
		invoke(m, context, handler);
	}

	@Override
	public void requestIdsOauth(String response, final OauthCallback callback) {
		String access_token = "";
		String user_id = "";
		try {
			JSONObject object = new JSONObject(response);
			// access_token is read before userId. If access_token is missing, uid is also sent as
			// "". After a JSONException the request is still made, with empty values.
			access_token = object.getString("access_token");
			user_id = object.getString("userId");

		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		Context context = SdkContext.getInstance().getContext();
		HashMap<String, String> params = new HashMap<String, String>();
		String devId = DeviceInfo.getUdid(context);
		String androidId = DeviceIdUtil.getNudid(context);
		String channelId = SdkContext.getInstance().getChannelId();
		String imei = DeviceInfo.getImei(context);
		params.put("udid", devId);
		params.put("nudid", androidId);
		params.put("channel_id", channelId);
		params.put("imei", imei);
		params.put("access_token", access_token);
		params.put("uid", user_id);
		
		// The caller's callback is wrapped in BaiduOauthHandler along with this instance.
		requestOauth("GET", "sns/baiduLogin", params, new BaiduOauthHandler(this, callback));
	}

	@Override
	public void setSnsLoginInfo(String loginInfo) {
		String user_id = "";
		try {
			JSONObject object = new JSONObject(loginInfo);
			user_id = object.getString("userId");
		} catch (Exception e) {
			Log.d(tag, "Json exception at setSnsLoginInfo:" + e);
		}
		// Any parse failure stores "" under "id", replacing the previous user.
		this.loginInfo.put("id", user_id);
	}

	@Override
	public HashMap<String, String> getSnsLoginInfo() {
		return loginInfo;
	}

}
