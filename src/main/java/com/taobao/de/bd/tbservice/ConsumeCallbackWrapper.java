/*
 * Moves a network result onto the UI thread: handleResult wraps the JSON and success flag in a
 * ConsumeVerifyRunnable and posts it through the owner's activity.
 */
package com.taobao.de.bd.tbservice;

import app.net.BaseJsonCallback;

import org.json.JSONObject;

class ConsumeCallbackWrapper extends BaseJsonCallback {

    final StartVerifyRunnable owner;

    ConsumeCallbackWrapper(StartVerifyRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void handleResult(JSONObject json, boolean success) {
        owner.activity.runOnUiThread(new ConsumeVerifyRunnable(this, success, json));
    }

}
