/*
 * Handles the user deposit response for the charge page. A usable response is stored on the
 * activity, refreshes the balance shown and is saved to SessionStore; if it disallows payment,
 * goBindAlipay is called. An invalid session logs out. Any other outcome, including a failed
 * request, shows the price-input alert. The loading indicator is dismissed last, after whichever
 * branch ran.
 */
package com.taobao.de.bd.tbservice;

import session.SessionStore;

import app.net.BaseJsonCallback;

import com.taobao.de.bd.utils.LogUtils;

import org.json.JSONObject;

/**
 * @ClassName: ChargeUserInfoCallback
 * @Description: 获取用户信息后的回调
 */
class ChargeUserInfoCallback extends BaseJsonCallback {
    final ChargeActivity chargeActivity;

    ChargeUserInfoCallback(final ChargeActivity chargeActivity) {
        this.chargeActivity = chargeActivity;
    }

    @Override
    public void handleResult(final JSONObject json, final boolean success) {
        LogUtils.d("getRalvatixAndUserInfo json = " + json);
        if (success) {
            chargeActivity.balanceInfo = new RalvatixResponses.DepositResponse(
                    json);
            if (chargeActivity.balanceInfo.isAvailable()) {
                chargeActivity.refreshBalance();
                SessionStore.saveDeposit(chargeActivity.balanceInfo);
                // DepositResponse parses enable_pay with a default of true, so only an explicit
                // false in the response leads to the binding step.
                if (!chargeActivity.balanceInfo.enablePay) {
                    chargeActivity.goBindAlipay();
                }
            } else if (chargeActivity.balanceInfo.isAuthInvalide()) {
                chargeActivity.logoutAndFinish();
            } else {
                chargeActivity.priceInfoField
                        .showSubmitAlter(chargeActivity
                                .getResources()
                                .getString(
                                        chargeActivity
                                                .getStringRes("ali_de_bd_string_charge_price_into_alter")));
            }
        } else {
            // 请求失败
            chargeActivity.priceInfoField.showSubmitAlter(chargeActivity
                    .getResources()
                    .getString(
                            chargeActivity
                                    .getStringRes("ali_de_bd_string_charge_price_into_alter")));
        }
        chargeActivity.dismissLoading();
    }
}
