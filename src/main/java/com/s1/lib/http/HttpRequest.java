package com.s1.lib.http;

import java.util.Map;

/**
 * A request to the SDK server, made by RequestHelper.createRequest and sent by RequestExecutor:
 * the method, the path, the params and the ApiRequest flags.
 */
public class HttpRequest {
	public final String method;
	public final String path;
	public final Map<String, Object> params;
	public final int flags;

	public HttpRequest(String method, String path, Map<String, Object> params, int flags) {
		this.method = method;
		this.path = path;
		this.params = params;
		this.flags = flags;
	}
}
