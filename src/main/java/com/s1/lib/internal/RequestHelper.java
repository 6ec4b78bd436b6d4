package com.s1.lib.internal;

import com.s1.lib.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The plugins' way to the SDK server, on ApiRequest: an asynchronous request, or a request made
 * here and sent on the caller's thread by RequestExecutor.
 */
public final class RequestHelper {

	private RequestHelper() {
	}

	public static void requestAsync(String method, String path, HashMap<String, Object> params, int flags,
			Class<?> resultClass, OauthCallback callback) {
		ApiRequest.request(method, path, params, flags, resultClass, callback);
	}

	public static HttpRequest createRequest(String method, String path, Map<String, Object> params, int flags) {
		return new HttpRequest(method, path, params, flags);
	}
}
