/*
 * Forwards a click on the credit screen's positive button to CreditActivity.requestLoan, which
 * starts the consume-enable request.
 */
package com.taobao.de.bd.tbservice;

import android.view.View;

class LoanClickListener implements View.OnClickListener {

    final CreditActivity activity;

    LoanClickListener(CreditActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(final View v) {
        activity.requestLoan();
    }
}
