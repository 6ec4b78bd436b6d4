/*
 * Shows the stored message as a short Toast in the SDK context when run. Toast.makeText needs a
 * thread with a Looper.
 */
package com.tellerex.idreamsky.plugin;

import android.widget.Toast;

import com.s1.lib.internal.SdkContext;

final class ToastRunnable implements Runnable {
    final SdkPluginMSDK mMsdk;
    final String mMessage;

    ToastRunnable(SdkPluginMSDK pluginMSDK, String message) {
        this.mMsdk = pluginMSDK;
        this.mMessage = message;
    }

    @Override
    public final void run() {
        Toast.makeText(SdkContext.getInstance().getContext(), this.mMessage, Toast.LENGTH_SHORT)
                .show();
    }
}
