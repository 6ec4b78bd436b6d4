/*
 * Connects the host SDK to a channel plugin class named by a string, forwarding init, login, pay,
 * user center, float view show and dismiss, account switch, onDestroy, exit and logout through
 * getDeclaredMethod and invoke from ApiBase. initialize needs a non-null callback. It pairs a
 * fixed appId with an appKey read from the manifest or the channel config, and reports ERROR
 * without calling the plugin's init if the key is empty. requestIdsOauth turns the plugin's JSON
 * login result and device identifiers into a GET request with requestOauth and wraps the caller's
 * callback in NduoOauthCallback. setSnsLoginInfo fills the map that getSnsLoginInfo returns.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiNDuo extends ApiBase implements ProguardMethod{

	private final String pluginClassName = "com.nduo.idreamsky.plugin.SdkPluginNduo";
	/**
	 * Holds only the key "id"; the same instance is returned by getSnsLoginInfo.
	 */
	private HashMap<String, String> snsLoginInfo = new HashMap<String, String>();
	public ApiNDuo() {
		if (SdkConfig.DEBUG) {
			Log.d(tag, "ApiNDuo");
		}
	}

	@Override
	String getClassName() {

		return pluginClassName;
	}

	@Override
    public int getPaymentMethod() {

        return 149;
    }

	@Override
	Class<?> getSonClass() {

		return getClass();
	}

	@Override
	public void initialize(Context context,
			Map<String, Object> paramMap, PluginCallback aCallback) {

		// Rejected up front because every failure below reports through this callback.
		if(aCallback==null){
			throw new NullPointerException("initialize error, for  PluginResultHandler is null");
		}

		// The appId is a fixed value, so the emptiness check below can only fail on appKey, and
		// the same value is passed to the plugin's init.
		String appId = "111111";
		String appKey = null;
		try {
			// in test mode the channel key comes from the manifest meta-data, otherwise from the SDK config
			String isContainTestModel = ManifestUtil.getMetaData(context, "IS_READ_FROM_ANDROIDMANIFEST");
			// Only the exact string "true" reads the key from the manifest; anything else,
			// including a missing entry, uses the channel config.
			if(isContainTestModel !=null&& isContainTestModel.equals("true")){
				if (SdkConfig.DEBUG) {
					Log.i(tag, "开启乐逗模式！");
				}
				Log.i("IDreamsky", "开启乐逗模式！");
				appKey = ManifestUtil.getMetaData(context, "NDUO_APP_KEY");
			}else{
				Log.i("IDreamsky", "不开启乐逗模式！");
				appKey = (String) SdkContext.getInstance().getChannelConfig().get("NDUO_APP_KEY");
			}
			// A null or empty appKey reports ERROR, shows a toast and returns before the plugin's
			// init is called.
			if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)){
				aCallback.onHandlePluginResult(new PluginResult(ResultCode.ERROR));
				Log.e(tag, "初始化失败，请检查渠道appID或appKey的设置!");
				makeToast(context, "初始化失败，请检查渠道appid或appkey的设置!");
				return;
			}
	  } catch (Exception e) {
		  // Exceptions from the lookups, such as a non-String config value, also end with ERROR
		  // and no init call.
		  Log.e(tag, e.getMessage());
          if (aCallback != null) {
              aCallback.onHandlePluginResult(new PluginResult(ResultCode.ERROR));
          }
          return;
	  }

		// The context is passed without a cast, matching the Activity parameter type given to
		// getDeclaredMethod.
		invoke(getDeclaredMethod("init",Activity.class, String.class,String.class,PluginCallback.class),
				context,appId,appKey,aCallback);
	}

	@Override
	public void showDashboard(Context aInstance, Map<String, Object> paramMap,
			PluginCallback aCallback) {

		invoke(getDeclaredMethod("enterCenter", Activity.class, PluginCallback.class), (Activity) aInstance, aCallback);
	}

	@Override
	public void showLoginView(Context aInstance,
			Map<String, Object> paramMap, PluginCallback aCallback) {

		invoke(getDeclaredMethod("login", Activity.class, PluginCallback.class), (Activity) aInstance, aCallback);
	}

	@Override
	public void showChargePage(Activity aInstance,
			Map<String, Object> paramMap, PluginCallback aCallback) {

		String orderId = (String)paramMap.get("orderId");
		String productName = (String)paramMap.get("productName");
		String gameId = (String)paramMap.get("gameId");
		String serverId = (String)paramMap.get("serverId");
		// The product id uses the key "product_id", unlike the camelCase keys above, and passes
		// through as null if absent.
		String productId = (String)paramMap.get("product_id");
		if (productName == null) {
			productName ="";
		}
		// Unboxing throws NullPointerException if wapMoney is absent; the price is sent unchanged,
		// with no lower bound.
		float productPrice = (Float)paramMap.get("wapMoney");
		invoke(getDeclaredMethod("pay", Activity.class, String.class,float.class,
			String.class,String.class,String.class,String.class, PluginCallback.class),
				aInstance, orderId,productPrice,productName,serverId,gameId,productId,aCallback);
	}

	@Override
	public void showFloatView(Context aInstance) {

		invoke(getDeclaredMethod("showFloatView", Activity.class), (Activity) aInstance);
	}

	@Override
	public void dismissFloatView(Context aInstance) {
		invoke(getDeclaredMethod("dismissFloatView", Activity.class), (Activity) aInstance);
	}

	@Override
	public void changeAccount(Context aInstance, PluginCallback aCallback) {
		invoke(getDeclaredMethod("changeAccount", Activity.class, PluginCallback.class), (Activity) aInstance, aCallback);
	}

	@Override
    public void onDestroy(Context aInstance) {

        invoke(getDeclaredMethod("onDestroy", Activity.class), (Activity) aInstance);
    }

	@Override
	public void exit(Context aInstance, PluginCallback aCallback) {

		// The context is not cast here, unlike the other forwards.
		invoke(getDeclaredMethod("exit",Activity.class, PluginCallback.class), aInstance,aCallback);
	}

	@Override
	public void requestIdsOauth(String oauthUrl, OauthCallback oauthCallback) {
		String userName = "";
		String token = "";

		try {

			// Keys are read in the order user_name, then user_token. A parse error or a missing
			// key stops there, so a result with user_name but no user_token sends the name with an
			// empty token.
			JSONObject obj = new JSONObject(oauthUrl);
			userName = obj.getString("user_name");
			token = obj.getString("user_token");
			if (SdkConfig.DEBUG) {
				// The token is masked in the debug log and the user name is printed.
				Log.d(tag, "requestIdsOauth->user_name/user_token:" + userName + "/" + "***");
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		SdkContext context = SdkContext.getInstance();

		Context c = context.getContext();
		String udid = DeviceInfo.getUdid(c);
		String nudid = DeviceIdUtil.getNudid(c);
		String channelId = context.getChannelId();
		String imei = DeviceInfo.getImei(c);
		HashMap map = new HashMap();
		map.put("udid", udid);
		map.put("nudid", nudid);
		map.put("channel_id", channelId);
		map.put("imei", imei);
		map.put("user_name", userName);
		map.put("user_token", token);
		// The six values go as parameters to the sns/nduoLogin path, and the caller's callback is
		// wrapped together with this adapter.
		requestOauth("GET", "sns/nduoLogin", map, new NduoOauthCallback(this, oauthCallback));
	}

	@Override
	public void setSnsLoginInfo(String info) {
		String id = "";
		try{
			JSONObject obj = new JSONObject(info);
			// The stored id is taken from the user_token field; on bad JSON or a missing key it
			// stays "" and still replaces any earlier id.
			id = obj.getString("user_token");
			if (SdkConfig.DEBUG) {
				Log.d(tag, "user_id:" + id);
			}
		}
		catch(Exception e){
			Log.d(tag,"Json exception at setSnsLoginInfo:" + e);
		}
		snsLoginInfo.put("id", id);
	}

	@Override
	public HashMap<String, String> getSnsLoginInfo() {
		return snsLoginInfo;
	}

    @Override
    public void logout(Context aInstance, PluginCallback aCallback) {
        // Forwarded with the Activity cast, so a non-Activity context throws before the plugin is
        // reached.
        invoke(getDeclaredMethod("logout", Activity.class, PluginCallback.class), (Activity) aInstance, aCallback);
    }
}
