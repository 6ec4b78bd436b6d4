/*
 * Ties the agreement checkbox to the positive button through CreditActivity.setPositiveEnabled:
 * checking the box enables the button and unchecking it disables the button.
 */
package com.taobao.de.bd.tbservice;

import android.widget.CompoundButton;

class ProtocolCheckListener implements CompoundButton.OnCheckedChangeListener {

    final CreditActivity activity;

    ProtocolCheckListener(CreditActivity activity) {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        activity.setPositiveEnabled(isChecked);
    }
}
