/*
 * Runs on the UI thread to turn a consume-result reply into a screen update on the owner's
 * activity. It first hides the loading indicator, then parses the JSON into a
 * ConsumeResultResponse and passes one of three codes to showResult. For a readable result it also
 * records a pay event. An unreadable or failed reply also calls pay again, unless the reply
 * reports invalid auth, in which case the activity logs out and finishes.
 */
package com.taobao.de.bd.tbservice;

import com.taobao.de.bd.utils.LogUtils;
import com.taobao.de.bd.utils.StatisticsUtils;

import org.json.JSONObject;

class ConsumeVerifyRunnable implements Runnable {

    final ConsumeCallbackWrapper wrapper;

    final boolean success;

    final JSONObject json;

    ConsumeVerifyRunnable(ConsumeCallbackWrapper wrapper, boolean success, JSONObject json) {
        this.wrapper = wrapper;
        this.success = success;
        this.json = json;
    }

    @Override
    public void run() {
        wrapper.owner.activity.dismissLoading();
        if (success) {
            LogUtils.d("consumeVerify json = " + json.toString());
            RalvatixResponses.ConsumeResultResponse response = new RalvatixResponses.ConsumeResultResponse(json);
            if (response.isAvailable()) {

                // A result of "success" shows code 2001 with a tip built from two string resources
                // placed around creditAmount. A result of "unknown" shows 2003 but still records
                // the pay event as successful. Any other value shows 2002 and records a failed pay
                // event.
                if (response.result.equals("success")) {

                    String successTip = wrapper.owner.activity.getResources()
                            .getString(
                                    wrapper.owner.activity.getStringRes("ali_de_bd_string_credit_user_credit_current_det"))
                            + response.creditAmount
                            + wrapper.owner.activity.getResources().getString(
                                    wrapper.owner.activity.getStringRes("ali_de_bd_string_charge_ralvatix_unit"));

                    StatisticsUtils.commitPayEvent(String.valueOf(response.amount), true);
                    wrapper.owner.activity.showResult(2001, successTip, null);

                } else if (response.result.equals("unknown")) {

                    StatisticsUtils.commitPayEvent(String.valueOf(response.amount), true);
                    wrapper.owner.activity.showResult(2003, null, null);

                } else {

                    StatisticsUtils.commitPayEvent(String.valueOf(response.amount), false);
                    wrapper.owner.activity.showResult(2002, null, null);

                }
            } else {
                if (response.isAuthInvalide()) {
                    wrapper.owner.activity.logoutAndFinish();

                } else {
                    // An unavailable reply that is not an auth problem is handled the same way as
                    // a failed request: show 2002 and call pay again.
                    wrapper.owner.activity.showResult(2002, null, null);
                    wrapper.owner.activity.pay();
                }
            }
        } else {
            wrapper.owner.activity.showResult(2002, null, null);
            wrapper.owner.activity.pay();
        }
    }
}
