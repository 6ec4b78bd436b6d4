/*
 * Main-thread handler for the plugin's order messages. Each message first binds or unbinds the
 * Unipay service according to the static lastErrorCode, then is dispatched on what. A save-order
 * message stores a failed order with its pay method. A lost-order message deletes a recovered
 * order. A query message starts lost-order recovery from the shared static payParams.
 */
package com.tellerex.idreamsky.plugin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.s1.lib.config.SdkConfig;

final class CallbackHandler extends Handler {
    final SdkPluginMSDK mMsdk;

    CallbackHandler(SdkPluginMSDK pluginMSDK, Looper mainLooper) {
        super(mainLooper);
        this.mMsdk = pluginMSDK;

    }

    @Override
    public final void handleMessage(Message msg) {
        Log.i(SdkPluginMSDK.TAG, "call back retCode="
                + SdkPluginMSDK.lastErrorCode);
        // This runs for every message, before the switch, whatever its what value: a code of -2
        // binds the service, and any other code unbinds it.
        if (SdkPluginMSDK.lastErrorCode == -2) {
            SdkPluginMSDK.unipayApi.bindUnipayService();
        } else {
            SdkPluginMSDK.unipayApi.unbindUnipayService();
        }

        switch (msg.what) {
            case SdkPluginMSDK.MSG_SAVE_ORDER:
                if (SdkConfig.DEBUG) {
                    Log.d(SdkPluginMSDK.TAG, "SdkPluginMSDK.CALL_RMB_FAIL");
                }
                // obj is "orderId_payMethod" from LostTask or chargeCallBack: "A7_3" gives order A7
                // and pay method 3. The last "_" splits, as an order id may hold "_" itself.
                String key = (String) msg.obj;
                String orderID = key.substring(0, key.lastIndexOf('_'));
                // parseInt throws NumberFormatException if the text after the last underscore is
                // not an integer.
                int paymethod = Integer.parseInt(key.substring(key.lastIndexOf('_') + 1));
                this.mMsdk.insert(orderID, paymethod);
                break;
            case SdkPluginMSDK.MSG_LOST_ORDER:
                if (SdkConfig.DEBUG) {
                    Log.d(SdkPluginMSDK.TAG, "SdkPluginMSDK.CALL_RMB_SUCCESS");
                }
                String orderId = (String) msg.obj;
                // A null obj is skipped, so delete only receives an actual id.
                if (orderId != null) {
                    this.mMsdk.delete(orderId);
                }
                break;
            case SdkPluginMSDK.MSG_QUERY_ORDER:
                if (SdkConfig.DEBUG) {
                    Log.d(SdkPluginMSDK.TAG, "SdkPluginMSDK.PAY_SUCESS_CALLBACK");
                }
                // The cast expects paymethod to have been stored as an Integer; a missing key
                // makes intValue throw NullPointerException.
                int payMethod = ((Integer) SdkPluginMSDK.payParams.get("paymethod")).intValue();
                // String.valueOf turns a missing orderId into the text "null", which is then
                // passed on; trim removes surrounding whitespace.
                String strOrderId = String.valueOf(SdkPluginMSDK.payParams.get("orderId")).toString().trim();
                if (SdkConfig.DEBUG) {
                    Log.d(SdkPluginMSDK.TAG, "orderID：" + strOrderId);
                }
                this.mMsdk.callLostOrder(strOrderId, payMethod);
                break;
            default:
                break;
        }
    }
}
