package http;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Blocking loader: posts the params as a form and returns the reply body as a stream. A failure
 * goes to onError, whose text (or null) becomes the result.
 */
public abstract class StreamLoader {

	/**
	 * Blocks on the network, so call it off the main thread.
	 * 
	 * @param headers extra request headers, may be null
	 */
	public InputStream load(String url, Map<String, String> params, Map<String, String> headers) {
		String body = null;
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new HttpParams(params).toEntity());
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					post.setHeader(header.getKey(), header.getValue());
				}
			}
			HttpResponse response = new DefaultHttpClient().execute(post);
			int status = response.getStatusLine().getStatusCode();
			body = response.getEntity() != null ? EntityUtils.toString(response.getEntity(), "UTF-8") : null;
			if (status / 100 == 2) {
				return new ByteArrayInputStream(body != null ? body.getBytes("UTF-8") : new byte[0]);
			}
			return toStream(onError(new HttpResponseException(status, "HTTP " + status), body));
		} catch (Exception e) {
			return toStream(onError(e, body));
		}
	}

	private InputStream toStream(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new ByteArrayInputStream(text.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Returns the text to hand back in place of the failed reply, or null for none.
	 */
	public abstract String onError(Throwable error, String response);
}
