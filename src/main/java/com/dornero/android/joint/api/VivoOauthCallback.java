/*
 * Hands ApiVivo's sign-in exchange answer or error unchanged to the wrapped callback.
 */
package com.dornero.android.joint.api;

import com.s1.lib.internal.OauthCallback;

/**
 * ApiVivo's sign-in exchange callback.
 */
final class VivoOauthCallback extends ChannelOauthCallback {
	VivoOauthCallback(ApiVivo api, OauthCallback callback) {
		super(api, callback);
	}
}
