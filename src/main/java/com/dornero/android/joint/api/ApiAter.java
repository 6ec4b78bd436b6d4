/*
 * Adapts a second channel plugin to ApiBase, forwarding calls through getDeclaredMethod and
 * invoke. initialize stores cpId, apiKey and apiId in fields, taken from the manifest or the
 * channel config, and showChargePage later adds them to the payment map. For payments to carry
 * credentials, initialize must therefore run before showChargePage. The login response is a plain
 * "id_name" string rather than JSON, and requestIdsOauth and setSnsLoginInfo split it on the
 * underscore.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.s1.lib.config.SdkConfig;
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

public class ApiAter  extends ApiBase implements ProguardMethod {
	private final String pluginClassName = "com.ater.idreamsky.plugin.SdkPluginAter";
	/**
	 * These three fields are null until initialize assigns them and are read again only by
	 * showChargePage.
	 */
	private String cpId;//cpID
	private String apiKey;
	private String apiId; //应用ID
	private HashMap<String, String> loginInfo = new HashMap<String, String>();
	@Override
	String getClassName() {
		return pluginClassName;
	}

	@Override
	public int getPaymentMethod() {
		return 136;
	}

	@Override
	Class<?> getSonClass() {
		return super.getClass();
	}

	@Override
	public void initialize(Context context, Map<String, Object> param, PluginCallback handler) {
        String appOrientation;
		String isread = ManifestUtil.getMetaData(context, "IS_READ_FROM_ANDROIDMANIFEST");
        if(isread!=null&&isread.equals("true")){
        	Log.d("Stargames", "开启星辰模式！");
			cpId = ManifestUtil.getMetaData(context, "ATER_CP_ID");
            appOrientation = ManifestUtil.getMetaData(context, "ATER_APP_ORITATION");
            apiId = ManifestUtil.getMetaData(context, "ATER_API_ID");
        	apiKey = ManifestUtil.getMetaData(context, "ATER_API_KEY");
        }else{
        	Log.d("Stargames", "不开启星辰模式！");
			apiId = (String)SdkContext.getInstance().getChannelConfig().get("ATER_API_ID");
			apiKey = (String)SdkContext.getInstance().getChannelConfig().get("ATER_API_KEY");
			cpId = (String)SdkContext.getInstance().getChannelConfig().get("ATER_CP_ID");
            appOrientation = (String)SdkContext.getInstance().getChannelConfig().get("ATER_APP_ORITATION");
        }
        if (SdkConfig.DEBUG) {
        	Log.d(tag, "appid="+apiId+" appKey="+apiKey +" cpId="+cpId +"  appOritation="+appOrientation + " read from manifest=" + isread);
        }
		// Each "".equals(x) is false for null, so checking it before the null test cannot throw.
		// appOrientation is not checked. A null handler throws NullPointerException here.
		if("".equals(apiId)||apiId==null||"".equals(apiKey)||apiKey==null||"".equals(cpId)||cpId==null){
			handler.onHandlePluginResult(new PluginResult(PluginResult.ResultCode.ERROR));
		} else {
			// The plugin's init receives only the orientation and app id. The key and cp id stay
			// in this object for payments.
			Method m = getDeclaredMethod("init", Activity.class, String.class, String.class, PluginCallback.class);
			invoke(m, (Activity)context, appOrientation, apiId, handler);
		}
	}

	@Override
	public void showLoginView(Context context, Map<String, Object> param, PluginCallback handler) {
		Method m = getDeclaredMethod("login", Activity.class, PluginCallback.class);
		invoke(m, (Activity)context, handler);
	}

	@Override
	public void requestIdsOauth(String response, OauthCallback callback) {
		Context context = SdkContext.getInstance().getContext();
		// The response is expected as "id_name". Without an underscore, array[1] throws
		// ArrayIndexOutOfBoundsException; for "7_a_b" the name is "a_b".
		String[] array = response.split("_", 2);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("udid", DeviceInfo.getUdid(context));
		params.put("nudid", SdkContext.getInstance().getNudid());
		params.put("channel_id", SdkContext.getInstance().getChannelId() );
		params.put("imei", DeviceInfo.getImei(context));
		params.put("user_id", array[0]);
		 
		params.put("user_name", array[1]);
		requestOauth("GET", "sns/atetLogin", params, callback);

	}

	@Override
	public void showChargePage(Activity activity, Map<String, Object> param, PluginCallback handler) {
		// Writes into the caller's map, replacing any existing appkey, appid or cpid entries
		// before the whole map is passed to pay.
		param.put("appkey", apiKey);
		param.put("appid", apiId);
		param.put("cpid", cpId);
		Method m = getDeclaredMethod("pay", Activity.class, Map.class, PluginCallback.class);
		invoke(m, activity, param, handler);
	}

	@Override
	public void logout(Context context, PluginCallback handler) {
		// Only logs. The handler is never called, so a caller waiting on it gets no result.
		Log.d(tag, "logout method is invalid！");
	}


	@Override
	public void exit(Context context, PluginCallback handler) {
		Method m = getDeclaredMethod("exit", PluginCallback.class);
		// Only the handler is passed, so this exit needs no Context.
		invoke(m, handler);
	}

	@Override
	public void setSnsLoginInfo(String loginInfo) {
		// The split has no limit, so "7_a_b" gives "7", and a string with no underscore is stored
		// whole. A null loginInfo throws NullPointerException.
		String user_id = loginInfo.split("_")[0];
		
		this.loginInfo.put("id", user_id);
	}

	@Override
	public HashMap<String, String> getSnsLoginInfo() {
		return loginInfo;
	}
	
}
