/*
 * Handles the user deposit response on the consume page. A usable response is stored, and a
 * ConsumeUpdateTask is posted to the UI thread before the deposit is saved to SessionStore. An
 * invalid session logs out. Any other outcome, including a failed request, shows a network error
 * and finishes with code 2002. The loading indicator is dismissed after whichever branch ran.
 */
package com.taobao.de.bd.tbservice;

import session.SessionStore;

import app.net.BaseJsonCallback;

import com.taobao.de.bd.utils.LogUtils;

import org.json.JSONObject;

/**
 * 获取用户信息回调
 * 
 * @ClassName: ConsumeUserInfoCallback
 */
class ConsumeUserInfoCallback extends BaseJsonCallback {
    final ConsumeActivity consumeActivity;

    ConsumeUserInfoCallback(final ConsumeActivity consumeActivity) {
        this.consumeActivity = consumeActivity;
    }

    @Override
    public void handleResult(final JSONObject json, final boolean success) {
        LogUtils.d("getRalvatixAndUserInfo json = " + json);
        if (success) {
            consumeActivity.depositResponse = new RalvatixResponses.DepositResponse(
                    json);
            if (consumeActivity.depositResponse.isAvailable()) {
                // The price update and the consume step run later on the UI thread and read
                // depositResponse from the activity, so that field must stay set until then.
                consumeActivity.runOnUiThread(new ConsumeUpdateTask(this));
                SessionStore.saveDeposit(consumeActivity.depositResponse);
            } else if (consumeActivity.depositResponse.isAuthInvalide()) {
                consumeActivity.logoutAndFinish();
            } else {
                consumeActivity.showNetworkError();
                consumeActivity.finishWithCode(2002);
            }
        } else {
            consumeActivity.showNetworkError();
            consumeActivity.finishWithCode(2002);
        }
        consumeActivity.dismissLoading();
    }
}
