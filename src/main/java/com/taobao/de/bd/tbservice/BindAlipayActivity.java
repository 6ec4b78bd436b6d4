/*
 * Shows a monitored browser page for binding an Alipay account and finishes with a result code
 * picked from fromType. onCreate sets the default code. When the base activity reports the watched
 * URL through hasUrl, a success toast is shown and the activity finishes with a second code.
 */
package com.taobao.de.bd.tbservice;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.de.bd.web.BrowserMonitorActivity;

public class BindAlipayActivity extends BrowserMonitorActivity{

    public static void start(Activity activity, int fromType, String url, String urlKey) {
        launch(activity,BindAlipayActivity.class,fromType,url,urlKey);
    }

    private void initResultCode() {
   	 // Only fromType 1 gets a nonzero code (2002). ChargeActivity launches with 2, so its result
   	 // stays 0 here.
   	 switch (fromType) {
        case 1:
       	 	resultCode = 2002;
            break;
        default:
       	 	resultCode = 0;
            break;
        }
   }

    
    private void finishWithBindResult() {
        // Runs only after a bind succeeds. For fromType 1 the code moves from 2002 to 2004, so a
        // completed bind finishes with a different code than one left early.
        switch (fromType) {
        case 1:
       	 	resultCode = 2004;
            break;
        default:
       	 	resultCode = 0;
            break;
        }
        finish();
    }

    @Override
    protected boolean shouldNotifyOnDestroy() {
        return true;
    }

    @Override
    protected void hasUrl() {
        showToast(getResources().getString(getStringRes("ali_de_bd_string_v2_consume_go_to_bind_alipay_success_txt")));
        finishWithBindResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initResultCode();
        setTitle(getStringRes("ali_de_bd_taobao_bind_alipay_title"));
    }
}
