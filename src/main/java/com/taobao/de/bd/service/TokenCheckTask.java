/*
 * Background login check: it loads the saved Taobao access token with the service's context and
 * takes one of two paths.
 */
package com.taobao.de.bd.service;

import android.text.TextUtils;

import com.taobao.de.bd.auth.AuthManager;
import com.taobao.de.bd.utils.LogUtils;

class TokenCheckTask implements Runnable {
	final RalvatixService service;

	TokenCheckTask(RalvatixService service) {
		this.service = service;
	}

	@Override
	public void run() {
		String savedToken = AuthManager.getInstance().getTaobaoAuth().loadAccessToken(service.appContext);
		LogUtils.d("save token present = " + !TextUtils.isEmpty(savedToken));
		// With no token the auth flow is started and no message is sent, so the app hears nothing
		// from this path.
		if (TextUtils.isEmpty(savedToken)) {
			AuthManager.getInstance().getTaobaoAuth().startAuth();
		} else {
			// The verification code goes to the handler unchanged, as the what of an empty
			// message.
			int result = AuthManager.getInstance().getTaobaoAuth().verifyTopSession();
			if (service.appHandler != null) {
				service.appHandler.sendEmptyMessage(result);
			}
		}
	}
}
