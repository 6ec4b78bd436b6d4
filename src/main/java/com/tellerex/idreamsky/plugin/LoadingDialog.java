/*
 * Wraps one non-cancelable progress dialog that reads "Loading...". The public constructor uses a
 * Back-blocking dialog, and the private one uses a dialog that also reports its dismissal.
 */
package com.tellerex.idreamsky.plugin;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待动画
 * 
 */
public final class LoadingDialog {
    private ProgressDialog mDialog;

    public interface DismissCallback {
        void onComplete();
    }

    private LoadingDialog(Context context, DismissCallback callback) {
        mDialog = new CallbackProgressDialog(this, context, callback);
        mDialog.setCancelable(false);
        mDialog.setMessage("Loading...");
    }

    public LoadingDialog(Context context) {
        mDialog = new BackBlockingDialog(this, context);
        mDialog.setCancelable(false);
        mDialog.setMessage("Loading...");
    }

    private void updateMessage(String message) {
        mDialog.setMessage(message);
    }

    public final void showDialog() {
        // Any exception from show() is swallowed, so a failed show leaves nothing on screen and
        // gives the caller no error.
        try {
            if (mDialog != null)
                mDialog.show();
        } catch (Exception e) {
        }
    }

    public final void dismissDialog() {
        // The isShowing check stops a repeated call, or a call before showDialog, from reaching
        // dismiss.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }
}
