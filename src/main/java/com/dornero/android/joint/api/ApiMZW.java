/*
 * Adapts the host SDK's plugin calls to a channel plugin class that is named only by a string.
 * Each call passes a method name and parameter types to getDeclaredMethod and the Activity-cast
 * context and arguments to invoke, both inherited from ApiBase. Init, login, pay, exit and logout
 * are forwarded this way, and dashboard and float view do nothing. Server login is built here
 * instead: device identifiers, the channel id and the token are joined into a query string that
 * requestOauth sends with GET.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultCode;
import com.s1.lib.util.DeviceIdUtil;
import com.s1.lib.util.DeviceInfo;

import java.util.Map;

public class ApiMZW extends ApiBase implements ProguardMethod {

    /**
     * Returned from getClassName as the plugin class this adapter targets.
     */
    private final String pluginClassName = "com.muzhiwan.sdk.idreamsky.plugin.SdkPluginMZW";

    @Override
    public void initialize(Context context, Map<String, Object> paramMap, PluginCallback callback) {

        // The cast means initialize needs an Activity; any other Context throws ClassCastException
        // before invoke runs.
        invoke(getDeclaredMethod("init", Activity.class, PluginCallback.class), (Activity) context, callback);
    }

    @Override
    public void showLoginView(Context context, Map<String, Object> paramMap, PluginCallback callback) {

        invoke(getDeclaredMethod("login", Activity.class, PluginCallback.class), (Activity) context, callback);
    }

    @Override
    public int getPaymentMethod() {
        return 68;
    }

    @Override
    public void showChargePage(Activity context, Map<String, Object> paramMap, PluginCallback callback) {

        String orderId = (String) paramMap.get("orderId");
        String gameId = (String) paramMap.get("gameId");

        // Writes into the caller's map so the plugin receives both ids joined by an underscore,
        // e.g. orderId "A1" and gameId "7" give extra "A1_7"; a missing id appears as the text
        // "null".
        paramMap.put("extra", orderId + "_" + gameId);

        invoke(getDeclaredMethod("pay", Activity.class, Map.class, PluginCallback.class), context, paramMap, callback);
    }

    @Override
    public void showDashboard(Context context, Map<String, Object> paramMap, PluginCallback callback) {

    }

    @Override
    public void showFloatView(Context context) {

    }

    @Override
    public void exit(Context context, PluginCallback callback) {

        // OK is reported right after invoke returns, with no result taken from the plugin, and a
        // null callback is allowed.
        invoke(getDeclaredMethod("exit", Activity.class), (Activity) context);
        if (callback != null) {
            callback.onHandlePluginResult(new PluginResult(ResultCode.OK));
        }
    }

    @Override
    public void pause(Context context, PluginCallback callback) {

        // Nothing is forwarded to the plugin; pause only reports OK.
        if (callback != null) {
            callback.onHandlePluginResult(new PluginResult(ResultCode.OK));
        }
    }

    @Override
    public void requestIdsOauth(String oauthUrl, OauthCallback oauthCallback) {

        SdkContext context = SdkContext.getInstance();

        Context c = context.getContext();
        String udid = DeviceInfo.getUdid(c);
        String nudid = DeviceIdUtil.getNudid(c);
        String channelId = context.getChannelId();
        String imei = DeviceInfo.getImei(c);

        // The oauthUrl argument is used as the access token, and every value is concatenated as
        // is, without URL encoding.
        String url = "sns/mzwLogin?udid=" + udid + "&nudid=" + nudid + "&access_token=" + oauthUrl
                + "&channel_id=" + channelId + "&imei=" + imei;

        requestOauth("GET", url, null, oauthCallback);
    }

    @Override
    Class<?> getSonClass() {
        return getClass();
    }

    @Override
    String getClassName() {
        return pluginClassName;
    }

    @Override
    public void logout(Context context, PluginCallback callback) {
        // Same pattern as exit: the plugin is called first, then OK is reported if a callback was
        // given.
        invoke(getDeclaredMethod("logout", Activity.class), (Activity) context);
        if (callback != null) {
            callback.onHandlePluginResult(new PluginResult(ResultCode.OK));
        }
    }
}
