/*
 * Wraps activity.finish() in a Runnable so that finishing can be run later.
 */
package com.taobao.de.bd.tbservice;

class FinishRunnable implements Runnable {
	final ConsumeActivity activity;

	FinishRunnable(ConsumeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
