package com.tencent.tmgp.alirichman;

import android.os.Bundle;

import com.cybelix.game.android.utils.Log;
import com.dornero.android.Skynet;

/**
 * Hands the channel SDK's sign-in results to the engine: an account (session id as the token,
 * open id as the account; a switched account counts as new) to GL2JNILib.onLogin, a sign-out to
 * NativeHelper.afterLogout, any other code to GL2JNILib.callbackLogin.
 */
class SkynetLoginListener implements Skynet.LoginListener {

	private static final String TAG = "SkynetLogin";

	@Override
	public void onCallBack(int code) {
		Log.d(TAG, "login callback:" + code);
		if (code == USER_LOGOUT) {
			NativeHelper.afterLogout();
		} else {
			GL2JNILib.callbackLogin(code, "", "");
		}
	}

	@Override
	public void onUserLoggedIn(Bundle bundle) {
		Log.d(TAG, "logged in:" + bundle.getString(EXTRAS_OPEN_ID));
		GL2JNILib.onLogin(true, bundle.getString(EXTRAS_SESSION_ID), bundle.getString(EXTRAS_OPEN_ID),
				bundle.getInt(EXTRAS_LOGIN_CODE) == USER_SWITCH_ACCOUNT);
	}
}
