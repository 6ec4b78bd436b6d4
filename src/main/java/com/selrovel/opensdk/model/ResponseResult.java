/*
 * Holds an HTTP reply's status code and body as text; both stay null until they are set.
 */
package com.selrovel.opensdk.model;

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

    @Override
    public String toString() {
        // Both fields are printed inside single quotes, and a null field prints as null.
        return "ResponseResult{code='" + code + "', value='" + value + "'}";
    }
}
