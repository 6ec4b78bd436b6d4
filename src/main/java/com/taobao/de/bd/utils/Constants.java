/*
 * Holds the shared map from error code to user-facing message, which ErrorMessages fills.
 */
package com.taobao.de.bd.utils;

import java.util.Map;

public class Constants {
	public static final Map<String, String> ERROR_MESSAGES = new ErrorMessages();
}
