/*
 * Hands ApiDouwan's sign-in exchange answer or error unchanged to the wrapped callback.
 */
package com.dornero.android.joint.api;

import com.s1.lib.internal.OauthCallback;

/**
 * ApiDouwan's sign-in exchange callback.
 */
final class DouwanOauthListener extends ChannelOauthCallback {
	DouwanOauthListener(ApiDouwan api, OauthCallback callback) {
		super(api, callback);
	}
}
