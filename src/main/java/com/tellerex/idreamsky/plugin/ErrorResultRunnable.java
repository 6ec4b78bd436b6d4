/*
 * When run, reports a bare ERROR PluginResult, with no message, to the stored callback; a null
 * callback would throw.
 */
package com.tellerex.idreamsky.plugin;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultCode;

final class ErrorResultRunnable implements Runnable {
    final SdkPluginMSDK mMsdk;
    final PluginCallback mHandler;

    ErrorResultRunnable(SdkPluginMSDK pluginMSDK, PluginCallback callback) {
        this.mMsdk = pluginMSDK;
        this.mHandler = callback;
    }

    @Override
    public final void run() {
        this.mHandler.onHandlePluginResult(new PluginResult(ResultCode.ERROR));
    }
}
