/*
 * Hands ApiNDuo's sign-in exchange answer or error unchanged to the wrapped callback.
 */
package com.dornero.android.joint.api;

import com.s1.lib.internal.OauthCallback;

/**
 * ApiNDuo's sign-in exchange callback.
 */
final class NduoOauthCallback extends ChannelOauthCallback {
	NduoOauthCallback(ApiNDuo api, OauthCallback callback) {
		super(api, callback);
	}
}
