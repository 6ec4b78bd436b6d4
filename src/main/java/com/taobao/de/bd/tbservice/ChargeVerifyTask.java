/*
 * Runnable that queries the charge result for one order id. Each run creates a fresh
 * ChargeVerifyCallback, so the response is handled against this task's activity.
 */
package com.taobao.de.bd.tbservice;

/**
 * 配合ChargeVerifyCallback查询订单的充值结果
 * 
 * @ClassName: ChargeVerifyTask
 */
class ChargeVerifyTask implements Runnable {
    final ChargeActivity chargeActivity;
    final String orderId;

    ChargeVerifyTask(final ChargeActivity activity, final String orderId) {
        this.chargeActivity = activity;
        this.orderId = orderId;
    }

    @Override
    public void run() {
        ChargeVerifyCallback callback = new ChargeVerifyCallback(this);
        RalvatixApi.getInstance().getChargeResult(orderId, callback);
    }
}
