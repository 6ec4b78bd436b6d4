/*
 * Forwards each SDK call to the QQ/WeChat plugin class by reflection, looking the method up anew
 * on every call, so a missing method is only logged and the call does nothing. initialize must run
 * first, because it stores the QQ and WeChat app ids that requestIdsOauth later sends as appid.
 * The plugin's login JSON is read over LOGIN_KEYS twice: once for the server exchange and once for
 * the kept sign-in info.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.util.DeviceIdUtil;
import com.s1.lib.util.DeviceInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter that forwards SDK calls through reflection to the QQ/WeChat plugin, which needs the QQ
 * app id and salt key, the WeChat app id and salt, and the pay rate (game coins to one yuan). The
 * plugin signs in with QQ or WeChat as the SDK value LoginType (qqlogin or wechatlogin) asks.
 */
public class ApiMSDK extends ApiBase implements ProguardMethod {

    /**
     * ApiBase loads the plugin by this name, so it must match the plugin class present in the
     * build.
     */
    final private String pluginClassName = "com.tellerex.idreamsky.plugin.SdkPluginMSDK";

    /**
     * The login JSON's keys, sent to the server's sign-in exchange and kept as the sign-in info.
     */
    private static final String[] LOGIN_KEYS = {"openid", "openkey", "platform", "pf", "pfkey", "user_id", "pay_token"};

    /**
     * Set by initialize from the channel config and read by requestIdsOauth; a key missing from
     * the config leaves null here, and ApiRequest.encode then drops the appid param.
     */
    private static String appId = "";
    private static String wxAppId = "";

    public ApiMSDK() {
    }

    @Override
    String getClassName() {
        return pluginClassName;
    }

    @Override
    public int getPaymentMethod() {
        // showChargePage puts this into the charge extras as paymethod.
        return 88;
    }

    @Override
    Class<?> getSonClass() {
        return this.getClass();
    }

    @Override
    public void initialize(Context context, Map<String, Object> extras, PluginCallback cb) {
        if (SdkConfig.DEBUG) {
            Log.d(tag, "initialize()");
        }
        Map<String, Object> config = SdkContext.getInstance().getChannelConfig();
        appId = (String) config.get("MSDK_APP_ID");
        wxAppId = (String) config.get("MSDK_WX_APP_ID");
        // 初始化的方法有七个参数：主Activity、主回调函数、appId、saltKey、wxAppId、wxSalt、payrate
        Method func = getDeclaredMethod("init", Activity.class, PluginCallback.class, String.class, String.class,
                String.class, String.class, String.class);
        // context must be an Activity, the type init declares; otherwise Method.invoke throws, and
        // ApiBase.invoke logs the failure and returns null.
        invoke(func, context, cb, appId, config.get("MSDK_SALT_KEY"), wxAppId, config.get("MSDK_WX_SALT"),
                config.get("MSDK_PAY_RATE"));
    }

    @Override
    public void showLoginView(Context context, Map<String, Object> extras, PluginCallback cb) {
        if (SdkConfig.DEBUG) {
            Log.d(tag, "showLoginView() LoginType:" + SdkContext.getInstance().getValue("LoginType"));
        }
        Method func = getDeclaredMethod("login", Activity.class, PluginCallback.class);
        invoke(func, context, cb);
    }

    /**
     * extras must be non-null and mutable, since paymethod is added to it before the plugin
     * receives it.
     */
    @Override
    public void showChargePage(Activity context, Map<String, Object> extras, PluginCallback cb) {
        // The plugin confirms the order at the server with this pay method.
        extras.put("paymethod", getPaymentMethod());
        Method func = getDeclaredMethod("pay", Activity.class, Map.class, PluginCallback.class);
        invoke(func, context, extras, cb);
    }

    @Override
    public void showDashboard(Context context, Map<String, Object> extras, PluginCallback cb) {
        Method func = getDeclaredMethod("showDashboard", Activity.class, PluginCallback.class);
        invoke(func, context, cb);
    }

    @Override
    public void logout(Context context, PluginCallback cb) {
        Method func = getDeclaredMethod("logout", Activity.class, PluginCallback.class);
        invoke(func, context, cb);
    }

    @Override
    public void exit(Context context, PluginCallback cb) {
        Method func = getDeclaredMethod("exit", Activity.class, PluginCallback.class);
        invoke(func, context, cb);
    }

    /**
     * Builds the exchange params from the login JSON plus this device's ids and the channel id,
     * then sends them as a GET to sns/msdkLogin; the server's text reaches cb on the main looper.
     */
    @Override
    public void requestIdsOauth(String loginJson, OauthCallback cb) {
        Context context = SdkContext.getInstance().getContext();
        HashMap<String, String> parameters = new HashMap<String, String>(0);
        try {
            JSONObject jo = new JSONObject(loginJson);
            for (String key : LOGIN_KEYS) {
                // optString gives an empty string for a missing key, so every key is still sent
                // when the JSON lacks it.
                parameters.put(key, jo.optString(key));
            }
        } catch (Exception e) {
            // Bad JSON is only logged: the request still goes out with the keys filled so far and
            // the device params.
            Log.d(tag, "Json exception at requestIdsOauth:" + e);
        }
        // The platform value picks the app id: "qq" sends appId, and any other value, including a
        // missing one, sends wxAppId.
        parameters.put("appid", "qq".equals(parameters.get("platform")) ? appId : wxAppId);
        parameters.put("udid", DeviceInfo.getUdid(context));
        parameters.put("nudid", DeviceIdUtil.getNudid(context));
        parameters.put("imei", DeviceInfo.getImei(context));
        parameters.put("channel_id", SdkContext.getInstance().getChannelId());
        requestOauth("GET", "sns/msdkLogin", parameters, cb);
    }

    /**
     * Writes into the shared snsLoginInfo map key by key, overwriting an earlier sign-in's
     * entries; bad JSON leaves the keys from the failed one onward as they were.
     */
    @Override
    public void setSnsLoginInfo(String loginJson) {
        try {
            JSONObject jo = new JSONObject(loginJson);
            for (String key : LOGIN_KEYS) {
                snsLoginInfo.put(key, jo.optString(key));
            }
        } catch (Exception e) {
            Log.d(tag, "Json exception at setSnsLoginInfo:" + e);
        }
    }

    @Override
    public void onCreate(Context context, Bundle bundle) {
        // Each lifecycle call passes the context on as the plugin's Activity argument.
        invoke(getDeclaredMethod("onCreate", Activity.class), context);
    }

    @Override
    public void onStart(Context context) {
        invoke(getDeclaredMethod("onStart", Activity.class), context);
    }

    @Override
    public void onResume(Context context) {
        invoke(getDeclaredMethod("onResume", Activity.class), context);
    }

    @Override
    public void onPause(Context context) {
        invoke(getDeclaredMethod("onPause", Activity.class), context);
    }

    @Override
    public void onStop(Context context) {
        invoke(getDeclaredMethod("onStop", Activity.class), context);
    }

    @Override
    public void onDestroy(Context context) {
        invoke(getDeclaredMethod("onDestroy", Activity.class), context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The method is looked up with int.class parameters; Method.invoke unboxes the Integer
        // arguments.
        invoke(getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class), requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        invoke(getDeclaredMethod("onNewIntent", Intent.class), intent);
    }
}
