package com.taobao.de.bd.tbservice;

import com.taobao.de.bd.views.RalvatixResizeScrollView;

/**
 * 
 * @ClassName: ChargeResizeListener
 */
class ChargeResizeListener implements RalvatixResizeScrollView.OnResizeListener {
    final ChargeActivity chargeActivity;

    ChargeResizeListener(final ChargeActivity chargeActivity) {
        this.chargeActivity = chargeActivity;
    }

    @Override
    public void OnResize(int w, int h, int oldw, int oldh) {
        // A zero old height is ignored. delta is oldh minus h; for example, oldh 600 and h 900
        // scroll by -300.
        if (oldh != 0) {
            int delta = oldh - h;
            // 在滚动视图的消息队列中执行滚动
            chargeActivity.scrollView
                    .post(new ChargeScrollTask(this, delta));
        }
    }
}
