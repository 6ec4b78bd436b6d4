package com.taobao.de.bd.tbservice;

import android.view.View;

/**点击后以失败码结束
 * 
 * @ClassName: ConsumeRetryClickListener 
 */
class ConsumeRetryClickListener implements View.OnClickListener {
    final ConsumeActivity consumeActivity;

    ConsumeRetryClickListener(final ConsumeActivity act) {
        this.consumeActivity = act;
    }

    @Override
    public void onClick(final View v) {
        // Finishes with code 2002, the same code used when user info cannot be loaded.
        consumeActivity.finishWithCode(2002);
    }
}
