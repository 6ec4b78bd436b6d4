/*
 * Error codes are kept as strings of digits, so callers compare them as text.
 */
package com.selrovel.opensdk.common;

public class ExceptionCode {

    public static final String UNKNOWN_EXCEPTION = "900001";
    public static final String MISS_DATA = "900002";
    public static final String TOKEN_INVALID = "51446";
}
