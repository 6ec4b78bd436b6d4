/*
 * Handles the response to the request that prepares a charge payment. The loading indicator is
 * always dismissed first. On success the JSON becomes a ChargeEnableResponse stored on the
 * activity. A usable response starts payment through MiniLauncher with its pay info. Otherwise an
 * invalid session logs the user out, a server sub-error is shown as a toast, and anything else
 * shows the generic network error.
 */
package com.taobao.de.bd.tbservice;

import app.launch.MiniLauncher;

import app.net.BaseJsonCallback;

import android.text.TextUtils;

import com.taobao.de.bd.utils.LogUtils;

import org.json.JSONObject;

/**
 * 
 * @ClassName: ChargeGoToPayCallback
 */
class ChargeGoToPayCallback extends BaseJsonCallback {
    final ChargeActivity chargeActivity;

    ChargeGoToPayCallback(final ChargeActivity act) {
        this.chargeActivity = act;
    }

    @Override
    public void handleResult(final JSONObject json, final boolean success) {
        chargeActivity.dismissLoading();
        LogUtils.d("goToPay json = " + json);
        if (success) {
            chargeActivity.payInfo = new RalvatixResponses.ChargeEnableResponse(
                    json);
            if ((chargeActivity.payInfo != null) && chargeActivity.payInfo.isAvailable()) {
                // The order id from the response is copied onto the activity before the payment
                // launcher starts.
                chargeActivity.orderId = chargeActivity.payInfo.tbOrderId;
                MiniLauncher.startForResult(10000,
                        chargeActivity, chargeActivity.payInfo.payInfo);
                LogUtils.d("pay_info = "
                        + chargeActivity.payInfo.payInfo);
            } else if (chargeActivity.payInfo.isAuthInvalide()) {
                chargeActivity.logoutAndFinish();
            } else if (!TextUtils.isEmpty(chargeActivity.payInfo
                    .getTopRspSubErrCode())
                    && !TextUtils.isEmpty(chargeActivity.payInfo
                            .getTopRspSubErrMsg())) {
                // Reached only when both the sub-error code and the message are non-empty; a code
                // without a message falls through to the generic network error.
                chargeActivity.showToast(chargeActivity.payInfo
                        .getTopRspSubErrMsg());
            } else {
                chargeActivity.showNetworkError();
            }
        } else {
            chargeActivity.showNetworkError();
        }
    }
}
