/*
 * Receives the bridge's answer to a TOP-session exchange started by LWAuth.requestToken. On
 * success the result map goes to LWAuth, which stores it and signals onTokenStored, and then
 * onTokenReceived is signalled. Service errors are parsed for an error code, and network errors
 * are ignored.
 */
package com.taobao.de.bd.auth;

import android.text.TextUtils;

import com.selrovel.account.bridge.callback.LWAccountBridgeCallback;
import com.taobao.de.bd.service.RalvatixService;
import com.taobao.de.bd.utils.LogUtils;

import java.util.Map;

/**
 * 来往授权回调
 */
class LWAuthCallback implements LWAccountBridgeCallback {

	final LWAuth lwAuth;

	LWAuthCallback(LWAuth lwAuth) {
		this.lwAuth = lwAuth;
	}

	@Override
	public void onNetworkException(String msg, String errorObj) {
	}

	@Override
	public void onServiceException(String errorResponse, String errorMessage) {
		LogUtils.d("lw onServiceException arg0 = " + errorResponse);
		LogUtils.d("lw onServiceException arg1 = " + errorMessage);
		String errCode = lwAuth.parseErrorCode(errorResponse);
		if (TextUtils.isEmpty(errCode)) {
			return;
		}
		// Any other error code, or an empty one, ends here after logging.
		if ("70003".equals(errCode) || 
				errCode.contains("invalid havana id")) {
			LogUtils.d("lw onServiceException error 淘宝账号没有来往账号");
			// 3001 tells the app handler that the Taobao account has no linked Selrovel account.
			RalvatixService.getService().getAppHandler().sendEmptyMessage(RalvatixService.RALVATIX_SERVICE_THIS_TB_ACCOUNT_HAVE_NO_LW_ACCOUNT);
		}
	}

	@Override
	public void onSuccess(Map<String, Object> result) {
		lwAuth.handleTokenResponse(result);
		RalvatixService.getService().getLWService().onTokenReceived();
	}

}
