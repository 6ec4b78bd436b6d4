/*
 * Bridges a plugin host to the WGPlatform login API for QQ and WeChat and to UnipayPlugAPI for
 * payment. init must run before everything else: it stores the activity in a static field, opens
 * the preferences, sets the exchange rate, starts WGPlatform, registers a PlatformObserver and
 * creates the payment API. Login calls only start a platform login; the result arrives later in
 * PlatformObserver.OnLoginNotify, which first replays stored orders, then builds a JSON of openid
 * and tokens, passes it to the "login" callback and copies it into the payment fields. pay checks
 * and converts the price, and startPay binds the payment service, shows a loading dialog and asks
 * the server for its time through OrderTimeCallback. The callbacks map ("login", "logout", "pay"),
 * the static payParams and payHandler, and the order table behind orderUri are shared by these
 * paths.
 */
package com.tellerex.idreamsky.plugin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.http.HttpRequest;
import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultCode;
import com.s1.lib.util.DeviceInfo;
import com.tencent.msdk.api.CallbackRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.msdk.tools.Logger;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.tellerex.idreamsky.plugin.db.MSDKContentProvider;

import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ,微信接入IdreamSky
 *
 */
public class SdkPluginMSDK implements ProguardMethod {

    /**
     * Compared with the "LoginType" value read from SdkContext in login to pick the QQ branch.
     */
    private final String qqLoginType = "qqlogin";

    /**
     * Selects the WeChat branch in login; any other LoginType value starts no login.
     */
    private final String wechatLoginType = "wechatlogin";

    /**
     * Set by init and used by insert, query, delete and update to reach the order provider, so the
     * order methods depend on init having run first.
     */
    private static Activity activity = null;

    static {
        // Runs once when the class is loaded; if the native library cannot be found,
        // System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("NativeRQD");
    }

    //QQ相关参数
    private String openKey = "";
    private String openId = "";
    private String payToken = "";
    private String qqAppId = "";
    /**
     * openIdValue, openKeyValue, openIdKeyName and tokenKeyName are filled per platform after
     * login: QQ uses "openid"/"kp_actoken" and WeChat uses "hy_gameid"/"wc_actoken".
     */
    String openIdValue = "";
    String openKeyValue = "";
    String openIdKeyName = "";
    String tokenKeyName = "";
    String payChannel = "";
    String pf = "";
    String pfKey = "";
    String payScene = "";
    /**
     * Same value as qqAppId; init also passes it to WGPlatform as the payment offerId.
     */
    static String appId;
    /**
     * Keyed by operation name; each put replaces the earlier handler, so only the latest "login",
     * "logout" or "pay" handler receives results.
     */
    HashMap<String, PluginCallback> callbacks = new HashMap<String, PluginCallback>(0);

    /**
     * The "tencent_user" private preferences; on a server error, chargeCallBack stores the order
     * id there as both key and value.
     */
    private SharedPreferences prefs;

    private static final String TENCENT_USER = "tencent_user";
    private int pendingCount;


    /**
     * Message.what codes for mainHandler; chargeCallBack sends MSG_SAVE_ORDER with an
     * "orderId_payMethod" string.
     */
    public static final int MSG_SAVE_ORDER = 291;
    public static final int MSG_LOST_ORDER = 292;
    public static final int MSG_QUERY_ORDER = 293;

    /**
     * Set by pay before any validation and checked by chargeCallBack.
     */
    static Map<String, Object> payParams;
    private MSDKContentProvider orderProvider;

    /**
     * Bound to the main looper, so toasts, error results and order messages posted from background
     * threads (chargeCallBack runs a blocking request) run on the UI thread.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    Handler mainHandler = new CallbackHandler(this, Looper.getMainLooper());
    public static final String msdkHandlerName = "msdk_handler";
    public static final String orderIdKey = "orderId";
    public static final String payResultHandlerName = "payPluginResultHandler";

    // ------------------------------------------------
    public static final String msdkPackageName = "com.msdk.idreamsky";
    /**
     * Every order insert, query, update and delete in this class goes through this URI.
     */
    public static final Uri orderUri = Uri.parse("content://" + msdkPackageName
            + "/table_orderID");

    // ------------------------------------------------
    static String TAG = "SdkPluginMSDK";
    /**
     * Each init creates a new observer and registers it with WGPlatform; the static field shares
     * it across instances.
     */
    private static PlatformObserver platformObserver;
    // 登陆方式: qqlogin 或 wechatlogin
    private volatile String loginType;

