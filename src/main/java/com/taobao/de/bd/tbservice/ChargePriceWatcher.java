package com.taobao.de.bd.tbservice;

import com.taobao.de.bd.views.RalvatixPriceInfoFieldView;

/**
 * 
 * @ClassName: ChargePriceWatcher
 * @Description: 充值价格显示
 */
class ChargePriceWatcher implements RalvatixPriceInfoFieldView.RalvatixPriceInputWatcher {
    final ChargeActivity chargeActivity;

    ChargePriceWatcher(final ChargeActivity chargeActivity) {
        this.chargeActivity = chargeActivity;
    }

    /**
     * Typing and tapping the price input both go through setAmount.
     */
    @Override
    public void onPriceInputChanged(final long payPrice) {
        chargeActivity.setAmount(payPrice);
    }

    @Override
    public void onPriceInputClicked(final long payPrice) {
        chargeActivity.setAmount(payPrice);
    }
}
