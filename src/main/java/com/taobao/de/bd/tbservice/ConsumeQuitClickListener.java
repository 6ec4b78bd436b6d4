/*
 * Click listener that ends the consume activity through finishWithCode with 2002. This is the same
 * code used when fetching user info fails.
 */
package com.taobao.de.bd.tbservice;

import android.view.View;

/**点击后以失败码结束
 * 
 * @ClassName: ConsumeQuitClickListener 
 */
class ConsumeQuitClickListener implements View.OnClickListener {
    final ConsumeActivity consumeActivity;

    ConsumeQuitClickListener(final ConsumeActivity act) {
        this.consumeActivity = act;
    }

    @Override
    public void onClick(final View v) {
        consumeActivity.finishWithCode(2002);
    }
}