    /**
     * Stays 10 until init replaces it with the parsed payrate; pay multiplies the price by it and
     * refuses values of zero or less.
     */
    private static volatile int exchangeRate = 10;
    private long lastTimeMillis;
    LoadingDialog loadingHelper;
    /**
     * Set by pay and handed to every LostTask, so it is null in a session where pay has not yet
     * been called.
     */
    private static PluginCallback payHandler;
    static int lastErrorCode = -100;
    /**
     * Static, although it is assigned through this; it is created by init, or again by onCreate or
     * startPay if it is null. onStart and onStop bind and unbind it.
     */
    static UnipayPlugAPI unipayApi = null; // 支付的api
    /**
     * Set again on each startPay from the "openLog" config value; only the exact string "true"
     * enables it.
     */
    boolean openLogEnabled;

    /*
     * 初始化sdk平台
     */
    public void init(Activity activity, PluginCallback pluginResultHandler, String appId,
                     String saltKey, String wxAppId, String wxSalt, String payrate) {

        // Orientation is only logged here (0 for landscape, 1 otherwise).
        int ori = getOrientation(activity);

        // The provider singleton is fetched with the application context, not the activity.
        this.orderProvider = MSDKContentProvider.getInstance(activity
                .getApplicationContext());
        SdkPluginMSDK.activity = activity;
        this.prefs = activity.getSharedPreferences(TENCENT_USER, Context.MODE_PRIVATE);

        SdkPluginMSDK.appId = appId;
        qqAppId = appId;
        // Integer.valueOf needs a whole number: "10" gives 10, while "10.5" or null throws
        // NumberFormatException and stops init before WGPlatform starts.
        SdkPluginMSDK.exchangeRate = Integer.valueOf(payrate);
        if (SdkConfig.DEBUG)
            Log.d(TAG, "or:" + ori + " qq_appid/qq_appkey/wechat_appid/wechat_appkey/rate" + appId
                    + "/***/" + wxAppId + "/***/" + exchangeRate);

        // The QQ app id also serves as offerId, so payment and QQ login share one id.
        MsdkBaseInfo initInfo = new MsdkBaseInfo();
        initInfo.qqAppId = appId;
        initInfo.qqAppKey = saltKey;
        initInfo.wxAppId = wxAppId;
        initInfo.wxAppKey = wxSalt;
        initInfo.offerId = appId;
        // WGPlatform must be initialized before the permission, the observer and handleCallback
        // are set; the observer is registered before handleCallback so results carried by the
        // launch intent have a receiver.
        WGPlatform.Initialized(activity, initInfo);

        WGPlatform.WGSetPermission(16777215);
        // 设置登陆，分享等回调，认真填写和开发回调函数
        platformObserver = new PlatformObserver();
        WGPlatform.WGSetObserver(platformObserver);
        // 获得Activity中的Intent所启动的Callback
        WGPlatform.handleCallback(activity.getIntent());

        // The callback field was built at construction, so it already exists when it is attached
        // here.
        this.unipayApi = new UnipayPlugAPI(activity);
        this.unipayApi.setCallBack(unipayCallBack);

        // OK is reported as soon as setup returns; init reports no failure through the handler.
        if (pluginResultHandler != null) {
            pluginResultHandler.onHandlePluginResult(new PluginResult(
                    ResultCode.OK));
        }

    }

    /**
     * The handler is stored before the activity check, so it stays registered even when the
     * exception is thrown; with a parameter typed Activity, the instanceof test fails only for
     * null.
     */
    public void qqlogin(Activity activity, PluginCallback resultHandler) {
        if (SdkConfig.DEBUG) Log.d(TAG, qqLoginType);
        callbacks.put("login", resultHandler);
        if (!(activity instanceof Activity)) {
            throw new RuntimeException("上下文类型必须为activity");
        }
        // The login result comes back asynchronously through PlatformObserver.OnLoginNotify, which
        // invokes the stored "login" handler.
        WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
    }

    public void wechatLogin(Activity activity, PluginCallback resultHandler) {
        if (SdkConfig.DEBUG) Log.d(TAG, "wechatLogin");

    }

    /**
     * initQQPayParameters qq支付相关方法。 所有QQ支付的方法参数都从这里进行获取。
     *
     * @param paramQQ
     */
    private void initQQPayParameters(JSONObject paramQQ) {
        // Reads the JSON built by OnLoginNotify for QQ; getString throws on a missing key, so
        // fields after that key keep their old values while earlier ones are already overwritten.
        try {

            openIdValue = openId = paramQQ.getString("openid");

            // For QQ, openKeyValue holds the pay_token (token type 2), not the openkey (token type
            // 1).
            openKeyValue = paramQQ.getString("pay_token");

            openIdKeyName = "openid";
            tokenKeyName = "kp_actoken";

            pf = paramQQ.getString("pf");
            pfKey = paramQQ.getString("pfkey");
            // Channel "1" and scene "common" are the same for both platforms.
            payChannel = "1";
            payToken = paramQQ.getString("pay_token");
            payScene = "common";

            openKey = paramQQ.getString("openkey");
        } catch (JSONException e) {
            e.printStackTrace();
            if (SdkConfig.DEBUG && e.getMessage() != null) {
                Log.e(TAG, e.getMessage());
            }
        }

    }

