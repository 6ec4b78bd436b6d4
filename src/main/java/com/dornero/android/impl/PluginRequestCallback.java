/*
 * Adapts an ApiRequest callback to a PluginCallback. Errors become ERROR results carrying the
 * ServerError serialized to JSON, and successes become OK results carrying the response as a
 * String. When no PluginCallback was given, both outcomes are dropped.
 */
package com.dornero.android.impl;

import com.s1.data.json.JsonSerializer;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;

final class PluginRequestCallback implements OauthCallback {

	final PluginCallback callback;
	final SkynetPlugin plugin;

	PluginRequestCallback(SkynetPlugin skynetPlugin, PluginCallback pluginCallback) {
		plugin = skynetPlugin;
		callback = pluginCallback;
	}

	@Override
	public final void onError(ServerError serverError) {
		if (callback != null) {
			PluginResult pr = new PluginResult(PluginResult.ResultCode.ERROR,
					new JsonSerializer().toJson(serverError));
			callback.onHandlePluginResult(pr);
		}
	}

	@Override
	public final void onSuccess(Object object) {
		if (callback != null) {
			PluginResult pr = new PluginResult(PluginResult.ResultCode.OK,
					(String) object);
			callback.onHandlePluginResult(pr);
		}
	}
}
