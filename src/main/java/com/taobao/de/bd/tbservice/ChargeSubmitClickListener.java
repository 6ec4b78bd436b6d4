/*
 * Validates the charge form when submit is tapped. The soft keyboard is hidden first. A
 * non-positive rate, or a failed canPay check, clears the number input and shows an alert string.
 * Only when both checks pass is pay called.
 */
package com.taobao.de.bd.tbservice;

import android.view.View;

import com.taobao.de.bd.utils.CommonUtils;

/**
 * 
 * @ClassName: ChargeSubmitClickListener
 */
class ChargeSubmitClickListener implements View.OnClickListener {
    final ChargeActivity chargeActivity;

    ChargeSubmitClickListener(final ChargeActivity act) {
        this.chargeActivity = act;
    }

    @Override
    public void onClick(final View v) {
        CommonUtils.hideSoftInput(chargeActivity.priceInfoField);
        // The rate is checked first, so its price-input alert takes priority over the submit alert
        // when both conditions hold.
        if (chargeActivity.rate <= 0) {
            chargeActivity.priceInfoField.clearNumberInput();
            chargeActivity.priceInfoField
                    .showSubmitAlter(chargeActivity
                            .getResources()
                            .getString(
                                    chargeActivity
                                            .getStringRes("ali_de_bd_string_charge_price_into_alter")));
        } else if (!chargeActivity.canPay()) {
            chargeActivity.priceInfoField.clearNumberInput();
            chargeActivity
                    .priceInfoField
                    .showSubmitAlter(chargeActivity
                            .getResources()
                            .getString(
                                    chargeActivity
                                            .getStringRes("ali_de_bd_string_charge_submit_alter")));
        } else {
            // Reached only with a positive rate and canPay returning true.
            chargeActivity.pay();
        }
    }
}
