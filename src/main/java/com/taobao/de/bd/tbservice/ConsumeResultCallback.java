/*
 * Turns the consume-result response into calls on the given activity. A failed request dismisses
 * loading, shows a network error and shows result 2002. A business failure logs out when auth is
 * invalid, and otherwise shows 2002. A business success shows 2001 when the result is "success"
 * and starts polling when it is "unknown". Any other result value does nothing.
 */
package com.taobao.de.bd.tbservice;

import app.net.BaseJsonCallback;

import org.json.JSONObject;

import com.taobao.de.bd.utils.LogUtils;
import com.taobao.de.bd.utils.StatisticsUtils;

class ConsumeResultCallback extends BaseJsonCallback {
	final ConsumeActivity activity;

	ConsumeResultCallback(ConsumeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleResult(JSONObject data, boolean success) {
		if (success) {// 获取结果正常
			LogUtils.d("consume json = " + data.toString());
			RalvatixResponses.ConsumeEnableResponse resp = new RalvatixResponses.ConsumeEnableResponse(data);

			if (resp.isBzSuccess()) {
				if (resp.result.equals("success")) {
					String creditText = null;
					// Credit text is built only for a positive credit amount; otherwise null goes
					// to showResult.
					if (resp.creditAmount > 0) {
						creditText = activity.getResources().getString(
								activity.getStringRes("ali_de_bd_string_credit_user_credit_current_det"))
								+ resp.creditAmount;
					}
					StatisticsUtils.commitPayEvent(String.valueOf(resp.amount), true);
					activity.dismissLoading();
					activity.showResult(2001, creditText, null);
				} else if (resp.result.equals("unknown")) {// 查询到结果未知
					// Loading is not dismissed here, because polling continues the wait.
					activity.startPolling();
				}
			} else {// 业务执行失败
				if (resp.isAuthInvalide()) {// 登录验证失败，强制重新登录
					activity.logoutAndFinish();
				} else {// 其他业务错误
					activity.dismissLoading();
					activity.showResult(2002, null, null);
				}
			}
		} else {// 获取结果错误
			activity.dismissLoading();
			activity.showNetworkError();
			activity.showResult(2002, null, null);
		}
	}
}
