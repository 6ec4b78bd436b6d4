/*
 * Handles the init config response. Errors are ignored. On success the result is cast to
 * InitConfig, which holds because requestInitConfig asks for InitConfig.class, and is handed to
 * saveInitConfig.
 */
package com.dornero.android.impl;

import android.util.Log;

import com.s1.lib.config.InitConfig;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.ServerError;

final class InitConfigCallback implements
		OauthCallback {
	@Override
	public final void onError(ServerError serverError) {
		
	}

	@Override
	public final void onSuccess(Object object) {
		if (SdkConfig.DEBUG) {
			Log.i("Environment", object.toString());
		}
		InitConfigHelper.saveInitConfig((InitConfig) object);
	}
}
