/*
 * Hands ApiMuMaYi's sign-in exchange answer or error unchanged to the wrapped callback.
 */
package com.dornero.android.joint.api;

import com.s1.lib.internal.OauthCallback;

/**
 * ApiMuMaYi's sign-in exchange callback.
 */
final class MumayiOauthCallback extends ChannelOauthCallback {
	MumayiOauthCallback(ApiMuMaYi api, OauthCallback callback) {
		super(api, callback);
	}
}
