package com.selrovel.opensdk.exception;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A failed social API call: the server's error code (or a local 9000xx code) and its description.
 */
public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String error;

    private final String errorDescription;

    public ServiceException(String error, String errorDescription) {
        super(errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
    }

    /**
     * "ServiceException" followed by {"error":code,"error_description":text}, the form callers
     * parse the code back from.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("error", error);
            json.put("error_description", errorDescription);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "ServiceException" + json.toString();
    }
}
