/*
 * Sends GET and POST requests through one Apache HttpClient built when the object is created. Each
 * reply comes back in a ResponseResult: the status code as a string and the body decoded as UTF-8.
 * POST sends its parameters as a UTF-8 URL-encoded form body, while GET folds them into the URL
 * through buildGetUrl. The latest request objects, and the latest POST response, are kept in
 * instance fields, so they are shared by all calls on the same instance.
 */
package com.selrovel.account.bridge.net;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {

	/**
	 * Created once by the constructor and reused for every request made through this instance.
	 */
	private HttpClient mHttpClient;
	/**
	 * Replaced by each sendGet call with the request it builds.
	 */
	private HttpGet mHttpGet;
	private HttpPost mHttpPost;
	/**
	 * Set only by sendPost; sendGet keeps its response in a local variable instead.
	 */
	private HttpResponse mResponse;

	public HttpClientUtil() {
		mHttpClient = getNewHttpClient();
	}

	/**
	 * Builds a client over a thread-safe connection manager, using HTTP/1.1, a UTF-8 content
	 * charset, plain sockets on port 80 and the library's default SSL socket factory on 443. If
	 * any step throws, it falls back to a DefaultHttpClient with default settings.
	 */
	public HttpClient getNewHttpClient() {
		HttpClient client = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			client = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			client = new DefaultHttpClient();
		}
		return client;
	}

	/**
	 * Each map entry becomes one form field, and a null or empty map sends the POST with no body.
	 * Error statuses are not thrown here; they come back in the result's code, so a 404 yields
	 * code "404" with the error page as the value. Only transport failures surface as IOException.
	 */
	public ResponseResult sendPost(String url, Map<String, String> params) throws IOException {
		mHttpPost = new HttpPost(url);
		if (params != null && params.size() > 0) {
			Iterator<String> iter = params.keySet().iterator();
			List<NameValuePair> formparams = new ArrayList<>();
			while (iter.hasNext()) {
				String name = iter.next();
				formparams.add(new BasicNameValuePair(name, params.get(name)));
			}
			// UTF-8 here decides how non-ASCII values are percent-encoded in the body.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
			mHttpPost.setEntity(entity);
		}
		mHttpPost.setHeaders(buildHTTPHeader());
		mResponse = mHttpClient.execute(mHttpPost);
		int code = mResponse.getStatusLine().getStatusCode();
		String value = EntityUtils.toString(mResponse.getEntity(), HTTP.UTF_8);

		ResponseResult responseResult = new ResponseResult();
		responseResult.setCode(String.valueOf(code));
		responseResult.setValue(value);

		return responseResult;
	}

	/**
	 * Returns a new empty array on each call, so setHeaders leaves requests with no per-request
	 * headers.
	 */
	private Header[] buildHTTPHeader() {
		List<Header> headers = new ArrayList<>();
		return headers.toArray(new Header[headers.size()]);

	}

	/**
	 * Gives the same result shape as sendPost, but the parameters are folded into the URL before
	 * the request is built.
	 */
	public ResponseResult sendGet(String url, Map<String, String> params) throws IOException {
		String param = buildGetUrl(url, params);
		mHttpGet = new HttpGet(param);
		mHttpGet.setHeaders(buildHTTPHeader());
		HttpResponse response = mHttpClient.execute(mHttpGet);
		int code = response.getStatusLine().getStatusCode();
		String value = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);

		ResponseResult result = new ResponseResult();
		result.setCode(String.valueOf(code));
		result.setValue(value);
		return result;
	}

	public String buildGetUrl(String url, Map<String, String> params) {
		StringBuffer param = new StringBuffer();
		if (url != null) {
			param.append(url);
		}
		if (params != null && params.size() > 0) {
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String name = iter.next();
				String value = null;
				try {
					value = URLEncoder.encode(params.get(name), HTTP.UTF_8);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// first parameter starts the query string
				param.append(param.indexOf("?") < 0 ? "?" : "&").append(name).append("=").append(value);
			}
		}
		return param.toString();
	}
}
