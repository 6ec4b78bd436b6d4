/*
 * Runs on the UI thread to act on one charge-result poll. A usable response whose lowercased
 * result is "success" reports code 1 and stops polling, and "fail" reports code 2 and stops. An
 * invalid session only finishes the activity. Any other answer steps the poller so the query can
 * repeat. A failed request reports code 3 and stops polling.
 */
package com.taobao.de.bd.tbservice;

import android.text.TextUtils;

import com.taobao.de.bd.utils.LogUtils;

import org.json.JSONObject;

/**
 * 
 * @ClassName: ChargeVerifyResultTask
 */
class ChargeVerifyResultTask implements Runnable {
    final ChargeVerifyCallback callback;
    final boolean success;
    final JSONObject json;

    ChargeVerifyResultTask(ChargeVerifyCallback callback2, boolean success,
            JSONObject json) {
        this.callback = callback2;
        this.success = success;
        this.json = json;
    }

    @Override
    public void run() {
        ChargeActivity chargeActivity = callback.verifyTask.chargeActivity;
        if (success) {
            LogUtils.d("chargeVerify json = " + json.toString());
            final RalvatixResponses.ChargeResultResponse resultResponse = new RalvatixResponses.ChargeResultResponse(
                    json);
            if (resultResponse.isAvailable()
                    && !TextUtils.isEmpty(resultResponse.result)
                    && resultResponse.result.equals("success")) {
                ChargeActivity.access$3500(chargeActivity, 1);// 成功
                chargeActivity.stopPolling();
            } else if (resultResponse.isAuthInvalide()) {
                chargeActivity.finish();
            } else if (!TextUtils.isEmpty(resultResponse.result)
                    && resultResponse.result.equals("fail")) {
                ChargeActivity.access$3500(chargeActivity, 2);// 失败
                chargeActivity.stopPolling();
            } else if (chargeActivity.poller != null) {
                chargeActivity.poller.step();
            }
        } else {
            ChargeActivity.access$3500(chargeActivity, 3);// 请求失败
            chargeActivity.stopPolling();
        }
    }
}
