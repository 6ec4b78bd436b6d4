/*
 * Keeps one DialogHost per Context in a static map, so repeated lookups for the same Context share
 * a single progress dialog. getDialogHost creates and caches an instance under SYNC_ROOT, and
 * removeCache drops it so that a later lookup builds a fresh one. Each instance holds one
 * ProgressDialog. The show methods build it only when it is absent and otherwise just update the
 * title, message and cancelability. changeStyle and the resource-id overload replace it.
 */
package com.cybelix.game.android.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.cybelix.game.android.app.AppContext;

import java.util.HashMap;

public class DialogHost {
    /**
     * Keyed by the exact Context passed in; an entry stays until removeCache is called with that
     * same key.
     */
    private static final HashMap<Context, DialogHost> DIALOG_HOSTS
                                    = new HashMap<Context, DialogHost>();
    private static final Object SYNC_ROOT = new Object();

    private final Context mContext;

    private ProgressDialog mProgressDialog;

    public static final DialogHost getDialogHost(Context activity) {
        synchronized (SYNC_ROOT) {
            DialogHost dialogHost;
            if (DIALOG_HOSTS.containsKey(activity)) {
                dialogHost = DIALOG_HOSTS.get(activity);
            } else {
                dialogHost = new DialogHost(activity);
                DIALOG_HOSTS.put(activity, dialogHost);
            }
            return dialogHost;
        }
    }

    public static final void removeCache(Context activity) {
        synchronized (SYNC_ROOT) {
            DIALOG_HOSTS.remove(activity);
        }
    }

    private DialogHost(Context context) {
        mContext = context;
    }

    public void showProgressDialog(CharSequence msg) {
        showProgressDialog(AppContext.getInstance().getAppLabel(), msg, false);
    }

    /**
     * The style is fixed when the dialog is first built, so calling this after the horizontal
     * variant keeps the horizontal bar; changeStyle clears the field to force a rebuild.
     */
    public void showProgressDialog(CharSequence title, CharSequence msg, boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(cancelable);
        // Skipping show() on a visible dialog lets callers update the text repeatedly without
        // stacking dialogs.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void showHorizontalProgressDialog(CharSequence msg) {
        showHorizontalProgressDialog(AppContext.getInstance().getAppLabel(), msg, false);
    }

    public void showHorizontalProgressDialog(CharSequence title, CharSequence msg, boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(cancelable);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // The dialog is dismissed but the reference is kept, so the next show call reuses and
        // reshows it.
        if (mProgressDialog != null) {
          mProgressDialog.dismiss();
        }
    }

    public void changeStyle(int newStyle, int newMsgId) {
        dismissProgressDialog();
        // Clearing the field makes the following show call build a new dialog in the requested
        // style; an unrecognised style leaves no dialog at all.
        mProgressDialog = null;
        switch (newStyle) {
        case ProgressDialog.STYLE_SPINNER:
            showProgressDialog(mContext.getText(newMsgId));
            break;

        case ProgressDialog.STYLE_HORIZONTAL:
            showHorizontalProgressDialog(mContext.getText(newMsgId));
            break;

        default:
        }
    }

    /**
     * Always builds a new spinner dialog with no title and default cancelability, replacing any
     * previous one.
     */
    public void showProgressDialog(int resId) {
        dismissProgressDialog();
        ProgressDialog dlg = new ProgressDialog(mContext);
        dlg.setIndeterminate(true);
        dlg.setMessage(mContext.getText(resId));
        dlg.show();
        mProgressDialog = dlg;
    }

    public ProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

}
