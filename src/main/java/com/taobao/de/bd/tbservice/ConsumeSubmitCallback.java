/*
 * Handles the response to a consume submission, dismissing the loading indicator first. On success
 * the JSON becomes a ChargeToConsumeResponse stored as the activity's pendingAction, and a usable
 * response starts MiniLauncher with its pay info. An invalid session logs out. Every other outcome
 * shows either the server's sub-error message or a network error, then shows the result with code
 * 2002.
 */
package com.taobao.de.bd.tbservice;

import app.launch.MiniLauncher;

import app.net.BaseJsonCallback;

import android.text.TextUtils;

import com.taobao.de.bd.utils.LogUtils;

import org.json.JSONObject;

/**
 * 
 * @ClassName: ConsumeSubmitCallback
 * @Description: 提交的时候的数据返回信息处理
 */
class ConsumeSubmitCallback extends BaseJsonCallback {
    final ConsumeActivity consumeActivity;

    ConsumeSubmitCallback(final ConsumeActivity act) {
        super();
        this.consumeActivity = act;
    }

    @Override
    public void handleResult(final JSONObject json, final boolean success) {
        consumeActivity.dismissLoading();
        if (success) {
            consumeActivity.pendingAction = new RalvatixResponses.ChargeToConsumeResponse(
                    json);
            LogUtils.d("mSubmitResponseBean = " + json);
            if ((consumeActivity.pendingAction != null)
                    && consumeActivity.pendingAction.isAvailable()) {
                MiniLauncher.startForResult(10000,
                        consumeActivity, consumeActivity.pendingAction.payInfo);
            } else if (consumeActivity.pendingAction.isAuthInvalide()) {
                consumeActivity.logoutAndFinish();
            } else if (!TextUtils.isEmpty(consumeActivity.pendingAction
                    .getTopRspSubErrCode())
                    && !TextUtils.isEmpty(consumeActivity.pendingAction
                            .getTopRspSubErrMsg())) {
                // The toast requires both the sub-error code and the message. If either is
                // missing, handling drops to the generic network error, and both branches end in
                // showResult with 2002.
                consumeActivity
                        .showToast(consumeActivity.pendingAction
                                .getTopRspSubErrMsg());
                consumeActivity.showResult(
                        2002,
                        null, null);
            } else {
                consumeActivity.showNetworkError();
                consumeActivity.showResult(
                        2002,
                        null, null);
            }
        } else {
            consumeActivity.showNetworkError();
            consumeActivity.showResult(
                    2002,
                    null, null);
        }
    }
}
