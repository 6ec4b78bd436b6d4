/*
 * LoadingDialog builds this from its constructor that takes a DismissCallback, and that
 * constructor also makes the dialog non-cancelable.
 */
package com.tellerex.idreamsky.plugin;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * Blocks the Back key like BackBlockingDialog, and also calls the DismissCallback passed in by
 * LoadingDialog when dismissed.
 */
final class CallbackProgressDialog extends ProgressDialog {
    final LoadingDialog mOwner;
    final LoadingDialog.DismissCallback mListener;

    CallbackProgressDialog(LoadingDialog owner, Context context, LoadingDialog.DismissCallback listener) {
        super(context);
        this.mOwner = owner;
        this.mListener = listener;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        return (keyCode == KeyEvent.KEYCODE_BACK) || super.onKeyDown(
                keyCode, event);
    }

    @Override
    public final void dismiss() {
        // The listener runs before super.dismiss(), so it fires while the dialog is still up; with
        // a null listener the dialog just dismisses.
        if (this.mListener != null) {
            this.mListener.onComplete();
        }
        super.dismiss();
    }
}
