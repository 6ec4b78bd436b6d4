/*
 * Handles the reply to the consume-enable request sent by CreditActivity.requestLoan. It maps the
 * reply's result string to an activity result code, adding the credit amount and period as extras
 * on success, and records a Ralvatix event. Every path, the auth-failure path included, ends by
 * dismissing loading and finishing the activity.
 */
package com.taobao.de.bd.tbservice;

import app.net.BaseJsonCallback;

import android.content.Intent;
import android.text.TextUtils;

import com.taobao.de.bd.utils.LogUtils;
import com.taobao.de.bd.utils.StatisticsUtils;

import org.json.JSONObject;

class LoanToPayCallback extends BaseJsonCallback {

    final CreditActivity activity;

    LoanToPayCallback(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleResult(JSONObject json, boolean success) {
        if (success) {
            LogUtils.d("userLoanToPay json = " + json.toString());
            RalvatixResponses.ConsumeEnableResponse response = new RalvatixResponses.ConsumeEnableResponse(json);
            // An empty result string means the reply has no usable result. The reply is then
            // either an auth failure, which logs out, or handled as a network error with result
            // 10002.
            if (!TextUtils.isEmpty(response.result)) {
                if (response.result.equals("success")) {
                    Intent intent = new Intent();
                    intent.putExtra("credit_loan", response.creditAmount);
                    intent.putExtra("credit_deanline", response.creditPeriod);
                    activity.setResult(10001, intent);

                    StatisticsUtils.commitRalvatixEvent(String.valueOf(response.amount), true);
                } else if (response.result.equals("unknown")) {
                    activity.setResult(10001);

                    StatisticsUtils.commitRalvatixEvent(String.valueOf(response.amount), true);
                } else if (response.result.equals("pcp_first_trade_not_clr")) {
                    StatisticsUtils.commitRalvatixEvent(String.valueOf(response.amount), false);
                    // For "pcp_first_trade_not_clr", the user is told to charge first and is sent
                    // to the charge screen. openCharge then sets RESULT_CANCELED, which replaces
                    // the 10004 set here.
                    activity.setResult(10004);
                    activity.showToast("请先充值偿还首笔透支宝点");
                    activity.openCharge();
                } else {
                    activity.setResult(10002);

                    StatisticsUtils.commitRalvatixEvent(String.valueOf(response.amount), false);
                }
            } else if (response.isAuthInvalide()) {
                activity.logoutAndFinish();
            } else {
                activity.showNetworkError();
                activity.setResult(10002);
            }
        } else {
            activity.showNetworkError();
            activity.setResult(10002);
        }

        // Runs after every branch, so the credit screen closes once any reply arrives, including
        // after openCharge or logoutAndFinish.
        activity.dismissLoading();
        activity.finish();
    }
}
