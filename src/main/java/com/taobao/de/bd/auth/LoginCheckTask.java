/*
 * Runs an authorization check off the main thread: doInBackground hands the URL to doLookup, and
 * onPostExecute passes the resulting code to the callback on the main thread.
 */
package com.taobao.de.bd.auth;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.taobao.de.bd.service.RalvatixService;

/**
 * 授权异步任务
 */
public class LoginCheckTask extends AsyncTask<String, Void, Integer> {
	private int mode;
	private ResultCallback callback;

	public LoginCheckTask(int mode, ResultCallback callback) {
		this.mode = mode;
		this.callback = callback;
	}

	protected Integer doLookup(String ... params) {
		if (params == null || params.length == 0) {
			return RalvatixService.LOGIN_ERR_CODE_NEED_AUTH;
		}
		
		String url = params[0];
		if (TextUtils.isEmpty(url)) {
			return RalvatixService.LOGIN_ERR_CODE_NEED_AUTH;
		}
		
		// Only mode 1 is handled, via TaobaoAuth.authorizeWithUrl; any other mode, a missing URL
		// or an empty URL yields LOGIN_ERR_CODE_NEED_AUTH.
		int resultCode = RalvatixService.LOGIN_ERR_CODE_NEED_AUTH;
		switch (mode) {
			case 1:
				resultCode = AuthManager.getInstance().getTaobaoAuth().authorizeWithUrl(url);
				break;
		}
		
		return resultCode;
	}
	
	protected void deliverResult(Integer result) {
		super.onPostExecute(result);
		// With a null callback the result goes nowhere.
		if (callback != null) {
			callback.onResult(result);
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		return doLookup(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		deliverResult(result);
	}
	
	public static interface ResultCallback {
		void onResult(int result);
	}

}
