/*
 * String error codes put into ServiceException when a failure has no HTTP status of its own.
 */
package com.selrovel.account.bridge.exception;

public class ExceptionCode {
	
	public static final String UNKNOWN_EXCEPTION = "900001";
	public static final String MISS_DATA = "900002";
	public static final String IO_EXCEPTION="900010";
	public static final String JSON_EXCEPTION="900011";

}
