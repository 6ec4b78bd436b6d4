/*
 * Runs on a tap. stopTimer is called before finish, so the timer is halted before the activity
 * begins closing.
 */
package com.taobao.de.bd.tbservice;

import android.view.View;

/**
 * 点击关闭按钮使用的类，点击之后计时器停止，且这个activity结束
 * 
 * @ClassName: ConsumeCloseClickListener
 */
class ConsumeCloseClickListener implements View.OnClickListener {
    final ConsumeActivity consumeActivity;

    ConsumeCloseClickListener(final ConsumeActivity act) {
        this.consumeActivity = act;
    }

    @Override
    public void onClick(final View v) {
        consumeActivity.stopTimer();
        consumeActivity.finish();
    }
}
