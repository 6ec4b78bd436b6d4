/*
 * Folds both JsonCallback outcomes into one handleResult call, passing the same JSON object with a
 * flag telling success from failure.
 */
package app.net;

import org.json.JSONObject;

public abstract class BaseJsonCallback implements JsonCallback {
    @Override
    public void onSuccess(JSONObject response) {
        this.handleResult(response, true);
    }

    public abstract void handleResult(JSONObject response, boolean success);

    @Override
    public void onFailure(JSONObject errorResponse) {
        this.handleResult(errorResponse, false);
    }
}
