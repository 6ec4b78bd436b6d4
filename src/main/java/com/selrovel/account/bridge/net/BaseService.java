package com.selrovel.account.bridge.net;

import android.text.TextUtils;

import com.selrovel.account.bridge.exception.ExceptionCode;
import com.selrovel.account.bridge.exception.ServiceException;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns one HttpClientUtil. Any reply that is not a success becomes a
 * ServiceException.
 */
public class BaseService {

	@SuppressWarnings("unused")
	private static final String TAG = BaseService.class.getSimpleName();
	private HttpClientUtil mHttpClientUtil;

	public BaseService() {
		mHttpClientUtil = new HttpClientUtil();
	}

	/**
	 * 进行get请求入口
	 * @param method, 请求方法
	 * @param params, 请求参数
	 * @return HTTP请求JSON数据
	 */
	public String doGet(String method, Map<String, String> params) throws ServiceException, JSONException, IOException {

		// Only the path is passed here and the host is added in front. doPost expects a full URL.
		ResponseResult result = mHttpClientUtil.sendGet(authHost() + method,
				params);
		return doResult(result);
	}

	/**
	 * The bridge host: system property "selrovel.bridge.url", by default https://auth.selrovel.com.
	 */
	public static String authHost() {
		return System.getProperty("selrovel.bridge.url", "https://auth.selrovel.com");
	}

	/**
	 * 进行POST请求入口
	 * @param url 请求URL地址
	 * @param params 请求参数
	 * @return HTTP请求JSON数据
	 */
	public String doPost(String url, Map<String, String> params) throws IOException, ServiceException, JSONException {
		return doResult(mHttpClientUtil.sendPost(url, params));
	}

	/**
	 * 请求结果进行JSON解析
	 * @param result HTTP请求结果
	 * @return HTTP请求解析后JSON数据
	 */
	private String doResult(ResponseResult result) throws JSONException, ServiceException {
		// 请求错误
		if (result == null) {
			throw new ServiceException(ExceptionCode.UNKNOWN_EXCEPTION, "服务未响应");
		}
		// 返回结果
		if (!result.getCode().equals("200")) {
			// 服务器返回错误
			throw new ServiceException(result.getCode(), result.getValue());
		}

		String value = result.getValue();
		if (TextUtils.isEmpty(value)) {
			throw new ServiceException(ExceptionCode.UNKNOWN_EXCEPTION, "服务未响应");
		}

		// A body that isn't JSON throws JSONException here. Callers wrap it as JSON_EXCEPTION.
		JSONObject jsonObject = new JSONObject(value);

		// A 200 reply with a non-empty "error" field (not JSON null) still fails. The error code is
		// then "200" and the description is the whole body.
		if (!jsonObject.isNull("error") && !TextUtils.isEmpty(jsonObject.getString("error"))) {
			throw new ServiceException(result.getCode(), result.getValue());
		}

		// Returns the raw body, so callers parse the JSON a second time.
		return value;
	}

}
