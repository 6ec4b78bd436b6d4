/*
 * Forwards SDK calls to a channel plugin through reflective method lookups. initialize first
 * resolves gameId and cpId from manifest meta-data or from the channel config, and it calls the
 * plugin's init only when both are non-empty. Login, payment, logout, exit and floating-view calls
 * pass the Activity and callback straight through, and pause does nothing. requestIdsOauth parses
 * sid and access_token from the plugin's login JSON and sends them, with device identifiers, to
 * sns/tgpLogin.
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

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Api2324 extends ApiBase implements ProguardMethod {

    private static final String pluginClassName = "com.game2324.idreamsky.plugin.SdkPlugin2324";
    /**
     * Written in initialize and declared volatile, so a write is visible to other threads; both
     * stay null until initialize reads them.
     */
    private volatile String gameId;
    private volatile String cpId;

    @Override
    String getClassName() {
        return pluginClassName;
    }

    @Override
    public int getPaymentMethod() {
        return 76;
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
        // 初始化的方法有四个参数：主Activity、主回调函数、gameId、cpId
        try {
            // The manifest branch runs only when this meta-data value is exactly "true"; any other
            // value, or none, reads from the channel config.
            String applicationID = ManifestUtil.getMetaData(context, "IS_READ_FROM_ANDROIDMANIFEST");

            if (applicationID != null && applicationID.equals("true")) {
                if (SdkConfig.DEBUG) {
                    Log.i(tag, "开启Acme模式！");
                }

                Log.i("Acme", "开启Acme模式！");

                gameId = ManifestUtil.getMetaData(context, "2324_GAMEID");
                cpId = ManifestUtil.getMetaData(context, "2324_CPID");

            } else {
                Log.i("Acme", "不开启Acme模式！");

                // These casts throw ClassCastException for a config value that is not a String,
                // and the catch below reports that failure with the same toast.
                gameId = (String) SdkContext.getInstance().getChannelConfig().get("2324_GAMEID");
                cpId = (String) SdkContext.getInstance().getChannelConfig().get("2324_CPID");
            }

            // A missing or empty id returns before the reflective init call, so the plugin is not
            // initialized and cb is never handed to it.
            if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(cpId)) {
                Log.e(tag, "初始化失败，请检查渠道gameId或cpId的设置");
                makeToast(context, "初始化失败，请检查渠道gameId或cpId的设置");
                return;
            }

        } catch (Exception e) {
            // getMessage can be null; a message is logged only when it is non-null and only in
            // debug builds, while the toast is always shown.
            String err = e.getMessage();

            if (SdkConfig.DEBUG && err != null) {
                Log.e(tag, err);
            }

            makeToast(context, "初始化失败，请检查渠道gameId或cpId的设置");
            return;
        }

        // The plugin's init takes the callback before the two ids, an order that differs from the
        // other adapters.
        Method func = getDeclaredMethod("init", Activity.class, PluginCallback.class, String.class, String.class);
        invoke(func, context, cb, gameId, cpId);
    }

    @Override
    public void showLoginView(Context context, Map<String, Object> extras, PluginCallback cb) {
        Method func = getDeclaredMethod("login", Activity.class, PluginCallback.class);
        invoke(func, (Activity) context, cb);
    }

    @Override
    public void showChargePage(Activity context, Map<String, Object> extras, PluginCallback cb) {
        // The whole extras map is forwarded, and the plugin reads the payment fields itself.
        Method func = getDeclaredMethod("pay", Activity.class, Map.class, PluginCallback.class);
        invoke(func, context, extras, cb);
    }

    @Override
    public void logout(Context context, PluginCallback prh) {
        Method func = getDeclaredMethod("logout", Activity.class, PluginCallback.class);
        invoke(func, context, prh);
    }

    @Override
    public void pause(Context context, PluginCallback cb) {
        // 不做处理
    }

    @Override
    public void exit(Context context, PluginCallback cb) {
        Method func = getDeclaredMethod("exit", Activity.class, PluginCallback.class);
        invoke(func, context, cb);
    }

    @Override
    public void showFloatView(Context context) {
        Method func = getDeclaredMethod("showFloatView", Activity.class);
        invoke(func, context);
    }

    @Override
    public void dismissFloatView(Context context) {
        Method func = getDeclaredMethod("dismissFloatView", Activity.class);
        invoke(func, context);
    }

    @Override
    public void requestIdsOauth(final String accessToken, OauthCallback cb) {
        String channelId;
        String sid, token;
        // Both start empty, so a JSON failure still sends the request; a field parsed before the
        // failure keeps its value.
        sid = token = "";

        try {
            JSONObject json = new JSONObject(accessToken);
            sid = json.getString("sid");
            token = json.getString("access_token");
        } catch (JSONException e) {
            Log.d("2324sdk", "Json exception at requestIdsOauth:" + e);
        }

        Context context = SdkContext.getInstance().getContext();
        HashMap<String, String> parameters = new HashMap<String, String>();

        // ■基本参数
        String udid = DeviceInfo.getUdid(context);
        String nudid = DeviceIdUtil.getNudid(context);
        channelId = SdkContext.getInstance().getChannelId();
        String imei = DeviceInfo.getImei(context);
        parameters.put("udid", udid);
        parameters.put("nudid", nudid);
        parameters.put("channel_id", channelId);
        parameters.put("imei", imei);
        parameters.put("sid", sid);
        parameters.put("access_token", token);
        parameters.put("verify", "1");
        // The caller's callback is passed to requestOauth directly, with no channel-specific
        // wrapper.
        requestOauth("GET", "sns/tgpLogin", parameters, cb);
    }
}
