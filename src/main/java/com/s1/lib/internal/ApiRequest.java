package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.s1.data.json.JsonSerializer;
import com.s1.lib.config.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a request to the SDK server on a worker thread and hands the answer to the callback on the
 * main looper. A path that does not start with "http" is taken relative to SdkConfig.baseUrl. GET
 * sends the params in the query (after any query the path already holds), POST as a form body.
 * With FLAG_TOKEN set, the signed-in session ("session_id" in SdkContext) is sent as well; the
 * other flag bits are not read. The answer is JSON parsed into resultClass, or the text itself
 * when resultClass is null.
 */
public final class ApiRequest {

	private static final String TAG = "ApiRequest";
	public static final int FLAG_TOKEN = 0x1;
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private ApiRequest() {
	}

	public static void request(final String method, final String path, final HashMap<String, Object> params,
			final int flags, final Class<?> resultClass, final OauthCallback callback) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Object result = send(method, path, params, flags, resultClass);
				if (callback == null) {
					return;
				}
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (result instanceof ServerError) {
							callback.onError((ServerError) result);
						} else {
							callback.onSuccess(result);
						}
					}
				});
			}
		});
	}

	/**
	 * Sends the request on the calling thread: the answer parsed into resultClass (its text when
	 * null), or the ServerError of a request that failed.
	 */
	static Object send(String method, String path, Map<String, Object> params, int flags, Class<?> resultClass) {
		try {
			String body = execute(method, path, params, flags);
			return resultClass == null ? body : new JsonSerializer().fromJson(body, resultClass);
		} catch (ServerException e) {
			return e.error;
		} catch (Exception e) {
			return new ServerError(-1, String.valueOf(e), url(path));
		}
	}

	static String url(String path) {
		if (path.startsWith("http")) {
			return path;
		}
		return SdkConfig.baseUrl + (path.startsWith("/") ? path.substring(1) : path);
	}

	static String encode(Map<String, Object> params, int flags) throws Exception {
		StringBuilder sb = new StringBuilder();
		HashMap<String, Object> all = new HashMap<String, Object>();
		if (params != null) {
			all.putAll(params);
		}
		Object session = SdkContext.getInstance() == null ? null : SdkContext.getInstance().getValue("session_id");
		if ((flags & FLAG_TOKEN) != 0 && session != null) {
			all.put("session_id", session);
		}
		for (Map.Entry<String, Object> e : all.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * Sends the request on the calling thread and returns the answer's text; throws
	 * ServerException when the server answers with an error status.
	 */
	public static String execute(String method, String path, Map<String, Object> params, int flags)
			throws Exception {
		String query = encode(params, flags);
		String address = url(path);
		boolean post = "POST".equalsIgnoreCase(method);
		if (!post && query.length() > 0) {
			address += (address.indexOf('?') < 0 ? "?" : "&") + query;
		}
		if (SdkConfig.DEBUG) {
			Log.d(TAG, method + " " + address);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod(post ? "POST" : "GET");
		if (post) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(query.getBytes("UTF-8"));
			out.close();
		}
		int status = conn.getResponseCode();
		InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			in.close();
		}
		conn.disconnect();
		String text = body.toString("UTF-8");
		if (status >= 300) {
			throw new ServerException(new ServerError(status, text, address));
		}
		return text;
	}

	/**
	 * Carries the ServerError of an answer with an error status.
	 */
	public static class ServerException extends Exception {
		public final ServerError error;

		ServerException(ServerError error) {
			super(error.toString());
			this.error = error;
		}
	}
}
