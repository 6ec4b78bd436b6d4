/*
 * Connects the SDK to a channel plugin class through reflection. initialize reads appId and appKey
 * from manifest meta-data or from the channel config and passes them to the plugin's init. Login,
 * payment, account switching, exit, and the Activity lifecycle and intent events are forwarded the
 * same way. requestIdsOauth sends the plugin's token, gid and pid, along with device identifiers
 * and the stored appId, to sns/s37wanLogin. Because appId and appKey are static, every instance
 * shares the values stored by the latest initialize.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import org.json.JSONObject;

public class Api37Gwan extends ApiBase implements ProguardMethod {

    final private String pluginClassName = "com.fivegwan.idreamsky.plugin.FiveGwanSDK";

    public Api37Gwan() {
    }

    /**
     * Static and initially empty, so requestIdsOauth sends the appId stored by the last
     * initialize, or "" if initialize has never stored one.
     */
    private static String appId = "";
    private static String appKey = "";

    @Override
    String getClassName() {
        return pluginClassName;
    }

    @Override
    public int getPaymentMethod() {
        return 82;
    }

    @Override
    Class<?> getSonClass() {
        return this.getClass();
    }

    @Override
    public void initialize(Context context, Map<String, Object> extras, PluginCallback cb) {
        // The outer catch swallows anything the inner one does not cover, such as an exception
        // from the manifest read. Execution then falls through to the plugin's init call with
        // whatever appId and appKey were already stored.
        try {
            if (SdkConfig.DEBUG) {
                Log.d(tag, "initialize()");
            }

            String applicationID = ManifestUtil.getMetaData(context, "IS_READ_FROM_ANDROIDMANIFEST");
            try {
                // The meta-data value must equal "true" to read from the manifest; otherwise the
                // values come from the channel config.
                if (applicationID != null && applicationID.equals("true")) {
                    if (SdkConfig.DEBUG) {
                        Log.i(tag, "开启Acme模式！");
                    }
                    Log.i("Acme", "开启Acme模式！");
                    appId = ManifestUtil.getMetaData(context, "5GWAN_APP_ID");
                    appKey = ManifestUtil.getMetaData(context, "5GWAN_APP_KEY");
                } else {
                    appId = (String) SdkContext.getInstance().getChannelConfig().get("5GWAN_APP_ID");
                    appKey = (String) SdkContext.getInstance().getChannelConfig().get("5GWAN_APP_KEY");
                }
                // Empty values return before init, so the plugin is not initialized and cb is not
                // handed to it.
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    Log.e(tag, "初始化失败，请检查渠道appid或appkey的设置");
                    makeToast(context, "初始化失败，请检查渠道appid或appkey的设置");
                    return;
                }
            } catch (Exception e) {
                String err = e.getMessage();
                if (SdkConfig.DEBUG && err != null) {
                    Log.e(tag, err);
                }
                // Unlike the outer catch, a failure here shows the toast and stops initialization.
                makeToast(context, "初始化失败，请检查渠道appid或appkey的设置");
                return;
            }

        } catch (Exception e) {

        }
        // 初始化的方法有四个参数：
        // 主Activity、appId、appKey、主回调函数
        Method func = getDeclaredMethod("init", Activity.class, String.class, String.class, PluginCallback.class);
        // Passes the static fields, so if this call's reads hit the outer catch, values from an
        // earlier initialize are used.
        invoke(func, context, appId, appKey, cb);
    }

    @Override
    public void showLoginView(Context context, Map<String, Object> extras, PluginCallback cb) {
        if (SdkConfig.DEBUG) {
            Log.d(tag, "showLoginView()");
        }

        Method func = getDeclaredMethod("login", Activity.class, PluginCallback.class);
        invoke(func, context, cb);
    }

    @Override
    public void showChargePage(Activity context, Map<String, Object> extras, PluginCallback cb) {
        // 付款的方法有6个参数：主Activity、商品描述、价格（元）、CP订单号、gameId、主回调函数
        Float productPrice = (Float) extras.get("wapMoney");
        String cpOrderId = (String) extras.get("orderId");
        String productDesc = (String) extras.get("productName");
        // The "gameId" extra is passed fifth, the position the plugin comment lists as gameId.
        String userId = (String) extras.get("gameId");
        if (productDesc == null) {
            productDesc = "";
        }
        Method func = getDeclaredMethod("pay", Activity.class, String.class, Float.class, String.class, String.class, PluginCallback.class);
        invoke(func, context, productDesc, productPrice, cpOrderId, userId, cb);
    }

    @Override
    public void logout(Context context, PluginCallback prh) {
        Method func = getDeclaredMethod("logout", Activity.class, PluginCallback.class);
        invoke(func, context, prh);
    }

    @Override
    public void exit(Context context, PluginCallback cb) {
        // 退出的方法有2个参数：主Activity、主回调函数
        Method func = getDeclaredMethod("exit", Activity.class, PluginCallback.class);
        invoke(func, context, cb);
    }

    @Override
    public void changeAccount(Context context, PluginCallback cb) {
        // The lookup uses this exact string, so it must match the plugin's declared method name
        // character for character.
        Method func = getDeclaredMethod("changeAcount", Activity.class, PluginCallback.class);
        invoke(func, context, cb);
    }

    @Override
    public void requestIdsOauth(String accessToken, OauthCallback cb) {
        // userId is used only for the debug log; the request carries only token, gid and pid. A
        // field parsed before a JSON failure keeps its value, and the rest stay "".
        String userId;
        String token = "";
        String gid = "";
        String pid = "";

        try {
            JSONObject jo = new JSONObject(accessToken);
            token = jo.getString("token");
            userId = jo.getString("user_id");
            gid = jo.getString("gid");
            pid = jo.getString("pid");
            if (SdkConfig.DEBUG) {
                Log.d(tag, "requestIdsOauth() user_id:" + userId);
            }

        } catch (Exception e) {
            Log.d("Api5Gwan", "Json exception at requestIdsOauth:" + e);
        }

        Context context = SdkContext.getInstance().getContext();

        String udid = DeviceInfo.getUdid(context);
        String nudid = DeviceIdUtil.getNudid(context);
        String channelId = SdkContext.getInstance().getChannelId();
        String imei = DeviceInfo.getImei(context);

        if (SdkConfig.DEBUG) {
            Log.d(tag, "requestIdsOauth()->appid:" + appId);
        }

        // Capacity 0 only sets the starting size; the map grows as the eight entries are added.
        HashMap<String, String> parameters = new HashMap<String, String>(0);
        parameters.put("udid", udid);
        parameters.put("nudid", nudid);
        parameters.put("imei", imei);
        parameters.put("appid", appId);
        parameters.put("channel_id", channelId);
        parameters.put("token", token);
        parameters.put("gid", gid);
        parameters.put("pid", pid);

        // The server's response goes to GwanLoginCallback, which wraps this adapter and the
        // caller's callback.
        requestOauth("GET", "sns/s37wanLogin", parameters, new GwanLoginCallback(this, cb));
    }

    @Override
    public void onResume(Context context) {
        if (SdkConfig.DEBUG) {
            Log.d(tag, "onResume()");
        }
        Method func = getDeclaredMethod("onResume", Activity.class);
        invoke(func, context);
    }

    @Override
    public void onPause(Context context) {
        if (SdkConfig.DEBUG) {
            Log.d(tag, "onPause()");
        }
        Method func = getDeclaredMethod("onPause", Activity.class);
        invoke(func, context);
    }

    @Override
    public void onStop(Context context) {
        if (SdkConfig.DEBUG) {
            Log.d(tag, "onStop()");
        }

        Method func = getDeclaredMethod("onStop", Activity.class);
        invoke(func, context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (SdkConfig.DEBUG) {
            Log.d(tag, "onActivityResult()");
        }

        // The lookup names boxed Integer parameter types, and the int arguments are autoboxed when
        // they are passed on.
        Method func = getDeclaredMethod("onActivityResult", Integer.class, Integer.class, Intent.class);
        invoke(func, requestCode, resultCode, data);

    }

    @Override
    public void onNewIntent(Intent intent) {
        if (SdkConfig.DEBUG) {
            Log.d(tag, "onNewIntent()");
        }

        Method func = getDeclaredMethod("onNewIntent", Intent.class);
        invoke(func, intent);
    }

    @Override
    public void setSnsLoginInfo(String sessionId) {
        // The parameter holds login JSON; only its "user_id" is stored, under "id" in the
        // inherited snsLoginInfo map, and "" is stored when parsing fails.
        String value = "";
        try {
            JSONObject jo = new JSONObject(sessionId);
            value = jo.getString("user_id");

            if (SdkConfig.DEBUG) {
                Log.d(tag, "user_id" + value);
            }

        } catch (Exception e) {
            Log.d(tag, "Json exception at setSnsLoginInfo:" + e);
        }
        snsLoginInfo.put("id", value);
    }

    @Override
    public HashMap<String, String> getSnsLoginInfo() {
        // Returns the inherited map itself, so callers see later setSnsLoginInfo updates.
        return snsLoginInfo;
    }
}
