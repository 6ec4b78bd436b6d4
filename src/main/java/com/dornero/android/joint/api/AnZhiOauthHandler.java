/*
 * Hands ApiAnZhi's sign-in exchange answer or error unchanged to the wrapped callback.
 */
package com.dornero.android.joint.api;

import com.s1.lib.internal.OauthCallback;

/**
 * ApiAnZhi's sign-in exchange callback.
 */
final class AnZhiOauthHandler extends ChannelOauthCallback {
	AnZhiOauthHandler(ApiAnZhi api, OauthCallback callback) {
		super(api, callback);
	}
}
