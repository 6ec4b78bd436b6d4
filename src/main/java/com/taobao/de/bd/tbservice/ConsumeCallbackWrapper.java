package com.taobao.de.bd.tbservice;

import org.json.JSONObject;

/**
 * Moves the consume result onto the owner activity's UI thread before handling it.
 */
class ConsumeCallbackWrapper extends Http.BaseJsonCallback {

    final StartVerifyRunnable owner;

    ConsumeCallbackWrapper(StartVerifyRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void handleResult(JSONObject json, boolean success) {
        owner.activity.runOnUiThread(new ConsumeVerifyRunnable(this, success, json));
    }

}
