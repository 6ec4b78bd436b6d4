/*
 * Runs a login with an auth code off the calling thread, then posts the returned result code to
 * the service's handler as an empty message, if a handler is set.
 */
package com.taobao.de.bd.service;

class AuthCodeLoginTask implements Runnable {
	final RalvatixService service;
	final String authCode;

	AuthCodeLoginTask(RalvatixService service, String authCode) {
		this.service = service;
		this.authCode = authCode;
	}

	@Override
	public void run() {
		int result = service.LoginWithAuthCode(this.authCode);
		if (service.appHandler != null) {
			service.appHandler.sendEmptyMessage(result);
		}
	}
}
