/*
 * Click listener that forwards a tap to ConsumeActivity.bindAlipay; it holds only the activity
 * reference it was built with.
 */
package com.taobao.de.bd.tbservice;

import android.view.View;

/**
 * 
 * @ClassName: ConsumeBindAlipayClickListener
 */
class ConsumeBindAlipayClickListener implements View.OnClickListener {
    final ConsumeActivity consumeActivity;

    ConsumeBindAlipayClickListener(final ConsumeActivity consumeActivity) {
        this.consumeActivity = consumeActivity;
    }

    @Override
    public void onClick(final View v) {
        consumeActivity.bindAlipay();
    }
}
