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
    public void OnResize(int left, int right, int w, int h) {
        // A zero height is ignored. delta is h minus right; for example, h 600 and right 900
        // scroll by -300.
        if (h != 0) {
            int delta = h - right;
            // 在滚动视图的消息队列中执行滚动
            chargeActivity.scrollView
                    .post(new ChargeScrollTask(this, delta));
        }
    }
}
