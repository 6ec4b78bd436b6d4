/*
 * RepeatTask completion listener that passes code 3 to ChargeActivity.access$3500.
 * ChargeVerifyResultTask passes the same code when its request fails.
 */
package com.taobao.de.bd.tbservice;

import com.taobao.de.bd.utils.RepeatTask;

/**
 * @ClassName: ChargeErrorCallback
 * @Description: 出错答复
 */
class ChargeErrorCallback implements RepeatTask.OnCompleteListener {
    final ChargeActivity chargeActivity;

    ChargeErrorCallback(final ChargeActivity chargeActivity) {
        this.chargeActivity = chargeActivity;
    }

    @Override
    public void onComplete() {
        ChargeActivity.access$3500(chargeActivity, 3);// Error 3
    }
}
