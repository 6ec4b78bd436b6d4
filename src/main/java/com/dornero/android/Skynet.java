/*
 * Static entry point for a game SDK that sits in front of a plugin system, so game code can run
 * SDK features without touching the plugins. initialize must come first: it starts a background
 * HandlerThread, stores the consumer key, secret and channel params in SdkContext, loads plugins,
 * hooks the init listener, starts two analytics trackers and invokes the "skynet" plugin's
 * initialize. Login, charge, purchase, account switch, anti-addiction and real-name calls post
 * Runnables to that one thread, so they run one at a time in posting order. The other methods call
 * the "sdk_manager" plugin or ApiBase directly on the caller's thread. Plugin results are turned
 * into the public listener interfaces; all login results go through the shared loginHandler to the
 * static mLoginListener.
 */
package com.dornero.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.dsstate.track.DsStateAPI;
import com.s1.data.json.DataElement;
import com.s1.data.json.DataObject;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ConfigStore;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.ChargeFrameInterface;
import com.s1.lib.plugin.interfaces.JointManagerInterface;
import com.s1.lib.resource.ResourceHelper;
import com.dornero.android.joint.api.ApiBase;

import java.util.Map;

/**
 * Static-only facade; every public method is static and keeps its state in the static fields
 * below, so all callers in the process share one listener and one API thread.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class Skynet {
    static String TAG = "Skynet";

    static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    // Handler on the "api_call_thread" looper, created once by initialize. Being non-null is the
    // test used by checkInit and most entry points, so it also means "initialize has at least
    // started".
    static Handler sApiHandler;

    // Set only as the last step of initialize. If plugin loading throws, sApiHandler already
    // exists but this stays false, so setSkynetCache still refuses while checkInit passes.
    static boolean sHasInitializingDone;

    // Guard used by the three-argument-less showChargePage overload; the other entry points repeat
    // the same null check inline with the same message.
    static void checkInit() {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
    }

    // Calls a method on the "skynet" plugin by name, with explicit parameter types so the plugin
    // can find the matching overload, for example initialize(Activity, String, String,
    // PluginCallback, boolean).
    private static Object invokeSkynetPluginMethod(String methodName, Class<?>[] argTypes, Object[] args) {
        return PluginManager.getInstance(null).getPlugin("skynet").invoke(methodName,
                argTypes,
                args);
    }


    //首先执行的一个操作。就是初始化.
    public static void setInitListener(InitListener initListener) {
        mInitListener = initListener;
    }

    // Turns the plugin's init result into InitListener calls: status OK calls onSuccess, and any
    // other status passes result.getData(), cast to String, to onError. If no listener was set,
    // both outcomes are dropped.
    private static void initCallback(JointManagerInterface jointManagerInterface) {
        // 注册时的监听器被保存下来，之后再设置的监听器不会收到这次回调
        final InitListener listener = mInitListener;
        jointManagerInterface.setInitListener(new PluginCallback() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.ResultCode.OK) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onError((String) result.getData());
                    }
                }
            }
        });
    }


    /**
     * 初始化.
     */
    public static void initialize(final Activity activity, final SkynetSettings skynetSettings) {
        /* 把初始化的配置传入APP配置 */
        if (sApiHandler == null) {
            // A single background thread means posted tasks never overlap, and each runs after
            // everything posted before it.
            HandlerThread apiCallThread = new HandlerThread("api_call_thread", Process.THREAD_PRIORITY_BACKGROUND);
            apiCallThread.start();
            // Created only on the first call; later initialize calls reuse this thread but repeat
            // every step below.
            sApiHandler = new Handler(apiCallThread.getLooper());
        }
        //SDK配置变量赋值
        SdkConfig.init(activity);
        final SdkContext sdkCxt = SdkContext.getInstance(activity);
        sdkCxt.setValue("consumer_key", skynetSettings.getLedou_consumer_key());
        sdkCxt.setValue("consumer_secret", skynetSettings.getLedou_consumer_secret());
        sdkCxt.setValue("channel_params", skynetSettings.getParams());
        // The values are committed before anything reads them back, such as the channel id read a
        // few lines below.
        sdkCxt.commit();
        sdkCxt.setCurrentActivity(activity);

        final PluginManager pm = PluginManager.getInstance(activity);
        // Plugin loading failure is fatal; the details are expected to be in the log written by
        // the manager.
        if (!pm.loadPlugins()) {
            throw new RuntimeException("See logs above");
        }
        if (SdkConfig.DEBUG)
            Log.i(TAG, "SDK_VERSION=" + SdkContext.getInstance().getSdkVersion());
        // Must run before any plugin result can arrive, so the init result reaches whatever
        // InitListener was set before this call.
        JointManagerInterface jointManagerInterface = (JointManagerInterface) pm.getPlugin("sdk_manager");
        initCallback(jointManagerInterface);
        String channel = SdkContext.getInstance().getChannelId();
        // Both trackers get the consumer key, the channel from SdkContext and the SDK version;
        // SkynetDlog also gets a game id from a string resource and the app version.
        DsStateAPI.initApi(activity.getApplicationContext(), skynetSettings.getLedou_consumer_key(), channel, SdkContext.getInstance().getSdkVersion());
        SkynetDlog.init(activity.getApplicationContext(),
                ResourceHelper.getString("sdk_manager_idreamsky_joint_game_id"),
                skynetSettings.getLedou_consumer_key(),
                channel,
                SdkContext.getInstance().getAppVersion(),
                SdkContext.getInstance().getSdkVersion());
        // No callback is passed (null) and the boolean is false; the init outcome is reported only
        // through the "sdk_manager" listener registered above.
        invokeSkynetPluginMethod("initialize",
                new Class[]{Activity.class,
                        String.class,
                        String.class,
                        PluginCallback.class,
                        boolean.class},
                new Object[]{activity,
                        skynetSettings.getLedou_consumer_key(),
                        skynetSettings.getLedou_consumer_secret(),
                        null,
                        false
                });
        sHasInitializingDone = true;
    }


    // The update is posted, not applied at once, so charge tasks posted later read the new
    // activity from SdkContext. Tasks posted earlier still see the old one.
    public static void setCurrentActivity(final Activity activity) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        final Runnable task = new Runnable() {
            @Override
            public void run() {
                SdkContext.getInstance().setCurrentActivity(activity);
                JointManagerInterface jointManagerInterface = (JointManagerInterface) PluginManager.getInstance(null).getPlugin("sdk_manager");
                jointManagerInterface.setCurrentActivity(activity);
            }

        };
        sApiHandler.post(task);
    }


    // Codes 1 to 5 reach onCallBack: cancel and error come from the login plugin, and logout or
    // logout-cancel come from logout and showDashboard. USER_LOGIN (6) and USER_SWITCH_ACCOUNT (2)
    // instead arrive in the onUserLoggedIn bundle under EXTRAS_LOGIN_CODE.
    public interface LoginListener {
        String EXTRAS_LOGIN_CODE = "login_code";  // int
        int USER_CANCEL = 1;        //用户点击取消按钮
        int USER_SWITCH_ACCOUNT = 2;  //用户切换账号
        int USER_LOGOUT = 3;  //用户注销
        int USER_LOGOUT_CANCEL = 4;  //用于取消 退出 操作
        int USER_ERROR = 5;  //登录错误
        int USER_LOGIN = 6;  //用户登录成功

        String EXTRAS_OPEN_ID = "open_id";  // String
        String EXTRAS_SESSION_ID = "session_id";  // String
        String EXTRAS_GAME_ID = "game_id";  // String
        String EXTRAS_EXTRA_INFO = "extra_info";  // String

        String CHANNEL_EXTRA_INFO = "channel_info";   //  String 渠道登录返回的数据

        /* 取消、注销、登录失败等状态通过这个方法回调 */
        void onCallBack(int code);

        /* 当用户登录成功的时候通过这个方法回调 */
        void onUserLoggedIn(Bundle bundle);
    }

    // Plain completion signal used by showDashboard, exit and showPausePage; it carries no result.
    public interface OnCallBack {
        void onComplete();
    }

    // The object is an Integer from antiAddictionQuery on success, and null on failure or from
    // realNameRegister.
    public interface onDispatcherCallback {
        void onFinished(Object object);
    }


    // onError receives the plugin result's data as the error string.
    public interface InitListener {
        void onSuccess();

        void onError(String code);
    }

    // A charge ends in exactly one of these when cb is not null: onOrderCreated on an OK result,
    // or onChargePageFinished on any other status.
    public interface ChargeCallback {
        /* 支付界面结束且没有创建订单时的回调 */
        public void onChargePageFinished();

        public void onOrderCreated(String extraInfo, String serverId, String orderId);
    }

    // Read once per initialize by initCallback, so it must be set before initialize.
    private static InitListener mInitListener;

    // Shared by loginHandler, logout and showDashboard. Setting a new listener redirects results
    // that are still pending, because each callback reads the field when the result arrives.
    static LoginListener mLoginListener;


    // Used by both showLoginView and changeAccount. With no listener set, every result is ignored,
    // including the SkynetDlog login record.
    static PluginCallback loginHandler = new PluginCallback() {
        public void onHandlePluginResult(PluginResult result) {

            if (SdkConfig.DEBUG)
                Log.e(TAG, "loginHandler->result.getStatus():" + result.getStatus());
            if (mLoginListener != null) {
                // Failure statuses carry an Integer code, for example 1 (USER_CANCEL), which goes
                // straight to onCallBack. OK and SHIFT carry the account object instead.
                if (result.getStatus() != PluginResult.ResultCode.OK && result.getStatus() != PluginResult.ResultCode.SHIFT) {
                    int code = ((Integer) result.getData()).intValue();
                    if (SdkConfig.DEBUG)
                        Log.e(TAG, "loginHandler->code:" + code);
                    mLoginListener.onCallBack(code);
                } else {
                    DataObject account = (DataObject) result.getData();
                    /* 输出账号信息 */
                    Bundle bundle = new Bundle();
                    // Every account field is copied as a string under its own key, so the bundle
                    // holds whatever fields the plugin returned, plus the two keys added after the
                    // loop.
                    for (Map.Entry<String, DataElement> entry : account.entrySet()) {
                        bundle.putString(entry.getKey(), entry.getValue().getAsString());
                    }
                    bundle.putString(LoginListener.CHANNEL_EXTRA_INFO, (String) SdkContext.getInstance().getValue("channel_info"));
                    int code = -1;
                    // OK becomes 6 (USER_LOGIN) and SHIFT becomes 2 (USER_SWITCH_ACCOUNT). The -1
                    // start value cannot remain, because only these two statuses reach this
                    // branch.
                    if (result.getStatus() == PluginResult.ResultCode.OK) {
                        code = LoginListener.USER_LOGIN;
                    } else if (result.getStatus() == PluginResult.ResultCode.SHIFT) {
                        code = LoginListener.USER_SWITCH_ACCOUNT;
                    }
                    if (SdkConfig.DEBUG)
                        Log.e(TAG, "loginHandler->code:" + code);
                    bundle.putInt(LoginListener.EXTRAS_LOGIN_CODE, code);
                    // The login is recorded for analytics before the game's listener runs, for
                    // both a fresh login and an account switch.
                    SkynetDlog.onPlayerLogin(SdkContext.getInstance().getContext());
                    mLoginListener.onUserLoggedIn(bundle);
                }
            }
        }
    };

    public Skynet() {
    }

    public static void setLoginListener(LoginListener loginListener) {
        mLoginListener = loginListener;

    }


    //首先我们展示的是 登录界面
    public static void showLoginView(final Activity activity, final String extraInfo) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        final Runnable task1 = new Runnable() {
            @Override
            public void run() {
                JointManagerInterface jointManagerInterface = (JointManagerInterface) PluginManager.getInstance(null).getPlugin("sdk_manager");
                jointManagerInterface.showLoginView(activity, extraInfo, loginHandler);
            }

        };
        sApiHandler.post(task1);
    }

    // The charge view opens on SdkContext's current activity, read when the task runs on the API
    // thread, not on an activity passed in here.
    public static void showChargePage(final String extraInfo,
                                      final String serverId,
                                      final float amount,
                                      final String productName,
                                      final ChargeCallback cb) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        final Runnable task1 = new Runnable() {
            @Override
            public void run() {
                PluginCallback callback = new PluginCallback() {

                    @Override
                    public void onHandlePluginResult(PluginResult result) {

                        if (result.getStatus() == PluginResult.ResultCode.OK) {
                            DataObject order = (DataObject) result.getData();
                            Log.i("testt", " " + order.toString());
                            // Keys are read as extra_info, order_id, server_id, but onOrderCreated
                            // takes them in the order extraInfo, serverId, orderId.
                            String extraInfo = order.get("extra_info").getAsString();
                            String orderId = order.get("order_id").getAsString();
                            String serverId = order.get("server_id").getAsString();
                            if (cb != null) {
                                cb.onOrderCreated(extraInfo, serverId, orderId);
                            }
                        } else {
                            if (cb != null) {
                                cb.onChargePageFinished();
                            }
                        }
                    }
                };
                JointManagerInterface jointManagerInterface = (JointManagerInterface) PluginManager.getInstance(null).getPlugin("sdk_manager");
                jointManagerInterface.showChargeView(SdkContext.getInstance().getCurrentActivity(),
                        extraInfo,
                        serverId,
                        amount,
                        productName,
                        callback);
            }

        };
        sApiHandler.post(task1);
    }

    //同时这个也是用于是 充值界面

    public static void showChargePage(final String extraInfo,
                                      final String serverId,
                                      final String productName,
                                      final ChargeCallback cb) {
        checkInit();
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                PluginCallback callback = new PluginCallback() {

                    @Override
                    public void onHandlePluginResult(PluginResult result) {

                        if (result.getStatus() == PluginResult.ResultCode.OK) {
                            DataObject order = (DataObject) result.getData();
                            Log.i("testt", " " + order.toString());
                            String extraInfo = order.get(LoginListener.EXTRAS_EXTRA_INFO).getAsString();
                            String orderId = order.get("order_id").getAsString();
                            String serverId = order.get("server_id").getAsString();
                            if (cb != null) {
                                cb.onOrderCreated(extraInfo, serverId, orderId);
                            }
                        } else {
                            if (cb != null) {
                                cb.onChargePageFinished();
                            }
                        }
                    }
                };
                JointManagerInterface jointManagerInterface = (JointManagerInterface) PluginManager.getInstance(null).getPlugin("sdk_manager");
                jointManagerInterface.showChargeView(SdkContext.getInstance().getCurrentActivity(),
                        extraInfo, serverId, -1f, productName, callback
                );
            }

        };
        sApiHandler.post(task);
    }


    // Uses the "charge" plugin, not "sdk_manager". Any exception while looking up or calling it is
    // printed and swallowed, so cb gets no callback in that case.
    public static void showLedouChargePage(final float amount,
                                           final String productName,
                                           final String extraInfo,
                                           final String serverId,
                                           final ChargeCallback cb) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }

        final Runnable task1 = new Runnable() {
            @Override
            public void run() {
                PluginCallback callback = new PluginCallback() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (result.getStatus() == PluginResult.ResultCode.OK) {
                            DataObject order = (DataObject) result.getData();
                            String extraInfo = order.get(LoginListener.EXTRAS_EXTRA_INFO).getAsString();
                            String orderId = order.get("order_id").getAsString();
                            String serverId = order.get("server_id").getAsString();
                            if (cb != null) {
                                cb.onOrderCreated(extraInfo, serverId, orderId);
                            }
                        } else {
                            if (cb != null) {
                                cb.onChargePageFinished();
                            }
                        }
                    }
                };
                try {
                    ChargeFrameInterface chargeInterface = (ChargeFrameInterface) PluginManager.getInstance(null).getPlugin("charge");
                    chargeInterface.showChargeView(amount,
                            productName,
                            extraInfo,
                            serverId,
                            callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };
        sApiHandler.post(task1);
    }

    // Posted like the other charge calls; unlike showLedouChargePage, exceptions here are not
    // caught and end the task on the API thread.
    public static void purchaseProduct(final String productId,
                                       final float price,
                                       final String productName,
                                       final String extraInfo,
                                       final String serverId,
                                       final ChargeCallback cb) {
        if (sApiHandler == null) {
            throw new IllegalStateException("please invoke Skynet.initialize() first");
        }
        final Runnable task1 = new Runnable() {
            @Override
            public void run() {
                PluginCallback callback = new PluginCallback() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (result.getStatus() == PluginResult.ResultCode.OK) {
                            DataObject order = (DataObject) result.getData();
                            String extraInfo = order.get(LoginListener.EXTRAS_EXTRA_INFO).getAsString();
                            String orderId = order.get("order_id").getAsString();
                            String serverId = order.get("server_id").getAsString();
                            if (cb != null) {
                                cb.onOrderCreated(extraInfo, serverId, orderId);
                            }
                        } else {
                            if (cb != null) {
                                cb.onChargePageFinished();
                            }
                        }
                    }
                };
                // Same result mapping as the other charge calls, but routed to the "charge"
                // plugin's purchaseProduct (productId, price, cpOrderId, serverId, ext).
                ChargeFrameInterface chargeInterface = (ChargeFrameInterface) PluginManager.getInstance(null).getPlugin("charge");
                chargeInterface.purchaseProduct(productId, price, extraInfo, serverId, productName, callback);

            }

        };
        sApiHandler.post(task1);
    }


    /**
     * 用户注销
     *
     * @param context
     */
    public static void logout(final Context context) {
        JointManagerInterface jointManagerInterface = (JointManagerInterface) PluginManager.getInstance(null).getPlugin("sdk_manager");
        jointManagerInterface.logout(context,
                new PluginCallback() {
                    @Override
                    public void onHandlePluginResult(final PluginResult result) {
                        if ((result != null) && (result.getStatus() == PluginResult.ResultCode.OK)) {
                            SkynetDlog.onPlayerLogout(context);
                            if (mLoginListener != null) {
                                mLoginListener.onCallBack(LoginListener.USER_LOGOUT);
                            }
                        } else {
                            if (mLoginListener != null) {
                                mLoginListener.onCallBack(LoginListener.USER_LOGOUT_CANCEL);
                            }
                        }
                    }
                }
        );
    }

    /**
     * 调出平台界面
     *
     * @param context
     */

    public static void showDashboard(final Context context, final OnCallBack cb) {
        JointManagerInterface jointManagerInterface = (JointManagerInterface) PluginManager.getInstance(null).getPlugin("sdk_manager");
        jointManagerInterface.enterPlatform(context,
                new PluginCallback() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (cb != null) cb.onComplete();
                        if ((result != null) && (result.getStatus() == PluginResult.ResultCode.WAIT)) {
                            SkynetDlog.onPlayerLogout(context);
                            if (mLoginListener != null) {
                                mLoginListener.onCallBack(LoginListener.USER_LOGOUT);
                            }
                        }
                    }
                }
        );
    }

    public static void exit(final Context context, final OnCallBack cb) {
        // Both analytics exit events are recorded before the plugin's exit runs, whatever its
        // outcome; cb is called on any result.
        DsStateAPI.onExitEvent(context);
        SkynetDlog.onExit();
        JointManagerInterface jointManagerInterface = (JointManagerInterface) PluginManager.getInstance(null).getPlugin("sdk_manager");
        jointManagerInterface.exit(context,
                new PluginCallback() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (cb != null) cb.onComplete();
                    }
                }
        );
    }

    /**
     * 检查渠道是否需要实现某个方法
     *
     * @param methodName
     * @return
     */
    public static boolean isNeedAchieveMethod(String methodName) {
        JointManagerInterface jointManagerInterface = (JointManagerInterface) PluginManager.getInstance(null).getPlugin("sdk_manager");
        return jointManagerInterface.hasMethod(methodName);
    }

    // cb runs only when the pause result is OK; any other status produces no callback.
    public static void showPausePage(final Activity activity, final OnCallBack cb) {
        ApiBase.getInstace().pause(activity, new PluginCallback() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                if (result.getStatus() == PluginResult.ResultCode.OK) {
                    cb.onComplete();
                }

            }
        });
    }

    public static void showFloatView(Activity activity) {
        ApiBase.getInstace().showFloatView(activity);
    }

    public static void dismissFloatView(Activity activity) {
        ApiBase.getInstace().dismissFloatView(activity);

    }

    public static void setApiCurrentContext(final Activity activity) {
        ApiBase.getInstace().setApiCurrentContext(activity);
    }

    /* 切换账号 */
    public static void changeAccount(final Activity activity) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                JointManagerInterface jointManagerInterface = (JointManagerInterface) PluginManager.getInstance(null).getPlugin("sdk_manager");
                jointManagerInterface.changeAccount(activity, loginHandler);
            }
        };
        sApiHandler.post(task);
    }

    // The lifecycle methods below forward each Activity callback to ApiBase. onResume and onPause
    // also forward to SkynetDlog, after ApiBase.
    public static void onCreate(final Activity activity, final Bundle bundle) {
        ApiBase.getInstace().onCreate(activity, bundle);
    }

    public static void onSaveInstanceState(final Activity activity, final Bundle bundle) {
        ApiBase.getInstace().onSaveInstanceState(activity, bundle);
    }

    public static void onRestart(final Activity activity) {
        ApiBase.getInstace().onRestart(activity);
    }

    public static void onStart(final Activity activity) {
        ApiBase.getInstace().onStart(activity);
    }

    public static void onResume(final Activity activity) {
        ApiBase.getInstace().onResume(activity);
        SkynetDlog.onResume(activity);

    }

    public static void onPause(final Activity activity) {
        ApiBase.getInstace().onPause(activity);
        SkynetDlog.onPause(activity);
    }

    public static void onStop(final Activity activity) {
        ApiBase.getInstace().onStop(activity);
    }

    public static void onDestroy(final Activity activity) {
        ApiBase.getInstace().onDestroy(activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ApiBase.getInstace().onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Intent intent) {
        ApiBase.getInstace().onNewIntent(intent);
    }

    public static void setExtraBundle(Bundle mBundle) {
        JointManagerInterface jointManagerInterface = (JointManagerInterface) PluginManager.getInstance(null).getPlugin("sdk_manager");
        jointManagerInterface.setExtraBundle(mBundle);
    }

    // On OK, the result message is parsed as an int, so a message of "18" reaches cb as Integer
    // 18. A message that is not a number throws NumberFormatException on the API thread. Any other
    // status gives cb null.
    public static void antiAddictionQuery(final Activity activity, final onDispatcherCallback cb) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {

                ApiBase.getInstace().antiAddictionQuery(activity, new PluginCallback() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (result.getStatus() == PluginResult.ResultCode.OK) {
                            if (cb != null) {
                                cb.onFinished(Integer.parseInt(result.getMessage()));
                            }
                        } else {
                            if (cb != null) {
                                cb.onFinished(null);
                            }
                        }
                    }
                });
            }
        };
        sApiHandler.post(task);

    }

    // The result is not inspected; cb always gets null once the plugin answers.
    public static void realNameRegister(final Activity activity, final onDispatcherCallback cb) {
        final Runnable task = new Runnable() {
            @Override
            public void run() {

                ApiBase.getInstace().realNameRegister(activity, new PluginCallback() {
                    @Override
                    public void onHandlePluginResult(PluginResult result) {
                        if (cb != null) {
                            cb.onFinished(null);
                        }
                    }
                });
            }
        };
        sApiHandler.post(task);
    }


    public static void setExtraObject(Object object) {
        JointManagerInterface jointManagerInterface = (JointManagerInterface) PluginManager.getInstance(null).getPlugin("sdk_manager");
        jointManagerInterface.setExtraObject(object);
    }

    // Reads a key from ConfigStore using the given context; it does not read the SdkContext values
    // set in initialize.
    public static String getSkynetConfig(Context cxt, String key) {
        return ConfigStore.getInstance(cxt).get(key);
    }

    public static String getChannelId() {
        return SdkContext.getInstance().getChannelId();
    }


    // Checks sHasInitializingDone instead of sApiHandler, so it works only after initialize has
    // run to the end.
    public static void setSkynetCache(String key, String value) {
        // Before initialize has finished, the value is not stored and IllegalStateException is
        // thrown.
        if (sHasInitializingDone) {
            // Unlike initialize, no commit() follows this setValue.
            SdkContext.getInstance().setValue(key, value);
        } else {
            throw new IllegalStateException("请先初始化SKynet平台");
        }
    }

    //往渠道 提交用户 信息
    public static void submitExtendData(Activity activity, String data) {
        JointManagerInterface jointManagerInterface = (JointManagerInterface) PluginManager.getInstance(null).getPlugin("sdk_manager");
        jointManagerInterface.submitExtendData(activity, data);

    }


}
