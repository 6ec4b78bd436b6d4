package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ApiRequest;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the channel adapters. getInstace picks the adapter of the configured channel: the
 * config's channel_id names it, "37Gwan" giving Api37Gwan. An adapter reaches its vendor's plugin
 * class (getClassName) by reflection; the bodies here are what a channel without the call does:
 * sign-in, pay, account change and the anti-addiction query (no age to give, so the game hears
 * null) answer ERROR, the other calls that take a callback OK.
 */
public abstract class ApiBase {

	private static ApiBase sInstance;
	protected String tag = getClass().getSimpleName();
	protected HashMap<String, String> snsLoginInfo = new HashMap<String, String>();
	private Object plugin;

	public static synchronized ApiBase getInstace() {
		if (sInstance == null) {
			String channel = SdkContext.getInstance().getChannelId();
			try {
				sInstance = (ApiBase) Class.forName(ApiBase.class.getPackage().getName() + ".Api" + channel)
						.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("no channel adapter for channel_id " + channel, e);
			}
		}
		return sInstance;
	}

	/** The vendor plugin's class name. */
	abstract String getClassName();

	abstract Class<?> getSonClass();

	/** The payment method id sent when an order is created. */
	public abstract int getPaymentMethod();

	/**
	 * The vendor plugin's method, or null (logged) when the plugin or the method is missing.
	 */
	protected Method getDeclaredMethod(String name, Class<?>... types) {
		try {
			Method m = Class.forName(getClassName()).getDeclaredMethod(name, types);
			m.setAccessible(true);
			return m;
		} catch (Exception e) {
			Log.e(tag, "no method " + name + " in " + getClassName() + ": " + e);
			return null;
		}
	}

	/**
	 * Calls the vendor plugin's method on its one instance (made with its no-argument
	 * constructor); null when the method is missing.
	 */
	protected Object invoke(Method method, Object... args) {
		if (method == null) {
			return null;
		}
		try {
			Object target = null;
			if (!Modifier.isStatic(method.getModifiers())) {
				if (plugin == null) {
					plugin = method.getDeclaringClass().newInstance();
				}
				target = plugin;
			}
			return method.invoke(target, args);
		} catch (Exception e) {
			Log.e(tag, "invoke " + method.getName() + " failed", e);
			return null;
		}
	}

	/**
	 * Sends the channel's sign-in exchange to the SDK server; the answer's text reaches callback.
	 */
	protected void requestOauth(String method, String url, Map<String, ?> params, OauthCallback callback) {
		HashMap<String, Object> p = params == null ? null : new HashMap<String, Object>(params);
		if (SdkConfig.DEBUG) {
			Log.d(tag, "requestOauth " + url);
		}
		ApiRequest.request(method, url, p, 0, null, callback);
	}

	protected void makeToast(final Context context, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static void ok(PluginCallback callback) {
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult(PluginResult.ResultCode.OK));
		}
	}

	private static void error(PluginCallback callback) {
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult(PluginResult.ResultCode.ERROR));
		}
	}

	public void initialize(Context context, Map<String, Object> params, PluginCallback callback) {
		ok(callback);
	}

	public void showLoginView(Context context, Map<String, Object> params, PluginCallback callback) {
		error(callback);
	}

	public void showChargePage(Activity context, Map<String, Object> params, PluginCallback callback) {
		error(callback);
	}

	public void showDashboard(Context context, Map<String, Object> params, PluginCallback callback) {
		ok(callback);
	}

	public void logout(Context context, PluginCallback callback) {
		ok(callback);
	}

	public void exit(Context context, PluginCallback callback) {
		ok(callback);
	}

	public void pause(Context context, PluginCallback callback) {
		ok(callback);
	}

	public void changeAccount(Context context, PluginCallback callback) {
		error(callback);
	}

	/**
	 * Exchanges the vendor's sign-in (its login answer) for the game's account at the server.
	 */
	public void requestIdsOauth(String vendorLogin, OauthCallback callback) {
	}

	public void setSnsLoginInfo(String vendorLogin) {
	}

	public HashMap<String, String> getSnsLoginInfo() {
		return snsLoginInfo;
	}

	public HashMap<String, String> getExtParams(Activity activity) {
		return null;
	}

	public void antiAddictionQuery(Activity activity, PluginCallback callback) {
		error(callback);
	}

	public void realNameRegister(Activity activity, PluginCallback callback) {
		ok(callback);
	}

	public void showFloatView(Context context) {
	}

	public void dismissFloatView(Context context) {
	}

	public void submitExtendData(Activity activity, String data) {
	}

	public void setExtraBundle(Bundle bundle) {
	}

	public void setApiCurrentContext(Activity activity) {
	}

	public void onCreate(Context context, Bundle bundle) {
	}

	public void onSaveInstanceState(Context context, Bundle bundle) {
	}

	public void onRestart(Context context) {
	}

	public void onStart(Context context) {
	}

	public void onResume(Context context) {
	}

	public void onPause(Context context) {
	}

	public void onStop(Context context) {
	}

	public void onDestroy(Context context) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onNewIntent(Intent intent) {
	}
}
