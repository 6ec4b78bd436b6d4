/*
 * JSON callback for the deposit request. It turns the reply into a user info object for the
 * listener.
 */
package com.taobao.de.bd.service;

import com.taobao.de.bd.model.RalvatixUserInfo;
import com.taobao.de.bd.model.ReceiveUserInfoListener;
import com.taobao.de.bd.tbservice.RalvatixResponses;

import org.json.JSONObject;

import app.net.BaseJsonCallback;

class UserInfoRequest extends BaseJsonCallback {
	final RalvatixService service;
	final ReceiveUserInfoListener listener;

	UserInfoRequest(RalvatixService service, ReceiveUserInfoListener listener) {
		this.service = service;
		this.listener = listener;
	}

	@Override
	public void handleResult(JSONObject result, boolean isSuccess) {
		RalvatixUserInfo user = null;
		// On failure, user stays null and the listener is still called, so it must accept null.
		if (isSuccess) {
			RalvatixResponses.DepositResponse resp = new RalvatixResponses.DepositResponse(result);
			// The final argument, 5, is the same value getSDKVersionCode returns.
			user = new RalvatixUserInfo(resp.getUserNick(), resp.getUserStrId(), resp.getDeposit(), 5);
		}
		if (listener != null) {
			listener.onReceiveUserInfo(user);
		}
	}
}
