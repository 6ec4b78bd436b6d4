/*
 * Forwards a finished login check's code to the app handler, then hides loading and closes the
 * page with result code 0.
 */
package com.taobao.de.bd.auth;

import com.taobao.de.bd.service.RalvatixService;

/**
 * 授权结果处理器
 */
class AuthResultHandler implements LoginCheckTask.ResultCallback {
	
	final AuthWapActivity activity;

	AuthResultHandler(AuthWapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int result) {
		RalvatixService.getService().getAppHandler().sendEmptyMessage(result);
		activity.dismissLoading();
		activity.resultCode = 0;
		activity.finish();
	}

}
