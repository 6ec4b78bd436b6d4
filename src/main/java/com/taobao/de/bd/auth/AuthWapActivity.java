/*
 * Web page that hosts the authorization flow: launch opens it with the URL as the "url" extra, and
 * handleUrl checks each URL it is given against the service's callback prefix. On a match it
 * starts a LoginCheckTask in mode 1 with an AuthResultHandler, which closes the page when the
 * check ends. An empty URL or an empty callback URL is never claimed.
 */
package com.taobao.de.bd.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.de.bd.service.RalvatixService;
import com.taobao.de.bd.web.WapBaseActivity;

/**
 * 淘宝授权WAP页活动
 */
public class AuthWapActivity extends WapBaseActivity {

	public static void launch(Context context, String authUrl) {
		// An empty authorization URL starts nothing.
		if (!TextUtils.isEmpty(authUrl)) {
			Intent intent = new Intent(context, AuthWapActivity.class);
			intent.putExtra("url", authUrl);
			// The service starts the page from its application context, which needs a new task.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	@Override
	protected boolean handleUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String callbackUrl = RalvatixService.getService().getCallBackUrl();
		if (TextUtils.isEmpty(callbackUrl)) {
			return false;
		}
		boolean isMatchTaobaoCallbackUrl = url.startsWith(callbackUrl);
		if (isMatchTaobaoCallbackUrl) {
			// 1: 淘宝授权回调
			int type = 1;
			LoginCheckTask task = new LoginCheckTask(type, new AuthResultHandler(this));
			showLoading();
			task.execute(url);
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preset so that leaving the page before the callback arrives reports a user interruption;
		// AuthResultHandler overwrites it.
		this.resultCode = RalvatixService.LOGIN_ERR_USERI_INTTERUPT;
		setTitle(getStringRes("ali_de_bd_taobao_auth_title"));
	}

}
