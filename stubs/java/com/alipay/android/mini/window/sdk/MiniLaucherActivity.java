package com.alipay.android.mini.window.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Alipay payment window (billing). It takes the "order_info" extra and answers
 * at once, unpaid: the result intent has the action ACTION_PAY_FAILED and "resultStatus" 6001 (the
 * user left the payment). Only a test may set PAID to answer ACTION_PAY_SUCCESS with 9000.
 */
public class MiniLaucherActivity extends Activity {

    /** Test-only switch; the program never sets it. */
    public static volatile boolean PAID = false;

    /** The order info of the last payment asked for. */
    public static volatile String lastOrderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastOrderInfo = getIntent().getStringExtra("order_info");
        Intent result = new Intent(PAID ? "com.alipay.android.app.pay.ACTION_PAY_SUCCESS"
                : "com.alipay.android.app.pay.ACTION_PAY_FAILED");
        result.putExtra("resultStatus", PAID ? "9000" : "6001");
        setResult(RESULT_OK, result);
        finish();
    }
}
