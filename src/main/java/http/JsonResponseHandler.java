package http;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the result of HttpRequestClient.send on the main looper. Subclasses override the
 * overloads they need; the rest do nothing.
 */
public class JsonResponseHandler {

	/**
	 * A 2xx reply whose body is a JSON object.
	 */
	public void onSuccess(int statusCode, JSONObject response) {
	}

	/**
	 * A non-2xx reply whose body is a JSON object.
	 */
	public void onFailure(Throwable e, JSONObject errorResponse) {
	}

	/**
	 * A reply whose body is a JSON array, which no caller expects.
	 */
	public void onFailure(Throwable e, JSONArray errorResponse) {
	}

	/**
	 * A network error, or a body that is not JSON; errorResponse is the body or null.
	 */
	public void onFailure(Throwable e, String errorResponse) {
	}
}
