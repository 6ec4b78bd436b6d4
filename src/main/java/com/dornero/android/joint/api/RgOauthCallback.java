/*
 * Passes ApiRg's sign-in exchange answer or error unchanged to the wrapped callback.
 */
package com.dornero.android.joint.api;

import com.s1.lib.internal.OauthCallback;

/**
 * ApiRg's sign-in exchange callback.
 */
final class RgOauthCallback extends ChannelOauthCallback {
	RgOauthCallback(ApiRg api, OauthCallback callback) {
		super(api, callback);
	}
}
