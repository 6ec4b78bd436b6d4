/*
 * Adapts the HTTP library's JsonResponseHandler to a JsonCallback. A JSON object success is
 * forwarded with its body, but every failure overload reports failure with null, so the error
 * payload never reaches the callback.
 */
package app.net;

import http.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallbackAdapter extends JsonResponseHandler {

    private JsonCallback callback;

    public CallbackAdapter(JsonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        this.callback.onSuccess(response);
    }

    @Override
    public void onFailure(Throwable e, JSONArray errorResponse) {
        this.callback.onFailure(null);
    }

    @Override
    public void onFailure(Throwable e, String errorResponse) {
        this.callback.onFailure(null);
    }

    @Override
    public void onFailure(Throwable e, JSONObject errorResponse) {
        this.callback.onFailure(null);
    }

}
