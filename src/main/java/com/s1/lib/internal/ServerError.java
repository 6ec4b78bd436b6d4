package com.s1.lib.internal;

/**
 * A failed server request: the HTTP status (-1 when no answer came) and the server's message.
 */
public class ServerError {
	public int code;
	public String message;
	public String url;

	public ServerError() {
	}

	public ServerError(int code, String message, String url) {
		this.code = code;
		this.message = message;
		this.url = url;
	}

	@Override
	public String toString() {
		return "ServerError{code=" + code + ", message=" + message + ", url=" + url + "}";
	}
}
