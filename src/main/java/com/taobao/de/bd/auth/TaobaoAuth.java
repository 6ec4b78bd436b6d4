/*
 * Drives Taobao OAuth for the service. startAuth sends the user to the installed Taobao app or to
 * a web authorize page. The callback URL that comes back goes through parseAuthCode,
 * saveAuthResult exchanges the code for a token model via RalvatixApi, and verifyTopSession
 * fetches the deposit to check the session. The model is cached in authModel and persisted as JSON
 * under "tb_a_t_k", and both a save and a load also start the LW token request with the same
 * access token. The two entry points differ only in the callback prefix and in whether client id
 * and package name are checked.
 */
package com.taobao.de.bd.auth;

import session.SessionStore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.de.bd.model.RalvatixAppClientInfo;
import com.taobao.de.bd.model.TbAuthTokenResponseModel;
import com.taobao.de.bd.service.RalvatixService;
import com.taobao.de.bd.tbservice.RalvatixApi;
import com.taobao.de.bd.tbservice.RalvatixResponses;
import com.taobao.de.bd.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘宝授权
 */
public class TaobaoAuth {
	
	/**
	 * In-memory token model; null means not loaded or logged out, and isAuthorized also requires
	 * isAvailable.
	 */
	private TbAuthTokenResponseModel authModel;

	private class CallbackParams {
		String clientId;
		String packageName;
		String code;
		String error;
	}

	TaobaoAuth() {
	}
	
