package com.selrovel.account.bridge.exception;

/**
 * A failed bridge call: the error code (the HTTP status, the server's code or an ExceptionCode)
 * and its description (often the whole reply body).
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String error;

	private final String error_description;

	public ServiceException(String error, String error_description) {
		super(error + ": " + error_description);
		this.error = error;
		this.error_description = error_description;
	}

	public String getError() {
		return error;
	}

	public String getError_description() {
		return error_description;
	}
}
