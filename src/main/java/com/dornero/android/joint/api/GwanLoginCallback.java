/*
 * Hands Api37Gwan's sign-in exchange answer or error unchanged to the wrapped callback.
 */
package com.dornero.android.joint.api;

import com.s1.lib.internal.OauthCallback;

/**
 * Api37Gwan's sign-in exchange callback.
 */
final class GwanLoginCallback extends ChannelOauthCallback {
	GwanLoginCallback(Api37Gwan api, OauthCallback callback) {
		super(api, callback);
	}
}
