package com.s1.lib.internal;

/**
 * Receives the answer of a server request: the parsed result, or the error.
 */
public interface OauthCallback {
	void onSuccess(Object object);

	void onError(ServerError serverError);
}
