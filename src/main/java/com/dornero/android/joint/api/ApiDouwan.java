/*
 * Adapts the Douwan plugin to the ApiBase interface. Each call names a plugin method and builds a
 * parameter-type array with an argument array in matching order, then passes both to the inherited
 * invoke. Sign-in takes two steps. First, showLoginView hands the callback to the plugin's login.
 * Later, requestIdsOauth sends a GET to sns/douwanLogin with device identifiers plus a token and
 * account id read from SdkContext, so those must be stored there before it runs.
 */
package com.dornero.android.joint.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ProguardMethod;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.plugin.PluginCallback;

import java.util.HashMap;
import java.util.Map;

public class ApiDouwan extends ApiBase implements ProguardMethod {

	private final static String pluginClassName = "com.yileweb.idreamsky.plugin.SdkPluginYile";

	public ApiDouwan() {
		super();
	}

	@Override
	String getClassName() {
		return pluginClassName;
	}

	@Override
	public int getPaymentMethod() {
		return 152;
	}

	@Override
	Class<?> getSonClass() {
		return this.getClass();
	}

	@Override
	public void initialize(Context c, Map<String, Object> params,
			PluginCallback cb) {
		Class<?>[] parameterTypes = { Activity.class, PluginCallback.class };
		// The cast throws ClassCastException when c is a plain Context rather than an Activity,
		// before any plugin call is made.
		Object[] parameters = { (Activity) c, cb };
		invoke(getDeclaredMethod("init", parameterTypes), parameters);
	}

	@Override
	public void showLoginView(Context c, Map<String, Object> params,
			PluginCallback cb) {
		Class<?>[] parameterTypes = { Activity.class, PluginCallback.class };
		Object[] parameters = { (Activity) c, cb };
		invoke(getDeclaredMethod("login", parameterTypes), parameters);
	}

	@Override
	public void showChargePage(Activity c, Map<String, Object> params,
			PluginCallback cb) {
		String orderId = (String) params.get("orderId");
		// Unboxing throws NullPointerException when wapMoney is absent, and ClassCastException
		// when it was stored as another numeric type such as Double.
		float wapMoney = (Float) params.get("wapMoney");
		String productName = (String) params.get("productName");

		Class<?>[] parameterTypes = { Activity.class, float.class, String.class,
				String.class, PluginCallback.class };
		// The arguments follow the plugin signature, not the map: money first, then product name,
		// then order id.
		Object[] parameters = { c, wapMoney, productName, orderId, cb };
		invoke(getDeclaredMethod("pay", parameterTypes), parameters);
	}

	@Override
	public void requestIdsOauth(String oauthService,
			OauthCallback oauthCallback) {
		Context ctx = SdkContext.getInstance().getContext();

		// The oauthService argument is not used; the credentials come from SdkContext shared state
		// instead.
		String token = (String) SdkContext.getInstance().getValue("token");
		String acid = (String) SdkContext.getInstance().getValue("account_id");

		HashMap<String, Object> params = new HashMap<String, Object>();
		String udid = DeviceInfo.getUdid(ctx);
		String channelId = SdkContext.getInstance().getChannelId();
		String imei = DeviceInfo.getImei(ctx);

		params.put("udid", udid);
		params.put("channel_id", channelId);
		params.put("imei", imei);

		params.put("token", token);
		params.put("account_id", acid);

		requestOauth("GET", "sns/douwanLogin", params,
				new DouwanOauthListener(this, oauthCallback));
	}

	@Override
	public void showDashboard(Context c, Map<String, Object> params,
			PluginCallback cb) {
		Class<?>[] parameterTypes = { Activity.class };
		Object[] parameters = { (Activity) c };
		invoke(getDeclaredMethod("enterPlatform", parameterTypes), parameters);
	}

	@Override
	public void logout(Context c, PluginCallback cb) {
		// No parameter types are given, so only a no-argument logout matches, and cb is never told
		// the result.
		invoke(getDeclaredMethod("logout"));
	}

	@Override
	public void exit(Context c, PluginCallback cb) {
		// No plugin call is made and cb is never invoked; only debug builds log anything.
		if (SdkConfig.DEBUG) {
			Log.e(tag, "not such method existed");
		}
	}
}