    /**
     * Same sequence as the QQ version, applied to the WeChat login JSON; a JSONException also
     * leaves the fields partly updated.
     */
    private void initWeChatParameters(JSONObject paramWX) {
        try {

            openIdValue = openId = paramWX.getString("openid");

            // For WeChat, openKeyValue is the openkey, which OnLoginNotify filled with the type 3
            // access token.
            openKeyValue = paramWX.getString("openkey");

            openIdKeyName = "hy_gameid";
            tokenKeyName = "wc_actoken";

            pf = paramWX.getString("pf");
            pfKey = paramWX.getString("pfkey");
            payChannel = "1";
            payScene = "common";

            openKey = paramWX.getString("openkey");
        } catch (JSONException e) {
            e.printStackTrace();
            if (SdkConfig.DEBUG && e.getMessage() != null) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * IdreamSky平台Login
     */
    public void login(Activity activity, PluginCallback pluginResultHandler) {
        // As in qqlogin, the handler is registered before the null check on the activity.
        this.callbacks.put("login", pluginResultHandler);
        if (!(activity instanceof Activity)) {
            throw new RuntimeException("上下文类型必须为activity");
        }

        // The platform comes from the shared SdkContext and not from a parameter; if it is null or
        // matches neither type, nothing is started and the handler is never called.
        this.loginType = (String) SdkContext.getInstance().getValue("LoginType");
        if (qqLoginType.equals(this.loginType)) {
            if (SdkConfig.DEBUG) Log.d(TAG, "login LoginType:" + loginType);
            WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
        } else if (wechatLoginType.equals(this.loginType)) {
            if (SdkConfig.DEBUG) Log.d(TAG, "login LoginType:" + loginType);
            WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
        }
    }

    /**
     * 注销
     */
    public void logout(Activity activity, PluginCallback pluginResultHandler) {

        // A null handler leaves any earlier "logout" entry in place.
        if (pluginResultHandler != null) {
            callbacks.put("logout", pluginResultHandler);
        }

        WGPlatform.WGLogout();
        // OK is reported right after WGLogout returns, without waiting for any platform
        // confirmation.
        if (pluginResultHandler != null) {
            pluginResultHandler.onHandlePluginResult(new PluginResult(
                    ResultCode.OK));
        }

    }

    /**
     * 退出
     */
    public void exit(Activity activity, PluginCallback pluginResultHandler) {
        // Exit only acknowledges; no platform call is made.
        if (pluginResultHandler != null) {
            pluginResultHandler.onHandlePluginResult(new PluginResult(
                    ResultCode.OK));
        }
    }

    /**
     * 支付接入
     */

    public void pay(Activity activity, Map<String, Object> paramsMap, PluginCallback pluginResultHandler) {
        // Both statics are replaced before validation, so a rejected call still becomes the pay
        // context that chargeCallBack and LostTask see.
        payParams = paramsMap;
        payHandler = pluginResultHandler;
        // "wapMoney" must be a Float; any other type throws ClassCastException. A null value is
        // first unboxed in the price check, which throws NullPointerException when the network is
        // available.
        Float icePrice = (Float) paramsMap.get("wapMoney");

        if (SdkConfig.DEBUG) Log.d(TAG, "startPay()->money:" + icePrice);

        if (activity == null) {
            throw new RuntimeException("Activity 不可为空!");
        } else {
            // Checks run in order: network, negative price, then exchange rate. A price of zero
            // passes and goes on to payment.
            if (!DeviceInfo.isNetworkAvailable(activity)) {
                this.makeToast("NETWORK_ERROR");
                this.onPayCallBackError(pluginResultHandler);
            } else if (icePrice < 0) {
                this.makeToast("请输入合法的金钱数值!");
                this.onPayCallBackError(pluginResultHandler);
            } else if (exchangeRate <= 0) {
                this.makeToast("请配置合法的兑换比例！");
                if (SdkConfig.DEBUG) Log.e(TAG, "在SkynetConfi中,请配置合法的兑换比例！");
                this.onPayCallBackError(pluginResultHandler);
            } else {
                // Going through the String avoids float widening noise: 0.1f widened directly is
                // 0.10000000149…, but String.valueOf gives "0.1" and so exactly 0.1.
                Double tmpPrice = Double.valueOf(String.valueOf(icePrice));
                NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
                formatter.setMinimumFractionDigits(0);
                // Grouping is off so 12345 prints as "12345", not "12,345". The US locale keeps "."
                // as the decimal separator whatever the device's locale.
                formatter.setGroupingUsed(false);
                // Example: wapMoney 6.5 at rate 10 gives 65.0, formatted as "65"; the number
                // format keeps at most three fraction digits, so 1.2345 × 10 gives "12.345".
                String momey2Pay = String.valueOf(formatter.format(tmpPrice * exchangeRate));

                this.startPay(activity, momey2Pay, pluginResultHandler);
            }
        }
    }


    /*
   使用WGPlatform的时候需要手动调用的一些函数:
    */

    public void showDashboard(Activity activity, PluginCallback pluginResultHandler)
    {
        // Kept for the plugin interface; only logs.
        if (SdkConfig.DEBUG)
            Log.d(TAG, "showDashboard method is invalid!");
    }

    /**
     * Activity.OnCreate时调用
     */
    public void onCreate(Activity activity) {

      if (SdkConfig.DEBUG)  Log.d(TAG, "onCreate");

        // A duplicate game activity is finished and the method returns before any payment setup or
        // intent handling.
        if (WGPlatform.IsDifferentActivity(activity)) {
            Logger.d("Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            activity.finish();
            return;
        }

        // Recreated here when the static API is null, for example in a fresh process where init
        // has not run.
        if (this.unipayApi == null) {
            this.unipayApi = new UnipayPlugAPI(activity);
            this.unipayApi.setCallBack(unipayCallBack);
        }

        // A launch from the hall is not passed to handleCallback here, while onNewIntent passes it
        // in both cases.
        if (WGPlatform.wakeUpFromHall(activity.getIntent())) {
            Logger.d("LoginPlatform is Hall");
        } else {
            Logger.d("LoginPlatform is not Hall");
            WGPlatform.handleCallback(activity.getIntent());
        }
    }

    /**
     * Activity.OnActivityResult时调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are only logged; nothing is forwarded to WGPlatform or the payment API.
        if (SdkConfig.DEBUG)
            Log.d(TAG, "onActivityResult");
    }

    /**
     * Activity.OnNewIntent时调用
     */
    public void onNewIntent(Intent intent) {
        if (SdkConfig.DEBUG)
            Log.d(TAG, "onNewIntent");

        // Both branches call handleCallback; they differ only in what they log.
        if (WGPlatform.wakeUpFromHall(intent)) {
            // 从大厅启动游戏
            Logger.d("LoginPlatform is Hall");
            Logger.d(intent);
            WGPlatform.handleCallback(intent);
        } else {
            Logger.d("LoginPlatform is not Hall");
            Logger.d(intent);
            WGPlatform.handleCallback(intent);
        }
    }

    /**
     * Activity.onStart时调用
     */
    public void onStart(Activity activity) {
        if (SdkConfig.DEBUG)
            Log.d(TAG, "onStart");

        // Requires unipayApi to exist already (from init or onCreate), otherwise this throws
        // NullPointerException; it pairs with the unbind in onStop.
        this.unipayApi.bindUnipayService();
    }

    /**
     * Activity.onResume时调用
     */
    public void onResume(Activity activity) {
        if (SdkConfig.DEBUG)
            Log.d(TAG, "onResume");
        // Forwards the resume to WGPlatform so it can track foreground state.
        WGPlatform.onResume();
    }

    /**
     * Activity.onPause时调用
     */
    public void onPause(Activity activity) {
        if (SdkConfig.DEBUG)
            Log.d(TAG, "onPause");
        WGPlatform.onPause();
    }

    /**
     * Activity.onStop时调用
     */
    public void onStop(Activity activity) {
        if (SdkConfig.DEBUG)
            Log.d(TAG, "onStop");
        // Unbinds the payment service that onStart or startPay bound.
        this.unipayApi.unbindUnipayService();
    }

    /**
     * Activity.OnDestroy时调用
     */
    public void onDestroy(Activity activity) {
        if (SdkConfig.DEBUG)
            Log.d(TAG, "onDestroy");
        // The method name onDestory is the WGPlatform API's own spelling.
        WGPlatform.onDestory(activity);
    }


    /**
     * 支付方法
     *
     * @param icePrice  支付金额
     * @param callback
     */
    private void startPay(Activity activity, String icePrice,
                          PluginCallback callback) {

        // Guards against the static API being null when pay is called before onCreate or init set
        // it.
        if (this.unipayApi == null) {
            this.unipayApi = new UnipayPlugAPI(activity);
            this.unipayApi.setCallBack(unipayCallBack);
        }
        // 启动关闭的服务
        this.unipayApi.bindUnipayService();
        if (SdkConfig.DEBUG)
            Log.d(TAG, "startPay -- price:" + icePrice);

        // chargeCallBack later reads this entry to report a confirmed payment.
        callbacks.put("pay", callback);

        String debug = SdkContext.getInstance().getConfigValue("debug");
        String openLog = SdkContext.getInstance().getConfigValue("openLog");
        if (SdkConfig.DEBUG)
            Log.d(TAG, "startPay->debug:" + debug);
        if (SdkConfig.DEBUG)
            Log.d(TAG, "startPay->openlog:" + openLog);

        // Only the exact string "true" selects the sandbox "test" environment; null or any other
        // value selects "release".
        if (debug != null && debug.equals("true")) {
            if (SdkConfig.DEBUG)
                Log.d(TAG, "沙箱环境");
            this.unipayApi.setEnv("test");
        } else {
            if (SdkConfig.DEBUG)
                Log.d(TAG, "现网环境");
            this.unipayApi.setEnv("release");
        }

        if ("true".equals(openLog)) {
            this.openLogEnabled = true;
        } else {
            this.openLogEnabled = false;
        }

        // A new dialog replaces the old reference; it is closed by onPayCallBackError or
        // dismissLoading.
        this.loadingHelper = new LoadingDialog(activity);
        // After the dialog is shown, the flow continues asynchronously in OrderTimeCallback, which
        // receives this plugin, the activity, the formatted price and the handler; the numeric
        // flag is passed to RequestHelper as is.
        loadingHelper.showDialog();
        // 请求服务器的当前时间
        RequestHelper.requestAsync(
                "GET",
                "get_server_time",
                null,
                16777216,
                null,
                new OrderTimeCallback(this, activity, icePrice, callback));

    }

    /**
     * Closes whatever dialog the last startPay showed, even when called from pay's validation
     * before a new one exists, then posts the error result to the main thread; with a null
     * callback only the dialog is closed.
     */
    final void onPayCallBackError(PluginCallback callback) {

        if (loadingHelper != null) {
            loadingHelper.dismissDialog();
        }
        if (callback != null) {
            mainHandler.post(new ErrorResultRunnable(this, callback));
        }
    }

    /**
     * 根据名称和类型获取资源ID
     *
     * @param context
     * @param name
     * @param type
     */
    public int getResourceId(Context context, String name, String type) {

        // getIdentifier returns 0 when the name is not found, and a later getString(0) then throws
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type,
                context.getPackageName());
    }

    /**
     * 支付回调，通知服务器支付结果
     *
     * @param mPayParams
     */
    private void chargeCallBack(Map<String, Object> mPayParams) {
        if (SdkConfig.DEBUG) Log.d(TAG, "chargeCallBack");
        if (payParams == null) {
            new RuntimeException("chargeCallBack -> mPayParams 参数不可为空");
        } else {

            // String.valueOf turns a null "orderId" into the text "null", which is then stored and
            // sent as the order id.
            String customerOrderId = String.valueOf(
                    mPayParams.get("orderId"))
                    .toString().trim();
            // 存储订单号
            insert(customerOrderId, (Integer) mPayParams.get("paymethod"));

            // The server is told the payment state is 1, together with the configured game type,
            // the pay method and the order id.
            Map<String, Object> paramMap = new HashMap<String, Object>(0);
            paramMap.put("paymentstate", 1);
            paramMap.put("auth_game_type",
                    SdkContext.getInstance().getConfigValue("game_type"));
            paramMap.put("paymethod", mPayParams.get("paymethod"));
            paramMap.put("order_id", customerOrderId);
            // The numeric flag is passed to RequestHelper as is.
            HttpRequest request = RequestHelper.createRequest("POST",
                    "paymentcallback/sdk", paramMap,
                    1052929);
            // Runs synchronously, so the calling thread waits for the server reply.
            Object retObj = new RequestExecutor(request).execute((Class) null);
            // A ServerError keeps the order both in the provider row inserted above and in the
            // preferences, and hands it to the main-thread handler for saving.
            if (retObj instanceof ServerError) {
                prefs.edit().putString(customerOrderId, customerOrderId).commit();
                Message orderMsg = Message.obtain();
                // On a server error the order id and its pay method go to the main-thread handler
                // as MSG_SAVE_ORDER, in the "orderId_payMethod" form that CallbackHandler splits.
                orderMsg.what = SdkPluginMSDK.MSG_SAVE_ORDER;
                orderMsg.obj = customerOrderId + "_" + mPayParams.get("paymethod");
                mainHandler.sendMessage(orderMsg);
                Log.e(TAG, "chargeCallBack Failed");
            } else {
                // Any non-error result is cast to String; any body that contains "true" counts as
                // success.
                String response = (String) retObj;
                if (SdkConfig.DEBUG) {
                    Log.i(TAG, "send order [], response is " + response);
                }
                // If the body does not contain "true", the "pay" handler is not called at all.
                if (response.contains("true")) {
                    if (SdkConfig.DEBUG)
                        Log.d(TAG, "chargeCallBack->true");
                    if (callbacks.get("pay") != null) {
                        callbacks.get("pay").onHandlePluginResult(
                                new PluginResult(ResultCode.OK));
                    }
                    Log.i(TAG, "After request launched, there are orders");
                }
            }

        }
    }

    /**
     * 保存订单号
     *
     * @param orderID
     * @param paymethod
     */
    final synchronized void insert(String orderID, int paymethod) {
        // Writes one row of orderid and paymethod; chargeCallBack passes an Integer that is
        // unboxed here, so a null paymethod throws NullPointerException before the insert.
        Uri uri = SdkPluginMSDK.orderUri;
        ContentValues values = new ContentValues();
        values.put("orderid", orderID);
        values.put("paymethod", paymethod);
        MSDKContentProvider.getInstance(SdkPluginMSDK.activity).insert(
                uri, values);
        if (SdkConfig.DEBUG) {
            Log.i(TAG, uri.toString());
        }
    }

    /**
     * Called on each successful login; every stored order is queued as a lost-order task and then
     * deleted from the table.
     */
    private synchronized void query() {

        if (SdkConfig.DEBUG)
            Log.d(TAG, "query()");
        Uri uri = SdkPluginMSDK.orderUri;
        Cursor infoCursor = MSDKContentProvider.getInstance(SdkPluginMSDK.activity)
                .query(
                        uri,
                        new String[]{"_id",
                                "orderid",
                                "paymethod"}, null,
                        null, null);
        // moveToFirst guards the empty table; the loop then positions by index over all rows.
        if (infoCursor.moveToFirst()) {
            for (int i = 0; i < infoCursor.getCount(); i++) {
                infoCursor.moveToPosition(i);
                int orderId_index = infoCursor
                        .getColumnIndex("orderid");
                String orderID = infoCursor.getString(orderId_index);

                int paymethod_index = infoCursor
                        .getColumnIndex("paymethod");
                int paymethod = infoCursor.getInt(paymethod_index);
                // 通知服务器是否已经支付成功
                callLostOrder(orderID, paymethod, true);
                // The row is deleted right after the task is queued, so each stored order is
                // queued once.
                delete(orderID);
                if (SdkConfig.DEBUG) {
                    Log.i(TAG, " orderID:" + orderID);
                }
            }
        }
        infoCursor.close();
    }

    /**
     * Deletes every row whose orderid matches; the logged count can be 0 when nothing matched.
     */
    public synchronized void delete(String orderID) {
        Uri uri = orderUri;
        String where = "orderid = ?";
        int id = MSDKContentProvider.getInstance(SdkPluginMSDK.activity).delete(
                uri, where, new String[]{orderID});
        if (SdkConfig.DEBUG)
            Log.d(TAG, "delete:" + id);
    }

    /**
     * Rewrites orderid and paymethod on all rows matching orderID; the logged value is the number
     * of rows changed.
     */
    public synchronized void update(String orderID, int paymethod) {
        Uri uri = orderUri;
        String where = "orderid = ?";
        ContentValues values = new ContentValues();
        values.put("orderid", orderID);
        values.put("paymethod", paymethod);
        if (SdkConfig.DEBUG)
            Log.d(TAG, "orderID/paymethod:" + orderID + "/" + paymethod);
        int count = MSDKContentProvider.getInstance(SdkPluginMSDK.activity)
                .update(uri, values, where, new String[]{orderID});
        if (SdkConfig.DEBUG)
            Log.d(TAG, "update:" + count);
    }

    /**
     * 在查询或者非查询的情况下使用丢单通知，此方法为同步方法
     *
     * @param orderID
     * @param paymethod
     */
    final synchronized void callLostOrder(String orderID, int paymethod) {
        // Queues a LostTask with isQuery false on LostOrderIdTask, passing the main handler and
        // the payHandler from the last pay call.
        LostOrderIdTask
                .execute(new LostTask(orderID, paymethod, false, mainHandler, payHandler));

    }

    /**
     * Used by query for each stored row; it queues the same kind of LostTask.
     */
    private synchronized void callLostOrder(String orderID, int paymethod,
                                            boolean isQuery) {
        LostOrderIdTask
                .execute(new LostTask(orderID, paymethod, false, mainHandler, payHandler));
    }


    /**
     * drawable to byte
     *
     * @param d
     * @return
     */

    final byte[] drawable2byte(Drawable d) {
        // Renders the drawable into a bitmap and then encodes it as PNG bytes.
        return this.bitmap2Bytes(this.drawableToBitmap(d));
    }

    /**
     * 获取横竖屏
     *
     * @param context
     * @return 横屏为0，否则为1
     */
    private int getOrientation(Context context) {
        // Example: a device held in landscape returns 0; portrait or an undefined orientation
        // returns 1.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0
                : 1;
    }

    /**
     * Drawable to Bitmap
     *
     * @param drawable
     * @return
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // Opaque drawables use RGB_565 (two bytes per pixel); any transparency needs ARGB_8888 to
        // keep alpha. A drawable without an intrinsic size reports -1, and createBitmap then
        // throws IllegalArgumentException.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Bitmap to Byte
     *
     * @param bitmap
     * @return
     */
    private byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // PNG is lossless, so the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        return baos.toByteArray();
    }

    private void makeToast(String message) {
        // Posted to mainHandler so that it can be called from non-UI threads such as request
        // callbacks.
        mainHandler.post(new ToastRunnable(this, message));
    }

    /**
     * Lets helpers such as OrderTimeCallback close the dialog that startPay opened.
     */
    void dismissLoading() {
        if (loadingHelper != null) {
            loadingHelper.dismissDialog();
        }
    }

    /**
     * As a field initializer it is created during construction, before init or onCreate attach it
     * to the payment API.
     */
    private IUnipayServiceCallBack.Stub unipayCallBack = new UnipayCallback(this);

    /**
     * 微信腾讯都有用的回调，在这个回调里面做出相应的登陆结果接收与分发
     */

    final class PlatformObserver implements WGPlatformObserver {

        /**
         * Logs the flag, desc and platform of any result for debugging.
         */
        @SuppressWarnings("unused")
        private void logCallbackRet(CallbackRet ret) {
            Logger.d(ret.toString() + ":flag:" + ret.flag);
            Logger.d(ret.toString() + "desc:" + ret.desc);
            Logger.d(ret.toString() + "platform:" + ret.platform);
        }

        /**
         * Dispatches on ret.flag: 0 is success, 2000 shows a toast and then falls through to the
         * failure flags, and 2005, 2006 and 2008 are only logged.
         */
        @Override
        public void OnLoginNotify(LoginRet ret) {
            Logger.d("called");
            Logger.d("ret.flag" + ret.flag);
            if (SdkConfig.DEBUG) Log.d(TAG, "ret.flag" + ret.flag);
            String platformOpenId = ret.open_id;
            String pf = ret.pf;

            // The expiry times are only read for logging; nothing is stored.
            long wxAccessTokenExpire = 0;
            long wxRefreshTokenExpire = 0;

            switch (ret.flag) {
                // 登录成功
                case 0:
                    if (SdkConfig.DEBUG)
                        Log.d(TAG,"CallbackFlag.eFlag_Succ");
                    // Stored orders are replayed before the login JSON is built, so lost orders
                    // are reported on each successful login.
                    SdkPluginMSDK.this.query();
                    // Token type 3 is the WeChat access token and type 5 the refresh token, as the
                    // case comments state.
                    for (TokenRet tokenRet : ret.token) {
                        switch (tokenRet.type) {
                            // 微信 access token
                            case 3:
                                wxAccessTokenExpire = tokenRet.expiration;
                                if (SdkConfig.DEBUG) {
                                    Log.d(TAG, "wxAccessToken:***");
                                    Log.d(TAG, "wxAccessTokenExpire:" + wxAccessTokenExpire);
                                }
                                break;
                            // 微信 refresh token
                            case 5:
                                wxRefreshTokenExpire = tokenRet.expiration;
                                if (SdkConfig.DEBUG) {
                                    Log.d(TAG, "wxRefreshToken:***");
                                    Log.d(TAG, "wxRefreshTokenExpire:" + wxRefreshTokenExpire);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    try {
                        JSONObject json = new JSONObject();
                        // WeChat uses token type 3 for both openkey and pay_token; QQ uses type 1
                        // for openkey and type 2 for pay_token. The platform string "wexin" is
                        // sent as written.
                        if (ret.platform == EPlatform.ePlatform_Weixin.val()) {
                            json.put("openid", ret.open_id);
                            json.put("openkey", ret.getTokenByType(3));
                            json.put("platform", "wexin");
                            json.put("pf", ret.pf);
                            json.put("pfkey", ret.pf_key);
                            json.put("user_id", ret.user_id);
                            json.put("pay_token", ret.getTokenByType(3));

                            if (SdkConfig.DEBUG)
                                Log.d(TAG,"pf/openid/openkey/platform/" + pf + "/" + platformOpenId + "/***/wexin");

                            // The login handler runs before initWeChatParameters, so during the
                            // callback the payment fields still hold the previous login's values.
                            if (SdkPluginMSDK.this.callbacks.get("login") != null) {
                                SdkPluginMSDK.this.callbacks.get("login")
                                        .onHandlePluginResult(
                                                new PluginResult(ResultCode.OK,
                                                        json));
                            }
                            SdkPluginMSDK.this.initWeChatParameters(json);
                        } else if (ret.platform == EPlatform.ePlatform_QQ.val()) {
                            json.put("openid", ret.open_id);
                            json.put("openkey", ret.getTokenByType(1));
                            json.put("platform", "qq");
                            json.put("pf", ret.pf);
                            json.put("pfkey", ret.pf_key);
                            json.put("user_id", ret.user_id);
                            json.put("pay_token", ret.getTokenByType(2));
                            if (SdkConfig.DEBUG)
                                Log.d(TAG,"pf/openid/openkey/platform/" + pf + "/" + platformOpenId + "/***/qq");
                            if (SdkPluginMSDK.this.callbacks.get("login") != null) {
                                SdkPluginMSDK.this.callbacks.get("login")
                                        .onHandlePluginResult(
                                                new PluginResult(ResultCode.OK,
                                                        json));
                            }
                            // Payment fields are filled only after the QQ login handler has
                            // returned.
                            SdkPluginMSDK.this.initQQPayParameters(json);
                        }
                        // Runs for any platform; if the platform is neither WeChat nor QQ, "{}" is
                        // stored and no login handler is called.
                        SdkContext.getInstance().setValue("channel_info", json.toString());

                    } catch (Exception e) {
                        // Any exception, including a JSONException, is swallowed; if it happens
                        // before the handler call, the login caller gets no result.
                        if (SdkConfig.DEBUG && e.getMessage() != null) Log.e(TAG, e.getMessage());
                    }

                    break;

                // 未安装微信，提示后按登录失败处理
                case 2000:
                    // The toast text comes from the "not_install_weixin" string resource; the case
                    // has no break, so it continues into the failure handling below and reports
                    // ERROR.
                    Context ctx = SdkContext.getInstance().getContext();
                    int id = SdkPluginMSDK.this.getResourceId(ctx, "not_install_weixin", "string");
                    SdkPluginMSDK.this.makeToast(ctx.getString(id));

                case 1001:
                case 1002:
                case 1004:
                case 1005:
                case 2001:
                case 2002:
                case 2004:
                    Logger.d(ret.desc);
                    if (SdkConfig.DEBUG)
                        Log.e(TAG, "Login fail");
                    // Failures report ERROR with no payload.
                    if (SdkPluginMSDK.this.callbacks.get("login") != null) {
                        SdkPluginMSDK.this.callbacks.get("login")
                                .onHandlePluginResult(
                                        new PluginResult(ResultCode.ERROR));
                    }
                    break;
                case 2005:
                    if (SdkConfig.DEBUG)
                        Log.d(TAG,"eFlag_WX_RefreshTokenSucc");
                    // A refresh success only logs the new expiry times; no handler is called and
                    // no payment field changes.
                    for (TokenRet tokenRet : ret.token) {
                        switch (tokenRet.type) {
                            case 3:
                                wxAccessTokenExpire = tokenRet.expiration;
                                if (SdkConfig.DEBUG) {
                                    Log.d(TAG, "wxAccessToken:***");
                                    Log.d(TAG, "wxAccessTokenExpire:" + wxAccessTokenExpire);
                                }
                                break;
                            case 5:
                                wxRefreshTokenExpire = tokenRet.expiration;
                                if (SdkConfig.DEBUG) {
                                    Log.d(TAG, "wxRefreshToken:***");
                                    Log.d(TAG, "wxRefreshTokenExpire:" + wxRefreshTokenExpire);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // An expired refresh token is only logged; no handler is told.
                case 2008:
                    if (SdkConfig.DEBUG)
                        Log.d(TAG,"eFlag_WX_RefreshTokenExpired");
                    break;
                // A failed refresh is only logged.
                case 2006:
                    if (SdkConfig.DEBUG)
                        Log.d(TAG,"eFlag_WX_RefreshTokenFail");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void OnShareNotify(ShareRet ret) {
            Logger.d("called");
            // Share results are only logged; nothing is passed back to a plugin callback.
            switch (ret.flag) {
                case 1001:
                case 1003:
                    Logger.d(ret.desc);
                    break;
                case 2000:
                case 2001:
                case 2002:
                    Logger.d(ret.desc);
                    break;
                default:
                    break;
            }
        }


        /**
         * 平台拉起游戏时的回调
         *
         * @param ret
         */
        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            // Only a successful wakeup is logged; other flags are ignored.
            Logger.d("OnWakeupNotify called");
            switch (ret.flag) {
                case 0:
                    if (SdkConfig.DEBUG)
                        Log.d(TAG,"OnWakeupNotify->CallbackFlag.eFlag_Succ");
                    break;
                default:
            }
        }


        @Override
        public void OnRelationNotify(RelationRet relationRet) {
            // Relation results are only logged.
            Logger.d("OnRelationNotify" + relationRet);
        }

        @Override
        public void OnLocationNotify(RelationRet relationRet) {
            // Location relation results are logged and nothing else.
            Logger.d(relationRet);
        }

        /**
         * Feedback results are ignored.
         */
        @Override
        public void OnFeedbackNotify(int flag, String desc) {

        }

        @Override
        public String OnCrashExtMessageNotify() {
            // A new formatter is made on each call and uses the device's default locale and time
            // zone.
            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return "Upload extra crashing message on " + dateFormat.format(now);
        }

        /**
         * Location results are ignored.
         */
        @Override
        public void OnLocationGotNotify(LocationRet locationRet) {

        }

    }
}
