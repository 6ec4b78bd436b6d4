/*
 * Hands ApiTongBuTui's sign-in exchange answer or error unchanged on to the wrapped callback.
 */
package com.dornero.android.joint.api;

import com.s1.lib.internal.OauthCallback;

/**
 * ApiTongBuTui's sign-in exchange callback.
 */
final class TongBuTuiOauthCallback extends ChannelOauthCallback {
	TongBuTuiOauthCallback(ApiTongBuTui api, OauthCallback callback) {
		super(api, callback);
	}
}
