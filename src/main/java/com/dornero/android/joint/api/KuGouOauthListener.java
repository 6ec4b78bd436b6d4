/*
 * Hands ApiKuGou's sign-in exchange answer or error unchanged to the wrapped callback.
 */
package com.dornero.android.joint.api;

import com.s1.lib.internal.OauthCallback;

/**
 * ApiKuGou's sign-in exchange callback.
 */
final class KuGouOauthListener extends ChannelOauthCallback {
	KuGouOauthListener(ApiKuGou api, OauthCallback callback) {
		super(api, callback);
	}
}
