/*
 * Hands ApiSogou's sign-in exchange answer or error unchanged to the wrapped callback.
 */
package com.dornero.android.joint.api;

import com.s1.lib.internal.OauthCallback;

/**
 * ApiSogou's sign-in exchange callback.
 */
final class SogouOauthCallback extends ChannelOauthCallback {
	SogouOauthCallback(ApiSogou api, OauthCallback callback) {
		super(api, callback);
	}
}
