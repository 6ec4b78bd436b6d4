/*
 * Wraps ChargeActivity.queryBalance in a Runnable, so a balance query can be posted to a handler
 * or thread and run later.
 */
package com.taobao.de.bd.tbservice;

/**
 * 查询余额
 * 
 * @ClassName: ChargeActionTask
 */
class ChargeActionTask implements Runnable {
    final ChargeActivity chargeActivity;

    ChargeActionTask(final ChargeActivity chargeActivity) {
        this.chargeActivity = chargeActivity;
    }

    @Override
    public void run() {
        chargeActivity.queryBalance();
    }
}
