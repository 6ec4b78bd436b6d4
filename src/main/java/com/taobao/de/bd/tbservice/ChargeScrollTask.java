/*
 * Runnable that scrolls the charge activity's scroll view vertically by a fixed delta. It reaches
 * the view through the resize listener that created it.
 */
package com.taobao.de.bd.tbservice;

/**
 * @ClassName: ChargeScrollTask
 * @Description: 滚动充值页面
 */
class ChargeScrollTask implements Runnable {
    final ChargeResizeListener resizeListener;
    final int delta;

    ChargeScrollTask(final ChargeResizeListener resizeListener, final int delta) {
        this.resizeListener = resizeListener;
        this.delta = delta;
    }

    @Override
    public void run() {
        resizeListener.chargeActivity.scrollView
                .scrollBy(0, delta);
    }
}
