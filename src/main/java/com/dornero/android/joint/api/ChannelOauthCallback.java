package com.dornero.android.joint.api;

import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.ServerError;

/**
 * Base of the adapters' sign-in exchange callbacks: hands the server's answer, or its error, on to
 * the callback the adapter was given.
 */
class ChannelOauthCallback implements OauthCallback {

	final ApiBase api;
	final OauthCallback callback;

	ChannelOauthCallback(ApiBase api, OauthCallback callback) {
		this.api = api;
		this.callback = callback;
	}

	@Override
	public void onSuccess(Object object) {
		if (callback != null) {
			callback.onSuccess(object);
		}
	}

	@Override
	public void onError(ServerError serverError) {
		if (callback != null) {
			callback.onError(serverError);
		}
	}
}
