package com.selrovel.opensdk.service;

import android.app.Activity;
import android.content.Intent;

/**
 * 鉴权服务接口
 *
 */
public interface LWOpenApiOAuthService {
	/**
	 * 授权
	 * @param activity 需要授权的Activity
	 */
	public void auth(Activity activity, int requestCode, int scope);
	
	/**
	 * 取消授权
	 */
	public void removeAuth();
	
	/**
	 * 解析鉴权结果
	 * @return
	 * OAUTH_SUCCESS = 1;
	 * OAUTH_FAILURE = 0;
	 * OAUTH_CANCEL = 2;
	 */
	public int authRequest(Intent data);
}
