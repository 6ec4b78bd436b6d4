/*
 * When run, asks the API for the consume result of the activity's current token, passing this
 * runnable inside a ConsumeCallbackWrapper as the callback.
 */
package com.taobao.de.bd.tbservice;

import com.taobao.de.bd.utils.LogUtils;

class StartVerifyRunnable implements Runnable {
	final ConsumeActivity activity;

	StartVerifyRunnable(ConsumeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ConsumeCallbackWrapper callback = new ConsumeCallbackWrapper(this);
		RalvatixApi.getInstance().getConsumeResult(activity.tokenBean.getToken(), callback);
		LogUtils.d("start consume verify");
	}
}
