/*
 * Singleton plugin that holds a ResourceManager and a ConfigStore. onInitialize creates both, so
 * getString, getDrawable and getConfig depend on it having run first. initialize starts an update
 * check with a PayApi as its listener, requests the init config, then sets up SdkBootstrap logging
 * and init. requestApi wraps ApiRequest and returns results through PluginRequestCallback.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.s1.core.SdkBootstrap;
import com.s1.lib.internal.ApiRequest;
import com.s1.lib.internal.ConfigStore;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;

import java.util.HashMap;

public class SkynetPlugin extends Plugin {

	private ResourceManager resourceManager;
	private ConfigStore configStore;
	private static SkynetPlugin instance;

	private SkynetPlugin() {
	}

	/**
	 * The instance is created lazily on the first call, and later calls return the same object.
	 */
	public static SkynetPlugin getInstance() {
		if (instance == null) {
			instance = new SkynetPlugin();
		}
		return instance;
	}

	@Override
	protected void onInitialize(Context context) {
		resourceManager = new ResourceManager(context);
		configStore = ConfigStore.getInstance(context);
		String resPath = "skynet/impl";
		// Adds the resource path that getString and getDrawable use for lookups.
		resourceManager.addResourcePath(resPath);
	}

	public void initialize(Activity activity, String appKey, String secretKey,
			PluginCallback callback, boolean syncGetAppKey) {
		// The return value is not used.
		PluginManager.getInstance(null);

		// 检查更新
		UpdateChecker checker = new UpdateChecker(this);
		checker.checkUpdate(new PayApi(this));

		// 请求初始化配置参数
		InitConfigHelper.requestInitConfig();
		// The log tag is the SdkContext tag prefix plus an underscore, so prefix "abc" gives
		// "abc_".
		SdkBootstrap.setLogConfig(true, SdkContext.getInstance().getTagPrefix()+"_");
		SdkBootstrap.init(this.getApplicationContext(), appKey,SdkContext.getInstance().getChannelId());
	}

	public String getConfig(String key) {
		return configStore.get(key);
	}

	public void requestApi(String method, String apiUrl, boolean needToken,
			HashMap<String, Object> params, PluginCallback callback) {
		// needToken chooses flag 4353 instead of 4352. Passing null as the result class leaves the
		// response as a String for PluginRequestCallback.
		ApiRequest.request(method, apiUrl, params,
				needToken ? 4353 : 4352, null,
				new PluginRequestCallback(this, callback));
	}

	@Override
	public String getString(String key) {
		return resourceManager.getString(key);
	}

	@Override
	public Drawable getDrawable(String key) {
		return resourceManager.getDrawable(key);
	}
}
