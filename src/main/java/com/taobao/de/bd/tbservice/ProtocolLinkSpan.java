/*
 * Clickable span for the agreement title on the credit screen. It reports the link colour given at
 * construction through getColor. When tapped, it opens WapBaseActivity with a fixed agreement page
 * address in the "url" extra.
 */
package com.taobao.de.bd.tbservice;

import android.content.Intent;
import android.view.View;

import com.taobao.de.bd.utils.ColorClickableSpan;
import com.taobao.de.bd.web.WapBaseActivity;

class ProtocolLinkSpan extends ColorClickableSpan {

    final CreditActivity activity;

    final int color;

    ProtocolLinkSpan(CreditActivity activity, int color) {
        this.activity = activity;
        this.color = color;
    }

    /** {@inheritDoc} */
    @Override
    public int getColor() {
        return color;
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(final View widget) {
        final Intent intent = new Intent(activity, WapBaseActivity.class);
        intent.putExtra("url", "http://m.agreement.example/ralvatix_xy.html");
        activity.startActivity(intent);
    }
}
