/*
 * Web page activity that watches each URL the WebView tries to open and calls the subclass's
 * hasUrl when one starts with a key passed in the launch intent, stopping that load. launch packs
 * the URL, business type and key into the intent; onCreate reads the key and type back after the
 * base class has set up the page.
 */
package com.taobao.de.bd.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.de.bd.utils.LogUtils;

/**
 * 监听Browser中，任意url是否出现，如果出现，执行hasUrl回调；如果没出现，不会执行回调；
 * 
 */
public abstract class BrowserMonitorActivity extends WapBaseActivity {

    /**
     * Business type from the "from" extra, 0 when absent.
     */
    protected int fromType;

    protected abstract void hasUrl();

    /** url_key **/
    private String urlKey = null;

    /**
     * 启动Activity
     * 
     * @param host
     *        当前界面
     * @param activityClass
     *        browser-activity的类
     * @param fromType
     *        业务类型
     * @param url
     *        目标url
     * @param urlKey
     *        监听的url_key
     */
    public static void launch(Activity host, Class activityClass, int fromType, String url, String urlKey) {
        Intent it = new Intent(host, activityClass);
        // An empty key is left out of the intent, so urlKey reads back as null and no URL ever
        // matches.
        if (!TextUtils.isEmpty(urlKey)) {
            it.putExtra("m_u_k", urlKey);
        }
        it.putExtra("url", url);
        it.putExtra("from", fromType);

        host.startActivity(it);
    }

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            urlKey = intent.getStringExtra("m_u_k");
            fromType = intent.getIntExtra("from", 0);
        }
    }

    // --- override ---
    @Override
    protected boolean handleUrl(String url) {

        LogUtils.d("BrowserMonitorActivity url = " + url);
        // Prefix match: key "abc" matches "abc" and "abcdef" but not "xabc"; returning true stops
        // the WebView loading it.
        if (!TextUtils.isEmpty(urlKey) && !TextUtils.isEmpty(url) && url.startsWith(urlKey)) {
            hasUrl();
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        readIntentExtras(getIntent());
    }

    @Override
    protected boolean shouldNotifyOnDestroy() {
        return false;
    }

    // --- end-- override ---
}
