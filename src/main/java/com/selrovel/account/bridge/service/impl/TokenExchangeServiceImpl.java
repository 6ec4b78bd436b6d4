/*
 * Each sync method fills a form map with its arguments and POSTs it through BaseService.doPost to
 * a path under authHost(). It then turns the JSON reply into a map with JsonHelper.toMap. A
 * JSONException or IOException is rethrown as ServiceException, with code JSON_EXCEPTION or
 * IO_EXCEPTION and the original message. Non-200 replies, empty bodies and replies with an "error"
 * field already arrive from doPost as ServiceException and pass straight through. Each async
 * method runs its sync counterpart on a new thread and hands the map or the error to the callback
 * on that thread.
 */
package com.selrovel.account.bridge.service.impl;

import com.selrovel.account.bridge.callback.LWAccountBridgeCallback;
import com.selrovel.account.bridge.exception.ExceptionCode;
import com.selrovel.account.bridge.exception.ServiceException;
import com.selrovel.account.bridge.net.BaseService;
import com.selrovel.account.bridge.service.TokenExchangeService;
import com.selrovel.account.bridge.utils.JsonHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenExchangeServiceImpl extends BaseService implements TokenExchangeService {

	@Override
	public Map<String, Object> getLWTokenByTopSessionSync(String topSessionKey, String appKey, String appSecret) throws ServiceException {
		Map<String, String> params = new HashMap<>();
		params.put("session_key", topSessionKey);
		params.put("app_key", appKey);
		params.put("app_secret", appSecret);
		// The full URL is built here because doPost uses its url argument as given, unlike doGet,
		// which prefixes the host itself.
		String method = String.format("%1$s/oauth/sso/exchange_token.htm", authHost());
		String strResult;
		JSONObject jsonObject;
		try {
			// doPost has already checked for status 200, a non-empty body and no "error" field, so
			// the returned body is parsed a second time here to build the map.
			strResult = doPost(method, params);
			jsonObject = new JSONObject(strResult);
			return JsonHelper.toMap(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			// A body that is not a JSON object ends up here as JSON_EXCEPTION with the parser's
			// message.
			throw new ServiceException(ExceptionCode.JSON_EXCEPTION,e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new ServiceException(ExceptionCode.IO_EXCEPTION, e.getMessage());
		}
	}

	@Override
	public void getLWTokenByTopSessionAsync(final String topSessionKey, final String appKey, final String appSecret, final LWAccountBridgeCallback callback) throws ServiceException {
		if (callback != null) {
			// Starts one new thread per call. Only ServiceException is routed to the callback;
			// success goes to onSuccess.
			new Thread() {
				@Override
				public void run() {
					try {
						callback.onSuccess(getLWTokenByTopSessionSync(topSessionKey, appKey, appSecret));
					} catch (ServiceException e) {
						// Passes the arguments as (description, code) to match the callback's
						// (msg, causedBy).
						callback.onServiceException(e.getError_description(), e.getError());
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	public Map<String, Object> getTopSessionByLWTokenSync(String lwToken, String topAppKey) throws ServiceException {
		Map<String, String> params = new HashMap<>();
		params.put("app_key", topAppKey);
		params.put("access_token", lwToken);

		JSONObject jsonObject;
		String strResult;
		String method = String.format("%1$s/oauth/sso/exchange_top_session_key.htm", authHost());
		try {
			strResult = doPost(method, params);
			jsonObject = new JSONObject(strResult);
			return JsonHelper.toMap(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ServiceException(ExceptionCode.JSON_EXCEPTION, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new ServiceException(ExceptionCode.IO_EXCEPTION, e.getMessage());
		}
	}

	@Override
	public void getTopSessionByLWTokenAsync(final String lwToken, final String topAppKey, final LWAccountBridgeCallback callback) throws ServiceException {
		// With a null callback, the method returns without sending any request.
		if (callback != null) {

			new Thread() {
				@Override
				public void run() {
					try {
						callback.onSuccess(getTopSessionByLWTokenSync(lwToken, topAppKey));
					} catch (ServiceException e) {
						e.printStackTrace();
						callback.onServiceException(e.getError_description(), e.getError());
					}

				}
			}.start();

		}
	}

	@Override
	public Map<String, Object> getMTopSidByLWTokenSync(String lwToken, String topAppKey, String topAppName) throws ServiceException {
		Map<String, String> params = new HashMap<>();
		params.put("access_token", lwToken);
		params.put("app_key", topAppKey);
		params.put("app_name", topAppName);
		// fixed device parameters
		params.put("deviceId", "62ac938cf8acb8al0274");
		params.put("imei", "kfa");
		params.put("imsi", "faf");
		params.put("ttid", "fdafa");
		JSONObject jsonObject;
		String strResult;
		String method = String.format("%1$s/oauth/sso/exchange_mTop_sid.htm", authHost());
		try {
			strResult = doPost(method, params);
			jsonObject = new JSONObject(strResult);
			// Only the nested "value" object becomes the map. A reply without "value" returns
			// null, so async callers can receive onSuccess(null). If "value" is not an object,
			// getJSONObject throws, and the error surfaces as JSON_EXCEPTION.
			return jsonObject.has("value") ? JsonHelper.toMap(jsonObject.getJSONObject("value")) : null;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ServiceException(ExceptionCode.JSON_EXCEPTION, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new ServiceException(ExceptionCode.IO_EXCEPTION, e.getMessage());
		}
	}

	@Override
	public void getMTopSidByLWTokenAsync(final String lwToken, final String topAppKey, final String topAppName, final LWAccountBridgeCallback callback) throws ServiceException {
		if (callback != null) {
			new Thread() {
				@Override
				public void run() {
					try {
						callback.onSuccess(getMTopSidByLWTokenSync(lwToken, topAppKey, topAppName));
					} catch (ServiceException e) {
						e.printStackTrace();
						callback.onServiceException(e.getError_description(), e.getError());
					}
				}
			}.start();
		}
	}

	/**
	 * Follows the same flow as the other exchanges; the whole reply object becomes the map.
	 */
	@Override
	public Map<String, Object> getAlipaySessionUidByLWTokenSync(String lwToken, String deviceId) throws ServiceException {
		JSONObject jsonObject;
		String strResult;
		Map<String, String> params = new HashMap<>();
		params.put("device_id", deviceId);
		params.put("access_token", lwToken);
		String method = String.format("%1$s/oauth/sso/exchange_alipay_session.htm", authHost());

		try {
			strResult = doPost(method, params);
			jsonObject = new JSONObject(strResult);
			return JsonHelper.toMap(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ServiceException(ExceptionCode.JSON_EXCEPTION, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new ServiceException(ExceptionCode.IO_EXCEPTION, e.getMessage());
		}
	}

	@Override
	public void getAlipaySessionUidByLWTokenAsync(final String lwToken, final String deviceId, final LWAccountBridgeCallback callback) throws ServiceException {
		// As with the other async forms, a null callback means nothing is sent.
		if (callback != null) {
			new Thread() {
				@Override
				public void run() {
					try {
						callback.onSuccess(getAlipaySessionUidByLWTokenSync(lwToken, deviceId));
					} catch (ServiceException e) {
						e.printStackTrace();
						callback.onServiceException(e.getError_description(), e.getError());
					}
				}
			}.start();
		}
	}
}
