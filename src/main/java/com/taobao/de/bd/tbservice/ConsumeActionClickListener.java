/*
 * Click listener that passes a tap on the consume button straight to
 * ConsumeActivity.dispatchConsume; it keeps no state of its own.
 */
package com.taobao.de.bd.tbservice;

import android.view.View;

/**
 * 消费按钮点击
 * 
 * @ClassName: ConsumeActionClickListener
 */
class ConsumeActionClickListener implements View.OnClickListener {
    final ConsumeActivity consumeActivity;

    ConsumeActionClickListener(final ConsumeActivity consumeActivity) {
        this.consumeActivity = consumeActivity;
    }

    @Override
    public void onClick(final View v) {
        consumeActivity.dispatchConsume();
    }
}
