package com.s1.lib.internal;

import com.s1.lib.http.HttpRequest;

/**
 * Sends a request on the caller's thread through ApiRequest.send.
 */
public class RequestExecutor {

	private final HttpRequest request;

	public RequestExecutor(HttpRequest request) {
		this.request = request;
	}

	/**
	 * The answer parsed into resultClass (its text when null), or the ServerError of a request
	 * that failed.
	 */
	public Object execute(Class<?> resultClass) {
		return ApiRequest.send(request.method, request.path, request.params, request.flags, resultClass);
	}
}
