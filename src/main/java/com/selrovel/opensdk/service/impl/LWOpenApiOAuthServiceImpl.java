/*
 * Starts the authorization screen through an explicit action and data URI, clears stored
 * authorization, and turns the returned Intent into a result code of 1, 0 or 2. auth reads the
 * client credentials from the LWAuthManager singleton. authRequest passes a returned token back to
 * that same manager to verify and store.
 */
package com.selrovel.opensdk.service.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.selrovel.opensdk.auth.AbstractLWAuthInfo;
import com.selrovel.opensdk.auth.LWAuthManager;
import com.selrovel.opensdk.common.Consts;
import com.selrovel.opensdk.net.BaseService;
import com.selrovel.opensdk.service.LWOpenApiOAuthService;
import com.selrovel.opensdk.utils.GMStringUtil;

/**
 * 鉴权实现类
 *
 * 
 */
public class LWOpenApiOAuthServiceImpl extends BaseService implements LWOpenApiOAuthService {
	/**
	 * Extra key and status values that authRequest compares against the returned Intent.
	 */
	private final String OAUTH_STATUS = "oauthStatus";
	private final String OAUTH_SUCCESS = "success";
	private final String OAUTH_CANCELED = "canceled";

	public LWOpenApiOAuthServiceImpl() {
		super();
	}

	@Override
	public void auth(Activity activity, int requestCode, int scope) {
		LWAuthManager authManager = LWAuthManager.getInstance();
		AbstractLWAuthInfo authInfo = authManager.getAuthInfo();
		// The same timestamp goes into both "t" and the signature input, so the two match.
		long time = System.currentTimeMillis();
		Intent mIntent = new Intent();
		mIntent.putExtra("client_id", authInfo.getClientID());
		mIntent.putExtra("t", String.valueOf(time));
		// The signature is the MD5 of client id, client secret and time, concatenated as strings.
		mIntent.putExtra("sign", GMStringUtil.MD5(authInfo.getClientID() + authInfo.getClientSecret() + time));
		// The scope argument travels under the "result_code" extra.
		mIntent.putExtra("result_code", scope);
		mIntent.putExtra("SDK_VERSION", Consts.SDK_VERSION);
		mIntent.setAction("com.selrovel.com.game.oauth");
		mIntent.addCategory(Intent.CATEGORY_DEFAULT);
		mIntent.setData(Uri.parse("oauth://www.selrovel.com/game/oauth"));
		activity.startActivityForResult(mIntent, requestCode);
	}



	@Override
	public void removeAuth() {
		LWAuthManager.getInstance().removeAuth();
	}

	@Override
	public int authRequest(Intent intent) {
		int result = 0;
		try {
			// 1：成功，0：失败，2：取消；成功状态但令牌校验未通过时保持为 2
			result = 2;
			// A null intent throws here, and the catch returns 0.
			String status = intent.getStringExtra(OAUTH_STATUS);
			String token = intent.getStringExtra("token");
			if (OAUTH_SUCCESS.equals(status)) {
				if (!TextUtils.isEmpty(token)) {
					boolean flag = LWAuthManager.getInstance().verifyAndSaveAuthInfo(token);
					if (flag) {
						result = 1;
					}
				}

			}else if(!OAUTH_CANCELED.equals(status)){
				// Any status other than success or canceled, including a missing one, gives 0;
				// canceled keeps the 2 set above.
				result = 0;
			}
		} catch (Exception e) {
			result = 0;
		}
		return result;
	}

}
