/*
 * Sends form-encoded POST requests on a thread pool and reports each result on the main thread.
 * SendTask does the network call and JSON parsing off the main thread, then posts one DeliverTask,
 * which picks the JsonResponseHandler overload that fits the parsed body and the error. The HTTP
 * status, raw body, parsed value and error travel together from one task to the other.
 */
package http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Asynchronous JSON client: each send posts its params as a form on a worker thread and delivers
 * the parsed reply to the handler on the main looper.
 */
public class HttpRequestClient {

	/**
	 * A cached pool runs simultaneous sends on separate threads and reuses idle ones.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void send(final String url, final HttpParams params, final JsonResponseHandler handler) {
		executor.execute(new SendTask(url, params, handler));
	}

	/**
	 * Runs one request and posts its outcome.
	 */
	private class SendTask implements Runnable {
		final String url;
		final HttpParams params;
		final JsonResponseHandler handler;

		SendTask(String url, HttpParams params, JsonResponseHandler handler) {
			this.url = url;
			this.params = params;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Stays 0 when the request fails before any response arrives.
			int status = 0;
			String body = null;
			Object json = null;
			Throwable error = null;
			try {
				HttpPost post = new HttpPost(url);
				post.setEntity(params.toEntity());
				HttpResponse response = new DefaultHttpClient().execute(post);
				status = response.getStatusLine().getStatusCode();
				body = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : null;
				// A non-2xx status still lets the body be parsed, so a JSON error body reaches
				// onFailure together with the error.
				if (status / 100 != 2) {
					error = new HttpResponseException(status, "HTTP " + status);
				}
				json = body != null ? new JSONTokener(body).nextValue() : null;
			} catch (JSONException e) {
				// A parse failure replaces any HTTP error set above.
				error = e;
			} catch (Exception e) {
				error = e;
			}
			// Posted on every path, so a non-null handler gets exactly one callback.
			mainHandler.post(new DeliverTask(handler, status, body, json, error));
		}
	}

	/**
	 * Calls the handler overload that fits the reply.
	 */
	private static class DeliverTask implements Runnable {
		final JsonResponseHandler handler;
		final int status;
		final String body;
		final Object json;
		final Throwable error;

		DeliverTask(JsonResponseHandler handler, int status, String body, Object json, Throwable error) {
			this.handler = handler;
			this.status = status;
			this.body = body;
			this.json = json;
			this.error = error;
		}

		@Override
		public void run() {
			if (handler == null) {
				return;
			}
			// For example, 200 with {"ok":1} calls onSuccess; 500 with {"msg":"x"} calls the
			// JSONObject onFailure; 200 with [] calls the JSONArray onFailure with a null error.
			if (error == null && json instanceof JSONObject) {
				handler.onSuccess(status, (JSONObject) json);
			} else if (json instanceof JSONObject) {
				handler.onFailure(error, (JSONObject) json);
			} else if (json instanceof JSONArray) {
				handler.onFailure(error, (JSONArray) json);
			} else {
				// A 2xx reply whose value is neither object nor array gets a fresh JSONException;
				// a network failure arrives with a null body.
				handler.onFailure(error != null ? error : new JSONException("not a JSON object"), body);
			}
		}
	}
}
