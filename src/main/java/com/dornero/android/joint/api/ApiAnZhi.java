/*
 * Connects a channel plugin to the ApiBase contract by resolving plugin methods with
 * getDeclaredMethod and forwarding each call's arguments through invoke. initialize reads the app
 * key, secret and orientation from manifest meta-data when IS_READ_FROM_ANDROIDMANIFEST is "true",
 * otherwise from the channel config, and then calls the plugin's init. requestIdsOauth turns the
 * plugin's login JSON plus device identifiers into a GET request to sns/anzhiLogin.
 * setSnsLoginInfo records the uid in loginInfo, which getSnsLoginInfo hands out.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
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

public class ApiAnZhi extends ApiBase implements ProguardMethod {
	private final static String pluginClassName = "com.anzhi.idreamsky.plugin.SdkPluginAnZhi";
	/**
	 * Holds only the key "id", written by setSnsLoginInfo. getSnsLoginInfo returns this same
	 * instance, so callers that keep it see later updates.
	 */
	private HashMap<String, String> loginInfo = new HashMap<String, String>(0);
	
	@Override
	public int getPaymentMethod() {
		return 60;
	}

	@Override
	String getClassName() {
		return pluginClassName;
	}

	@Override
	public void initialize(Context context, Map<String, Object> param, PluginCallback handler) {
		// Both the cast in the init call and the plugin's init need an Activity, so this check
		// fails before any config is read.
		if(!( context instanceof Activity)) {
			throw new IllegalArgumentException("The args of context is not Activity instance.");
		}
		// These empty defaults reach init if the try block throws before assigning them, because
		// the catch below only logs and falls through.
		String app_key = "";
		String appSecret = "";
		String chanel_id = "";
		String isLandscape = "";
		try {
			// The channel id comes from the SDK config in both branches. Only the key, secret and
			// orientation depend on the manifest switch.
			chanel_id = SdkContext.getInstance().getConfigValue("channel_id");

            String isread = ManifestUtil.getMetaData(context, "IS_READ_FROM_ANDROIDMANIFEST");
            // Only the exact string "true" selects the manifest. A null value, or any other value
            // such as "TRUE", uses the channel config.
            if(isread!=null&&isread.equals("true")){
                if (SdkConfig.DEBUG) {
                    Log.i(tag, "开启星辰模式！");
                }
                Log.i("StarGames", "开启星辰模式！");
                app_key   = ManifestUtil.getMetaData(context, "ANZHI_APP_KEY");
                appSecret = ManifestUtil.getMetaData(context, "ANZHI_APP_SECRET");
                isLandscape = ManifestUtil.getMetaData(context, "ANZHI_APP_ORIENTATION");
            }else{
                Log.i("StarGames", "不开启星辰模式！");
            	app_key   = (String)SdkContext.getInstance().getChannelConfig().get("ANZHI_APP_KEY");
            	appSecret = (String)SdkContext.getInstance().getChannelConfig().get("ANZHI_APP_SECRET");
            	isLandscape = (String)SdkContext.getInstance().getChannelConfig().get("ANZHI_APP_ORIENTATION");

            	if (SdkConfig.DEBUG) {
            		// the secret itself is never written to the log
            		Log.d(tag, "appSecret=" + (appSecret == null ? "null" : "***") + " app_key=" + app_key);
            	}
            	// This emptiness check exists only in the channel-config branch. Returning here
            	// means init is never invoked and the handler is never called.
            	if(appSecret==null||app_key==null||appSecret.equals("")||app_key.equals("")){
					Log.e(tag, "初始化失败，请检查渠道appSecret或appkey的设置!");
					makeToast(context, "初始化失败，请检查渠道appSecret或appkey的设置!");
					return;
				}

            }
		} catch (Exception e) {
			// getMessage can be null for some exceptions, which is why it is checked before
			// logging.
			String message = e.getMessage();
			if (SdkConfig.DEBUG && message != null) {
				Log.e(tag, message);
			}
		}

		// The parameter types listed here and the argument order in invoke must match one by one:
		// activity, key, secret, channel id, orientation, handler.
		Method m = getDeclaredMethod("init", Activity.class, String.class, String.class, String.class, String.class, PluginCallback.class);
		invoke(m, (Activity)context, app_key, appSecret, chanel_id, isLandscape, handler);
		
	}

	@Override
	public void showLoginView(Context context, Map<String, Object> param, PluginCallback handler) {
		Method m = getDeclaredMethod("login", Context.class, PluginCallback.class);
		invoke(m, context, handler);
	}


	@Override
	Class<?> getSonClass() {
		return this.getClass();
	}


	@Override
	public void showChargePage(Activity activity, Map<String, Object> param, PluginCallback handler) {
		String orderId = (String) param.get("orderId");
		// The cast unboxes a Float. A missing wapMoney throws NullPointerException, and a Double
		// or Integer throws ClassCastException.
		float price = (Float) param.get("wapMoney");
		String payDesc = (String)  param.get("productName");
		Method m = getDeclaredMethod("pay", Context.class, String.class, String.class, float.class, PluginCallback.class);
		// The plugin takes the description before the price, which differs from the order in which
		// they are read above.
		invoke(m, activity, orderId, payDesc, price, handler);
	}

	@Override
	public void logout(Context context, PluginCallback handler) {
		Method m = getDeclaredMethod("logout", Context.class);
		invoke(m, context);
		// OK is reported as soon as invoke returns, whatever the plugin did with the logout.
		if (handler != null)
			handler.onHandlePluginResult(new PluginResult(PluginResult.ResultCode.OK));
	}

	@Override
	public void pause(Context activity, PluginCallback handler) {
	}

	@Override
	public void exit(Context context, PluginCallback handler) {
		Method exit = getDeclaredMethod("exit", Activity.class);
		invoke(exit, (Activity)context);
		if (handler != null)
			handler.onHandlePluginResult(new PluginResult(PluginResult.ResultCode.OK));
	}

	@Override
	public void showFloatView(Context context) {
		Method m = getDeclaredMethod("showFloatView", Activity.class);
		invoke(m, (Activity)context);
	}

	@Override
	public void dismissFloatView(Context context) {
		Method m = getDeclaredMethod("dismissFloatView", Activity.class);
		invoke(m, (Activity)context);
	}

	@Override
	public void requestIdsOauth(String response, final OauthCallback callback) {
		String access_token = "";
		String user_id = "";
		String user_name = "";
		try {
			JSONObject object = new JSONObject(response);
			// The keys are read in order: sid, then login_name, then uid. If login_name is
			// missing, the exception skips the uid read, so anzhiid is sent as "" even when uid is
			// present.
			access_token = object.getString("sid");
			user_name = object.getString("login_name");
			user_id = object.getString( "uid");
		} catch (JSONException e) {
			Log.d("anZhi_sdk", "Json exception at requestIdsOauth:" + e);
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
		// Renames the plugin's fields for the server: sid becomes access_token, uid becomes
		// anzhiid, and login_name becomes anzhiname.
		params.put("access_token", access_token);
		params.put("anzhiid", user_id);
		params.put("anzhiname", user_name);
		

		// The caller's callback is wrapped in AnZhiOauthHandler together with this instance, so
		// the server reply passes through that handler first.
		requestOauth("GET", "sns/anzhiLogin", params, new AnZhiOauthHandler(this, callback));
	}
	
	@Override
	public void showDashboard(Context context, Map<String, Object> param, PluginCallback handler) {
		Method m = getDeclaredMethod("viewUserInfo", Context.class);
		invoke(m, context);
	}

	@Override
	public void setSnsLoginInfo(String loginInfo) {
		
		String user_id = "";
		try {
			JSONObject object = new JSONObject(loginInfo);
			user_id = object.getString("uid");
			if (SdkConfig.DEBUG) {
				Log.d(tag, "setSnsLoginInfo->user_id:" + user_id);
			}
		} catch (Exception e) {
			if (SdkConfig.DEBUG) {
				Log.d(tag, "Json exception at setSnsLoginInfo:" + e);
			}
		}
		// On a parse failure or a missing uid, "id" is overwritten with "", replacing any earlier
		// value.
		this.loginInfo.put("id", user_id);
	}

	@Override
	public HashMap<String, String> getSnsLoginInfo() {
		return loginInfo;
	}

}
