/*
 * Handles the reply to an order-time request made before payment. On success it reads result.time,
 * hides the loading dialog, converts the app icon to bytes and starts the Unipay coin purchase
 * with the plugin's stored credentials, channel and coin amount. A server error, or any exception
 * along the way, reports failure through onPayCallBackError with the stored result handler.
 */
package com.tellerex.idreamsky.plugin;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;

import org.json.JSONObject;

/**
 *查询时间后，补单参数的回调
 * 
 */
final class OrderTimeCallback implements OauthCallback {

    final SdkPluginMSDK mMsdk;
    final String mCoins;
    final Activity mActivity;
    final PluginCallback mResultHandler;

    OrderTimeCallback(SdkPluginMSDK pluginMSDK, Activity context, String coins, PluginCallback resultHandler) {
        this.mMsdk = pluginMSDK;
        this.mActivity = context;
        this.mCoins = coins;
        this.mResultHandler = resultHandler;
    }

    @Override
    public final void onSuccess(Object obj) {
        try {
            // A reply without result.time throws JSONException, which the catch turns into a pay
            // error. The time itself is only logged.
            long time = new JSONObject(String.valueOf(obj)).getJSONObject("result").getLong("time");
            // The dialog is hidden before the icon and purchase steps, so an exception in those
            // steps happens after it is gone.
            this.mMsdk.dismissLoading();
            if (SdkConfig.DEBUG) {
                Log.d(SdkPluginMSDK.TAG, "time:" + time);
            }
            Drawable appIcon = this.mActivity.getPackageManager().getApplicationIcon(
                    this.mActivity.getPackageName());
            byte[] icon = this.mMsdk.drawable2byte(appIcon);

            //腾讯
            SdkPluginMSDK.unipayApi.setOfferId(SdkPluginMSDK.appId);
            SdkPluginMSDK.unipayApi.setLogEnable(this.mMsdk.openLogEnabled);
            SdkPluginMSDK.unipayApi.SaveGameCoinsWithNum(this.mMsdk.openIdValue, this.mMsdk.openKeyValue,
                    this.mMsdk.openIdKeyName, this.mMsdk.tokenKeyName, this.mMsdk.payChannel, this.mMsdk.pf, this.mMsdk.pfKey,
                    this.mMsdk.payScene, this.mCoins, false, icon);
        } catch (Exception e) {
            e.printStackTrace();
            this.mMsdk.onPayCallBackError(this.mResultHandler);
        }
    }

    @Override
    public final void onError(ServerError e) {
        this.mMsdk.onPayCallBackError(this.mResultHandler);
    }
}
