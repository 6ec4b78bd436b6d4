package http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request parameters sent as a UTF-8 form body. A null map sends an empty body.
 */
public class HttpParams {

	private final List<NameValuePair> pairs = new ArrayList<NameValuePair>();

	public HttpParams(Map<String, String> params) {
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
	}

	/**
	 * The form entity for a POST request.
	 */
	HttpEntity toEntity() throws UnsupportedEncodingException {
		return new UrlEncodedFormEntity(pairs, "UTF-8");
	}
}
