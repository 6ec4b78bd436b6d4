/*
 * Bridges the host SDK to a channel plugin class given by name, forwarding each call as a method
 * name and parameter types through getDeclaredMethod and invoke from ApiBase. initialize must get
 * a non-null callback. It resolves three channel credentials and reports ERROR without calling the
 * plugin's init if any of them is empty. requestIdsOauth parses the plugin's JSON login result and
 * sends its fields plus device identifiers to the server through requestOauth, wrapping the
 * caller's callback in MumayiOauthCallback along with this instance. setSnsLoginInfo fills a map
 * that getSnsLoginInfo exposes.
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

public class ApiMuMaYi extends ApiBase implements ProguardMethod{

    private final String pluginClassName = "com.mumayi.idreamsky.plugin.SdkPluginMMY";
    /**
     * Holds only the key "id"; getSnsLoginInfo returns this same instance, so callers see later
     * updates.
     */
    private HashMap<String, String> snsLoginInfo = new HashMap<String, String>();

    public ApiMuMaYi() {
    	if (SdkConfig.DEBUG) {
            Log.d(tag, "ApiMuMaYi");
        }
    }

    @Override
    String getClassName() {
        return pluginClassName;
    }

    @Override
    public int getPaymentMethod() {
        return 141;
    }

    @Override
    Class<?> getSonClass() {
        return getClass();
    }

    @Override
    public void initialize(Context aInstance,
                           Map<String, Object> paramMap,
                           PluginCallback aCallback) {
        // A null callback is rejected up front because every failure path below reports through
        // it.
        if (aCallback == null) {
            throw new NullPointerException("initialize error, for  PluginResultHandler is null");
        }

        String appId = null;
        String appKey = null;
        String gameName = null;

        try {
            // in test mode the channel keys come from the manifest meta-data, otherwise from the SDK config
            String isContainTestModel = ManifestUtil.getMetaData(aInstance, "IS_READ_FROM_ANDROIDMANIFEST");
            // Only the exact string "true" selects the manifest; a missing key or any other value,
            // including "TRUE", falls back to the channel config.
            if (isContainTestModel !=null && isContainTestModel.equals("true")) {
                if (SdkConfig.DEBUG) {
                    Log.i(tag, "开启乐逗模式！");
                }
                Log.i("IDreamsky", "开启乐逗模式！");
                appId = ManifestUtil.getMetaData(aInstance, "MUMAYI_APP_ID");
                appKey = ManifestUtil.getMetaData(aInstance, "MUMAYI_APP_KEY");
                gameName = ManifestUtil.getMetaData(aInstance, "MUMAYI_GAME_NAME");
            }else{
                Log.i("IDreamsky", "不开启乐逗模式！");
                appId = (String) SdkContext.getInstance().getChannelConfig().get("MUMAYI_APP_ID");
                appKey = (String) SdkContext.getInstance().getChannelConfig().get("MUMAYI_APP_KEY");
                gameName = (String) SdkContext.getInstance().getChannelConfig().get("MUMAYI_GAME_NAME");
            }

            // TextUtils.isEmpty treats null and "" alike, so a key missing from either source
            // fails here: the callback gets ERROR, a toast is shown, and the plugin's init is
            // never called.
            if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(gameName)){
                aCallback.onHandlePluginResult(new PluginResult(ResultCode.ERROR));
                Log.e(tag, "初始化失败，请检查渠道appID或appKey或gameName的设置!");
                makeToast(aInstance, "初始化失败，请检查渠道appid或appkey或gameName的设置!");
                return;
            }
        } catch (Exception e) {
            // Any exception from the lookups, such as a ClassCastException from a non-String
            // config value, also ends with ERROR and no init call.
            Log.e(tag, e.getMessage());
            if (aCallback != null) {
                aCallback.onHandlePluginResult(new PluginResult(ResultCode.ERROR));
            }
            return;
        }

        // Reached only when appId, appKey and gameName are all non-empty; the context is passed
        // without a cast.
        invoke(getDeclaredMethod("init", Activity.class, String.class, String.class, String.class, PluginCallback.class),
               aInstance, appId, appKey, gameName, aCallback);
    }

    @Override
    public void showDashboard(Context context, Map<String, Object> paramMap, PluginCallback callback) {
        invoke(getDeclaredMethod("enterCenter", Activity.class, PluginCallback.class), (Activity) context, callback);
    }


    @Override
    public void showLoginView(Context aInstance, Map<String, Object> paramMap,
                              PluginCallback aCallback) {

        invoke(getDeclaredMethod("login", Activity.class, PluginCallback.class), (Activity) aInstance, aCallback);
    }

    @Override
    public void showChargePage(Activity aInstance, Map<String, Object> paramMap,
                               PluginCallback aCallback) {

        String order = (String)paramMap.get("orderId");
        String name = (String)paramMap.get("productName");
        String gameId = (String)paramMap.get("gameId");
        String server = (String)paramMap.get("serverId");
        // A missing product name becomes an empty string, while missing order, game or server ids
        // pass through as null.
        if (name == null) {
            name ="";
        }
        // Unboxing throws NullPointerException if wapMoney is absent. Prices below 1 are raised to
        // 1, e.g. 0.5 becomes 1, while 1.5 passes unchanged.
        float price = (Float)paramMap.get("wapMoney");
        if (price < 1) {
            price = 1;
        }
        invoke(getDeclaredMethod("pay", Activity.class, String.class, float.class, String.class, String.class, String.class, PluginCallback.class),
               aInstance, order, price, name, server, gameId, aCallback);
    }

    @Override
    public void showFloatView(Context aInstance) {
        invoke(getDeclaredMethod("showFloatView", Activity.class), (Activity) aInstance);
    }

    @Override
    public void changeAccount(Context aInstance, PluginCallback aCallback) {

        invoke(getDeclaredMethod("changeAccount", Activity.class, PluginCallback.class),
               (Activity) aInstance, aCallback);
    }

    @Override
    public void exit(Context aInstance, PluginCallback aCallback) {
        // Unlike the other forwards, the context is not cast to Activity here.
        invoke(getDeclaredMethod("exit", Activity.class, PluginCallback.class), aInstance, aCallback);
    }

    @Override
    public void requestIdsOauth(String oauthUrl, OauthCallback oauthCallback) {

        String userId = "";
        String token = "";
        String userName = "";
        try {
            // Fields are read in the order token, uid, username. A parse error or a missing key
            // stops at that point, so earlier fields keep their values and later ones stay empty.
            // For example, JSON with token and username but no uid sends the token with empty uid
            // and username.
            JSONObject obj = new JSONObject(oauthUrl);
            token = obj.getString("token");
            userId = obj.getString("uid");
            userName = obj.getString("username");
            if (SdkConfig.DEBUG) {
                // The token is masked in the debug log, while uid and username are printed.
                Log.d(tag, "requestIdsOauth->token/usrId/username:" + "***" + "/" + userId + "/" + userName);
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
        map.put("token", token);
        map.put("uid", userId);
        map.put("username", userName);
        // All seven values go as parameters to the sns/mumayiLogin path, and the caller's callback
        // is wrapped together with this adapter.
        requestOauth("GET", "sns/mumayiLogin", map, new MumayiOauthCallback(this, oauthCallback));
    }
    
    @Override
	public void setSnsLoginInfo(String info) {
		String id = "";
		try{
			// On bad JSON or a missing uid, id stays "" and is still stored, replacing any earlier
			// id.
			JSONObject obj = new JSONObject(info);
			id = obj.getString("uid");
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
   public  void logout(Context aInstance, PluginCallback aCallback) {
        // Forwarded with the Activity cast, so a non-Activity context throws before the plugin is
        // reached.
        invoke(getDeclaredMethod("logout", Activity.class, PluginCallback.class),
               (Activity) aInstance, aCallback);
    }
}
