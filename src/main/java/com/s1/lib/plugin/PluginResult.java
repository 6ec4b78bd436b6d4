package com.s1.lib.plugin;

/**
 * Outcome of a plugin call: a status, the data it carries and, when the data is text, that text
 * as the message.
 */
public class PluginResult {

	public enum ResultCode {
		OK, ERROR, CANCEL, SHIFT, WAIT
	}

	private final ResultCode status;
	private final Object data;

	public PluginResult(ResultCode status) {
		this(status, null);
	}

	public PluginResult(ResultCode status, Object data) {
		this.status = status;
		this.data = data;
	}

	public ResultCode getStatus() {
		return status;
	}

	public Object getData() {
		return data;
	}

	public String getMessage() {
		return data instanceof String ? (String) data : null;
	}

	@Override
	public String toString() {
		return status + ":" + data;
	}
}
