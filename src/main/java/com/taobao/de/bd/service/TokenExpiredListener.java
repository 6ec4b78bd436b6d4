/*
 * Restarts Taobao authorization each time the API layer reports an invalid session.
 */
package com.taobao.de.bd.service;

import com.taobao.de.bd.auth.AuthManager;
import com.taobao.de.bd.tbservice.RalvatixApi;

class TokenExpiredListener implements RalvatixApi.SessionInvalidListener {
	final RalvatixService service;

	TokenExpiredListener(RalvatixService service) {
		this.service = service;
	}

	@Override
	public void onSessionInvalid() {
		AuthManager.getInstance().getTaobaoAuth().startAuth();
	}
}
