/*
 * Passes ApiBD's sign-in exchange answer or error unchanged to the wrapped callback.
 */
package com.dornero.android.joint.api;

import com.s1.lib.internal.OauthCallback;

/**
 * ApiBD's sign-in exchange callback.
 */
final class BaiduOauthHandler extends ChannelOauthCallback {
	BaiduOauthHandler(ApiBD api, OauthCallback callback) {
		super(api, callback);
	}
}
