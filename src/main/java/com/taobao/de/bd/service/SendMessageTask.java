/*
 * Pool task that sends one text notice to a user through the service's social client and reports
 * the boolean outcome to an optional callback.
 */
package com.taobao.de.bd.service;

import com.taobao.de.bd.utils.PrioritizedTask;

class SendMessageTask extends PrioritizedTask {
	final RalvatixService service;
	final String userId;
	final String message;
	final RalvatixServiceCallback.BoolCallback callback;

	SendMessageTask(RalvatixService service, String userId, String message,
			RalvatixServiceCallback.BoolCallback callback) {
		this.service = service;
		this.userId = userId;
		this.message = message;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Runs on a pool thread. With no callback, the outcome is discarded.
		boolean sendNotice = service.lwService.sendNotice(userId, message);
		if (this.callback != null) {
			callback.onResult(sendNotice);
		}
	}
}
