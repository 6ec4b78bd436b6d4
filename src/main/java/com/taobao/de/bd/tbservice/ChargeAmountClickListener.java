/*
 * Handles a tap on a preset amount. The view's tag indexes priceOptions, any submit alert is
 * hidden, and the chosen option is parsed and set as the activity's amount.
 */
package com.taobao.de.bd.tbservice;

import android.view.View;

/**
 * 
 * @ClassName: ChargeAmountClickListener
 */
class ChargeAmountClickListener implements View.OnClickListener {
    final ChargeActivity chargeActivity;

    ChargeAmountClickListener(final ChargeActivity chargeActivity) {
        this.chargeActivity = chargeActivity;
    }

    @Override
    public void onClick(final View v) {
        // The tag must be an Integer; a view without a tag fails here when the null is unboxed.
        final int selectedIndex = (Integer) v.getTag();
        chargeActivity.priceInfoField.isShowSubmitAlter(false);
        chargeActivity.setAmount(Integer.valueOf(chargeActivity.priceOptions
                .get(selectedIndex)));
    }
}