	/**
	 * 淘宝客户端是否已经安装
	 */
	private boolean isTaobaoInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
		if (pm == null) {
			return false;
		}
		// A Taobao package with a version code below 91 counts as absent, so startAuth falls back
		// to the web page.
		List<PackageInfo> list = pm.getInstalledPackages(0);
		if (list != null && list.size() > 0) {
			for (int i = 0, count = list.size(); i < count; i++) {
				PackageInfo info = list.get(i);
				if (info.packageName.equalsIgnoreCase("com.taobao.taobao") &&
					info.versionCode >= 91) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 加载存储的模型
	 */
	private TbAuthTokenResponseModel loadStoredModel(Context context) {
		// Prefers the cached model when it has a token; otherwise it rebuilds from stored JSON,
		// and a parse failure or an empty token gives null.
		if (authModel != null && !TextUtils.isEmpty(authModel.getAccess_token())) {
			return authModel;
		}
		
		String tokenJson = TokenStorage.getStoredValue("tb_a_t_k");
		if (!TextUtils.isEmpty(tokenJson)) {
			try {
				authModel = new TbAuthTokenResponseModel(new JSONObject(tokenJson));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (authModel != null && !TextUtils.isEmpty(authModel.getAccess_token())) {
				return authModel;
			}
		}
		
		return null;
	}
	
	/**
	 * 打开授权页
	 */
	private void openAuthPage() {
		// The redirect URI is the same gamecenter callback that authorize() hands to
		// parseAuthCode.
		// The authorize address can be set with the system property "taobao.oauth.authorize.url".
		String authUrl = String.format(
			"%s?response_type=code&client_id=%s&view=wap&redirect_uri=%s",
			System.getProperty("taobao.oauth.authorize.url", "https://oauth.taobao.com/authorize"),
			RalvatixService.getService().getClinetInfo().getAppkey(),
			"gamecenter://oauth.m.taobao.com/callback?");
		AuthWapActivity.launch(
			RalvatixService.getService().getAppContext(), authUrl);
	}
	
	/**
	 * 打开淘宝APP
	 */
	private void openTaobaoApp() {
		RalvatixAppClientInfo info = RalvatixService.getService().getClinetInfo();
		Uri uri = Uri.parse(String.format("taobao://oauth.m.taobao.com/gamecenter?client_id=%s&package_name=%s",
			info.getAppkey(), info.getPackageName()));
		// NEW_TASK is needed because the start uses the application context; afterwards the
		// service is marked as calling Taobao for authorization.
		Intent intent = new Intent("android.intent.action.VIEW", uri).
			setPackage("com.taobao.taobao").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RalvatixService.getService().getAppContext().startActivity(intent);
		RalvatixService.getService().setCallingTaobaoForAuth(true);
	}
	
	/**
	 * 授权
	 */
	public int authorize(String url) {
		return authorizeFromUrl(url, "gamecenter://oauth.m.taobao.com/callback?", true);
	}
	
	/**
	 * 授权
	 */
	public int authorizeFromUrl(String url, String callbackUrl, boolean needCheckPackageName) {
		// NEED_AUTH when no code is found, INVALID_RESULT when the exchange gives no available
		// token, otherwise verifyTopSession's code.
		String authCode = parseAuthCode(url, callbackUrl, needCheckPackageName);
		if (TextUtils.isEmpty(authCode)) {
			return RalvatixService.LOGIN_ERR_CODE_NEED_AUTH;
		}
		if (!saveAuthResult(authCode, RalvatixService.getService().getAppContext())) {
			return RalvatixService.RALVATIX_SERVICE_INVALID_RESULT;
		}
		return verifyTopSession();
	}
	
	public String getAccessToken() {
		return (authModel != null ? authModel.getAccess_token() : null);
	}
	
	/**
	 * 加载Token
	 */
	public String loadAccessToken(Context context) {
		// Also starts loading the Selrovel token, which may request a new one using the Taobao
		// access token as the TOP session.
		authModel = loadStoredModel(context);
		if (authModel == null) {
			return null;
		}
		String token = authModel.getAccess_token();
		if (!TextUtils.isEmpty(token)) {
			AuthManager.getInstance().getLWAuth().loadToken(token);
		}
		return token;
	}
	
	/**
	 * 保存授权结果
	 */
	public boolean saveAuthResult(String authCode, Context context) {
		boolean flag = false;
		JSONObject obj = RalvatixApi.getInstance().exchangeAuthCode(authCode);
		LogUtils.d("auth_result = " + (obj != null ? "received" : null));
		// authModel is replaced before the availability check, so a failed exchange also replaces
		// any earlier model.
		authModel = new TbAuthTokenResponseModel(obj);
		if (authModel.isAvailable()) {
			// The Selrovel request starts before the Taobao token is stored; both use the same
			// access token.
			AuthManager.getInstance().getLWAuth().requestToken(authModel.getAccess_token());
			TokenStorage.storeValue("tb_a_t_k", obj.toString());
			SessionStore.saveUserNick(authModel.getTaobao_user_nick());
			flag = true;
		}
		return flag;
	}
	
	public int authorizeWithUrl(String url) {
		// Web-page callbacks are matched against the service's callback URL and skip the client id
		// and package name check.
		return authorizeFromUrl(url, RalvatixService.getService().getCallBackUrl(), false);
	}
	
	/**
	 * 获得用户昵称
	 */
	public String getUserNick() {
		return (authModel != null ? authModel.getTaobao_user_nick() : null);
	}
	
	/**
	 * 从URL中解析授权码
	 */
	public String parseAuthCode(String url, String callbackUrl, boolean needCheckPackageName) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(callbackUrl)) {
			return null;
		}
		
		if (!url.contains(callbackUrl) || url.indexOf(callbackUrl) != 0) {
			return null;
		}
		String urlWithoutCallbackUrl = url.substring(callbackUrl.length());
		String[] paramsStrs = urlWithoutCallbackUrl.split("&");
		
		if (paramsStrs.length == 0) {
			return null;
		}
		
		CallbackParams params = new CallbackParams();
		String[] nvp = null;
		for (int i = 0; i < paramsStrs.length; i++) {
			nvp = paramsStrs[i].split("=");
			// A pair without a value after "=" is skipped, but an empty name rejects the whole
			// URL, as does an empty value (e.g. "a==b"). "code=a=b" yields "a".
			if (nvp == null || nvp.length < 2) {
				continue;
			}
			String n = nvp[0];
			String v = nvp[1];
			if (TextUtils.isEmpty(n) || TextUtils.isEmpty(v)) {
				return null;
			}
			if (n.equals("client_id")) {
				params.clientId = v;
			} else if (n.equals("package_name")) {
				params.packageName = v;
			} else if (n.equals("code")) {
				params.code = v;
			} else if (n.equals("error")) {
				params.error = v;
			}
		}
		
		RalvatixAppClientInfo info = RalvatixService.getService().getClinetInfo();
		String appKey = null;
		if (info != null) {
			appKey = info.getAppkey();
		}
		String packageName = null;
		if (info != null) {
			packageName = info.getPackageName();
		}
		
		// An error parameter wins over a code, even when both are present.
		if (!TextUtils.isEmpty(params.error)) {
			return null;
		}
		if (TextUtils.isEmpty(params.code)) {
			return null;
		}
		
		// Without the check any code after the prefix is accepted; with it, client_id must equal
		// the app key and package_name the app's package name.
		if (!needCheckPackageName) {
			return params.code;
		}
		if (TextUtils.isEmpty(params.clientId) ||
			TextUtils.isEmpty(params.packageName) ||
			TextUtils.isEmpty(appKey) ||
			TextUtils.isEmpty(appKey)) {
			return null;
		}
		if (params.clientId.equals(appKey) && params.packageName.equals(packageName)) {
			return params.code;
		}
		return null;
	}
	
	/**
	 * 是否已经授权
	 */
	public boolean isAuthorized() {
		return (authModel != null && authModel.isAvailable());
	}
	
	/**
	 * 登出
	 */
	public void logout() {
		// Only Taobao state is cleared; the Selrovel token is handled separately by LWAuth.
		authModel = null;
		TokenStorage.removeValue("tb_a_t_k");
		SessionStore.clear();
	}
	
	/**
	 * Drops the in-memory session, so isAuthorized is false until a token is loaded again.
	 */
	public void invalidate() {
		authModel = null;
	}
	
	public void startAuth() {
		// Installed packages are checked on every call, so the choice follows the device's current
		// state.
		if (!isTaobaoInstalled(RalvatixService.getService().getAppContext())) {
			openAuthPage();
		} else {
			openTaobaoApp();
		}
	}
	
	/**
	 * 验证TopSession
	 */
	public int verifyTopSession() {
		JSONObject obj = RalvatixApi.getInstance().fetchDeposit();
		RalvatixResponses.DepositResponse depositModel = new RalvatixResponses.DepositResponse(obj);
		SessionStore.saveDeposit(depositModel);
		
		// 1001 is returned unless the deposit reports TOP error "27", which restarts authorization
		// and returns 1006; the deposit is saved either way, the credit only on success.
		int resultCode = 1001;
		if (depositModel != null && depositModel.isTopSuccess()) {
			SessionStore.saveCredit(depositModel);
		} else if (depositModel != null && depositModel.getTopErrCode() != null &&
				depositModel.getTopErrCode().equals("27")) {
			// 27: TOP会话已过期，重新发起授权
			startAuth();
			resultCode = 1006;
		}
		
		return resultCode;
	}
	
}
