package com.taobao.de.bd.tbservice;

import android.view.View;

/**
 * 
 * @ClassName: ConsumeSecondClickListener
 */
class ConsumeSecondClickListener implements View.OnClickListener {
    final ConsumeActivity consumeActivity;

    ConsumeSecondClickListener(final ConsumeActivity consumeActivity) {
        this.consumeActivity = consumeActivity;
    }

    @Override
    public void onClick(final View v) {
        // The secondary button starts Alipay binding through the activity.
        consumeActivity.bindAlipay();
    }
}
