package com.taobao.de.bd.tbservice;

import com.taobao.de.bd.utils.LogUtils;

/**
 * 
 * @ClassName: ChargeDelayTask
 * @Description: 延迟后关闭页面
 */
class ChargeDelayTask implements Runnable {
    final ChargeActivity chargeActivity;

    ChargeDelayTask(final ChargeActivity act) {
        this.chargeActivity = act;
    }

    @Override
    public void run() {
        LogUtils.d("delay");
        // Logs, then closes the page through the same closeAndFinish path the OK button uses.
        chargeActivity.closeAndFinish();
    }
}
