/*
 * Activity that shows the page named by the "url" intent extra in a full-screen WebView under a
 * title bar. onCreate reads the extra and finishes at once if it is empty; otherwise it sets the
 * title from the "title" extra or the URL, builds the WebView with UrlInterceptClient and loads
 * the page. Subclasses override handleUrl to take over navigations.
 */
package com.taobao.de.bd.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taobao.de.bd.base.DefTitleActivity;

/**
 * 用于展示Wap页面的Activity
 */
public class WapBaseActivity extends DefTitleActivity {

    private String url;
    private Intent intent;

    protected WebView webView;

    /**
     * Fills the intent and url fields that resolveTitle and loadUrl depend on; true only for a
     * non-empty url.
     */
    private boolean hasUrl() {
        intent = getIntent();

        if (intent != null) {
            url = intent.getStringExtra("url");
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return true;
        }
    }

    private void setupTitle() {
        String title = resolveTitle();
        setTitleText(title);
        setLeftButtonIcon(getDrawableRes("ali_de_bd_title_left_btn_charge_selector"));
    }

    private String resolveTitle() {
        String title = intent.getStringExtra("title");

        // 如果为空，则根据url显示
        if (TextUtils.isEmpty(title)) {
            // 只取前面一部分，过长显示省略号
            if (url.length() > 15) {
                title = url.substring(0, 15) + "...";
            } else {
                title = url;
            }
        }

        return title;
    }

    // webview配置
    private void setupWebView() {
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 支持JS
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);// 设置滚动条
        settings.setBuiltInZoomControls(false); // 不需要配置缩放
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 可以JS开窗
        
        setContentView(webView);
		// From here on every navigation in the page goes through handleUrl.
		webView.setWebViewClient(new UrlInterceptClient(this));
    }

    private void loadUrl() {
        webView.loadUrl(url);
    }

    /**
     * 用于处理url
     * 
     * @param url
     * @return false:走普通逻辑，true：拦截
     */
    protected boolean handleUrl(String url) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when there is
        // none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 内部引用了intent，url，所以必须先hasUrl
        if (!hasUrl()) {
            finish();
            return;
        }

        setupTitle();

        setupWebView();

        loadUrl();
    }

}
