/*
 * Holds the LW access token in memory and mirrors it in TokenStorage under "lw_a_t_k". loadToken
 * reads the stored token and, if there is none, requestToken exchanges a TOP session through the
 * bridge API. The LWAuthCallback answer lands in handleTokenResponse, which stores the token and
 * notifies the service's LW listener. clearToken runs before each exchange, so the old token is
 * gone even if the exchange then fails.
 */
package com.taobao.de.bd.auth;

import android.text.TextUtils;

import com.selrovel.account.bridge.LWAccountBridgeApi;
import com.selrovel.account.bridge.callback.LWAccountBridgeCallback;
import com.selrovel.account.bridge.exception.ServiceException;
import com.selrovel.account.bridge.utils.JsonHelper;
import com.taobao.de.bd.model.RalvatixAppClientInfo;
import com.taobao.de.bd.service.RalvatixService;
import com.taobao.de.bd.utils.JsonUtils;
import com.taobao.de.bd.utils.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 来往账号授权
 */
public class LWAuth {
	
	private String accessToken;
	
	/**
	 * 处理来往返回的token
	 */
	void handleTokenResponse(Map<String, Object> result) {
		Object json = null;
		try {
			json = JsonHelper.toJSON(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If conversion fails or there is no "value" object, the field keeps its old value;
		// storeValue skips an empty one.
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			JSONObject obj = object.optJSONObject("value");
			if (obj != null) {
				accessToken = obj.optString("access_token");
			}
		}
		
		TokenStorage.storeValue("lw_a_t_k", accessToken);
		RalvatixService.getService().getLWService().onTokenStored();
	}
	
	/**
	 * 解析出错码
	 */
	final String parseErrorCode(String errorJson) {
		JSONObject jsonObject = JsonUtils.parseJson(errorJson);
		if (jsonObject == null) {
			return null;
		}
		// A JSON without "error_code" gives an empty string; null comes only when parseJson yields
		// null.
		return jsonObject.optString("error_code");
	}
 
	/**
	 * 获得Token
	 */
	public String getToken() {
		// Falls back to storage when the in-memory token is empty, without caching what it reads.
		if (!TextUtils.isEmpty(accessToken)) {
			return accessToken;
		}
		return TokenStorage.getStoredValue("lw_a_t_k");
	}
	
	/**
	 * 加载Token
	 */
	public void loadToken(String taotSession) {
		accessToken = TokenStorage.getStoredValue("lw_a_t_k");
		LogUtils.d("getLWTokenFromStorage mAuthToken = " + (TextUtils.isEmpty(accessToken) ? "empty" : "present"));
		if (TextUtils.isEmpty(accessToken)) {
			requestToken(taotSession);
		}
	}
	
	/**
	 * 用TOP会话交换来往Token
	 * @param session 会话
	 * @param callback 回调
	 */
	public void exchangeTopSession(String session, LWAccountBridgeCallback callback) {
		RalvatixAppClientInfo info = RalvatixService.getService().getClinetInfo();
		// Without client info nothing is requested and the callback is never called.
		if (info == null) {
			return;
		}
		LWAccountBridgeApi api = new LWAccountBridgeApi();
		clearToken();
		try {
			api.getTokenExchangeService().getLWTokenByTopSessionAsync(session,
				info.getAppkey(), info.getAppSecret(), callback);
		} catch (ServiceException e) {
			callback.onServiceException(e.getError_description(), e.getError());
		}
	}
	
	/**
	 * 清除Token
	 */
	public void clearToken() {
		accessToken = null;
		RalvatixService.getService().getLWService().onTokenCleared();
		TokenStorage.removeValue("lw_a_t_k");
	}
	
	/**
	 * 请求Token
	 */
	public void requestToken(String topSession) {
		if (TextUtils.isEmpty(topSession)) {
			return;
		}
		exchangeTopSession(topSession, new LWAuthCallback(this));
	}
	
}
