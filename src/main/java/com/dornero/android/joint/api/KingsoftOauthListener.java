/*
 * Hands ApiKingsoft's sign-in exchange answer or error unchanged to the wrapped callback.
 */
package com.dornero.android.joint.api;

import com.s1.lib.internal.OauthCallback;

/**
 * ApiKingsoft's sign-in exchange callback.
 */
final class KingsoftOauthListener extends ChannelOauthCallback {
	KingsoftOauthListener(ApiKingsoft api, OauthCallback callback) {
		super(api, callback);
	}
}
