package com.taobao.de.bd.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that hands each URL the WebView is about to navigate to over to the activity's
 * handleUrl; a true result stops that load.
 */
class UrlInterceptClient extends WebViewClient {
	
	final WapBaseActivity activity;
	
	UrlInterceptClient(WapBaseActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return this.activity.handleUrl(url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		
	}
}
