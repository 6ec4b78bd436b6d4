/*
 * Hands Api07073sy's sign-in exchange answer or error unchanged to the wrapped callback.
 */
package com.dornero.android.joint.api;

import com.s1.lib.internal.OauthCallback;

/**
 * Api07073sy's sign-in exchange callback.
 */
final class Sy07073LoginCallback extends ChannelOauthCallback {
	Sy07073LoginCallback(Api07073sy api, OauthCallback callback) {
		super(api, callback);
	}
}
