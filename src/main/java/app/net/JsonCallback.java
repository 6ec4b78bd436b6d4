/*
 * Receives a JSON request's outcome, as a response or an error object.
 */
package app.net;

import org.json.JSONObject;

public interface JsonCallback {
    public void onSuccess(JSONObject response);

    public void onFailure(JSONObject errorResponse);
}
