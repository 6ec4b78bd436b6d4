/*
 * Closes the charge page on a tap. It first removes any pending dismissTask from mainHandler, so
 * the delayed close does not also fire after closeAndFinish.
 */
package com.taobao.de.bd.tbservice;

import android.view.View;

/**
 * 取消延迟任务并关闭页面
 * 
 * @ClassName: ChargeCloseClickListener
 */
class ChargeCloseClickListener implements View.OnClickListener {
    final ChargeActivity chargeActivity;

    ChargeCloseClickListener(final ChargeActivity act) {
        this.chargeActivity = act;
    }

    @Override
    public void onClick(final View v) {
        chargeActivity.mainHandler
                .removeCallbacks(chargeActivity.dismissTask);
        chargeActivity.closeAndFinish();
    }
}
