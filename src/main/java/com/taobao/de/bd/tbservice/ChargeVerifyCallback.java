/*
 * Receives the charge-result response and moves its handling onto the UI thread. It does this with
 * runOnUiThread, wrapping the success flag and JSON in a ChargeVerifyResultTask.
 */
package com.taobao.de.bd.tbservice;

import app.net.BaseJsonCallback;

import org.json.JSONObject;

/**
 * 
 * @ClassName: ChargeVerifyCallback
 */
class ChargeVerifyCallback extends BaseJsonCallback {
    final ChargeVerifyTask verifyTask;

    ChargeVerifyCallback(ChargeVerifyTask task) {
        this.verifyTask = task;
    }

    @Override
    public void handleResult(final JSONObject json, final boolean success) {
        verifyTask.chargeActivity.runOnUiThread(new ChargeVerifyResultTask(
                this, success, json));
    }

}
