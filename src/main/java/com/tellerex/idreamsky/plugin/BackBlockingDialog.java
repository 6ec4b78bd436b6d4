/*
 * A progress dialog that swallows the Back key: KEYCODE_BACK is reported as handled, and every
 * other key goes to the ProgressDialog default handling.
 */
package com.tellerex.idreamsky.plugin;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

final class BackBlockingDialog extends ProgressDialog {
    final LoadingDialog mOwner;

    BackBlockingDialog(LoadingDialog owner, Context context) {
        super(context);
        this.mOwner = owner;

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        return (keyCode == KeyEvent.KEYCODE_BACK) || super.onKeyDown(
                keyCode, event);
    }
}
