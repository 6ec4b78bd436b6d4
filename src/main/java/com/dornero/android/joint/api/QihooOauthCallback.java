package com.dornero.android.joint.api;

import com.s1.lib.internal.OauthCallback;

/**
 * ApiQihoo's sign-in exchange callback.
 */
final class QihooOauthCallback extends ChannelOauthCallback {
	QihooOauthCallback(ApiQihoo api, OauthCallback callback) {
		super(api, callback);
	}
}
