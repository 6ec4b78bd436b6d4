/*
 * Receives Unipay service callbacks. Each payment result stores its code in the static
 * SdkPluginMSDK.lastErrorCode and sends empty message 0 to mainHandler. It sends message 293 when
 * the MSD_FLAG config is "true", and again when payState is 0. Any other payState reports ERROR
 * with extendInfo to the registered pay callback. A login request is only logged.
 */
package com.tellerex.idreamsky.plugin;

import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.ResultCode;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;

/**
 * 支付的返回
 * 
 */
final class UnipayCallback extends IUnipayServiceCallBack.Stub {

    final SdkPluginMSDK mMsdk;

    UnipayCallback(SdkPluginMSDK msdk) {
        this.mMsdk = msdk;
    }

    // 登录回调
    @Override
    public final void UnipayNeedLogin() {
        if (SdkConfig.DEBUG) {
            Log.i(SdkPluginMSDK.TAG, "UnipayNeedLogin");
        }
    }

    @Override
    public final void UnipayCallBack(int resultCode, int payChannel, int payState, int providerState, int saveNum,
            String resultMsg, String extendInfo) {

        if (SdkConfig.DEBUG) {
            Log.i(SdkPluginMSDK.TAG, "UnipayCallBack \n\nresultCode = " + resultCode + "\npayChannel = " + payChannel
                    + "\npayState = " + payState + "\nproviderState = " + providerState + "\nresultMsg = " + resultMsg
                    + "\nextendInfo = " + extendInfo + "\nsaveNum = " + saveNum);
        }
        // Written before mainHandler is messaged, because CallbackHandler reads this static field,
        // not any message data, when choosing to bind or unbind.
        SdkPluginMSDK.lastErrorCode = resultCode;
        this.mMsdk.mainHandler.sendEmptyMessage(0);
        // Both checks read the same config value, and a missing value or anything other than
        // "true" skips this send. With the flag on and payState 0, message 293 is sent twice.
        if (SdkContext.getInstance().getConfigValue("MSD_FLAG") != null) {
            if ("true".equals(SdkContext.getInstance().getConfigValue("MSD_FLAG"))) {
                if (SdkConfig.DEBUG) {
                    Log.d(SdkPluginMSDK.TAG, "支付补单开始测试啦！");
                }
                this.mMsdk.mainHandler.sendEmptyMessage(293);
            }
        }
        // If no pay callback is registered, a failure is not reported to anyone.
        if (payState == 0) {// 购买道具成功
            this.mMsdk.mainHandler.sendEmptyMessage(293);
        } else {
            // 回调购买失败
            if (this.mMsdk.callbacks.get("pay") != null) {
                ((PluginCallback) this.mMsdk.callbacks.get("pay")).onHandlePluginResult(new PluginResult(
                        ResultCode.ERROR, extendInfo));
            }

        }

    }
}
