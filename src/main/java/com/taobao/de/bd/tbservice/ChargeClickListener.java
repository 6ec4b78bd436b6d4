/*
 * Forwards a click on the credit screen's negative button to CreditActivity.openCharge, which
 * opens the charge screen and closes the credit screen.
 */
package com.taobao.de.bd.tbservice;

import android.view.View;

class ChargeClickListener implements View.OnClickListener {

    final CreditActivity activity;

    ChargeClickListener(CreditActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(final View v) {
        activity.openCharge();
    }
}
