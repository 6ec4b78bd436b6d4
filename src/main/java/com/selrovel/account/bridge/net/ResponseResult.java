package com.selrovel.account.bridge.net;

/**
 * An HTTP reply: status code as text and the body.
 */
public class ResponseResult {

	private String code;

	private String value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
