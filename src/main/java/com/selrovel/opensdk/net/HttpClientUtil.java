/*
 * Sends the SDK's HTTP requests through one Apache HttpClient built in the constructor. Each
 * public method delegates to a private overload with attempt count 0. The overload builds the
 * request, adds an Authorization Bearer header and a device User-Agent, executes it, and wraps the
 * status code as a string plus the UTF-8 body in a ResponseResult. A connect timeout, socket
 * timeout or host connection failure goes to the matching retry method, which allows one more
 * attempt and otherwise returns null, so callers must handle null; other IOExceptions from the
 * first attempt propagate.
 */
package com.selrovel.opensdk.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.selrovel.opensdk.auth.AbstractLWAuthInfo;
import com.selrovel.opensdk.auth.LWAuthManager;
import com.selrovel.opensdk.common.Consts;
import com.selrovel.opensdk.model.ResponseResult;
import com.selrovel.opensdk.utils.GMStringUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {
    /**
     * Built once by getNewHttpClient and reused for every request this instance sends.
     */
    private HttpClient client;
    /**
     * Hold the latest request and response; each send overwrites them.
     */
    private HttpGet get;
    private HttpPost post;
    private HttpResponse response;
    /**
     * Total attempts per request, counting the first: a retry runs only while the incremented
     * count stays below 2.
     */
    private final int TIMEOUT_REFRESH_TIME = 2;
    private static final int SO_TIMEOUT = 60000;
    private static final int REQUEST_TIMEOUT = 60000;

    public HttpClientUtil() {
        client = getNewHttpClient();
    }


    public ResponseResult uploadImage(String uri, byte[] imageBytes, String fileName) throws IOException {
        return uploadImage(uri, imageBytes,fileName, 0);
    }

    public ResponseResult sendPost(String uri, Map<String, String> params) throws IOException {
        return sendPost(uri, params, 0);
    }

    public ResponseResult sendGet(String uri, Map<String, String> params) throws IOException {
        return sendGet(uri, params, 0);
    }

    private ResponseResult uploadImage(String uri, byte[] imageBytes, String fileName, int refreshTimeoutTime) throws IOException {
        post = new HttpPost(uri);
        ByteArrayEntity entity = new ByteArrayEntity(imageBytes);
        post.setEntity(entity);
        post.setHeaders(buildHTTPHeader());

        // signed multipart body replaces the raw byte entity
        long t = System.currentTimeMillis();
        LWAuthManager instance = LWAuthManager.getInstance();
        AbstractLWAuthInfo authInfo = instance.getAuthInfo();
        MultipartEntity mpEntity = new MultipartEntity();
        // The image is always labelled image/jpeg, sent under the part name file with the caller's
        // fileName.
        ContentBody cbFile = new ByteArrayBody(imageBytes, "image/jpeg", fileName);
        mpEntity.addPart("file", cbFile);
        // appSign gets client id, secret, access token, the full URI and t, the current time in
        // milliseconds. The signature travels in the sign part beside client_id, the SDK version
        // as v, and the same t. A retry re-enters this method, so it takes a new t and a new
        // signature.
        String sign = GMStringUtil.appSign(
                authInfo.getClientID(), authInfo.getClientSecret(), authInfo.getAccessToken(), uri, t, null
        );
        mpEntity.addPart("sign", new StringBody(sign, Charset.forName("UTF-8")));
        mpEntity.addPart("client_id", new StringBody(instance.getAuthInfo().getClientID(), Charset.forName("UTF-8")));
        mpEntity.addPart("v", new StringBody(Consts.SDK_VERSION, Charset.forName("UTF-8")));
        mpEntity.addPart("t", new StringBody(String.valueOf(t), Charset.forName("UTF-8")));
        post.setEntity(mpEntity);

        // Only these three network failures are retried; any other IOException, including one
        // while reading the body, goes to the caller.
        try {
            response = client.execute(post);
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            return retryUploadImage(uri, imageBytes, fileName, refreshTimeoutTime);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return retryUploadImage(uri, imageBytes, fileName, refreshTimeoutTime);
        } catch (HttpHostConnectException e){
            e.printStackTrace();
            return retryUploadImage(uri, imageBytes, fileName, refreshTimeoutTime);
        }
        // Every status is returned, not only 2xx, because BaseService decides what counts as
        // failure. EntityUtils reads the whole body as UTF-8.
        int statusCode = response.getStatusLine().getStatusCode();
        String result = EntityUtils.toString(response.getEntity(), "UTF-8");
        ResponseResult responseResult = new ResponseResult();
        responseResult.setCode(String.valueOf(statusCode));
        responseResult.setValue(result);
        return responseResult;
    }

    private ResponseResult sendPost(String uri, Map<String, String> params, int refreshTimeoutTime) throws IOException {

        // The caller's params go through buildAuthPostParams together with the URI, and that
        // result, not params, is form-encoded as UTF-8. When it is null or empty, the POST carries
        // no body.
        Map<String, String> signed = GMStringUtil.buildAuthPostParams(uri, params);
        post = new HttpPost(uri);
        if (signed != null && signed.size() > 0) {
            List<NameValuePair> formParams = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : signed.entrySet()) {
                formParams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParams, HTTP.UTF_8);
            post.setEntity(entity);
        }
        post.setHeaders(buildHTTPHeader());
        try {
            response = client.execute(post);
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            // The retry receives the caller's original params, so they pass through
            // buildAuthPostParams again on the next attempt.
            return retrySendPost(uri, params, refreshTimeoutTime, e);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return retrySendPost(uri, params, refreshTimeoutTime, e);
        } catch (HttpHostConnectException e){
            e.printStackTrace();
            return retrySendPost(uri, params, refreshTimeoutTime, e);
        }
        int statusCode = response.getStatusLine().getStatusCode();
        String result = EntityUtils.toString(response.getEntity(), "UTF-8");
        ResponseResult responseResult = new ResponseResult();
        responseResult.setCode(String.valueOf(statusCode));
        responseResult.setValue(result);
        return responseResult;
    }

    private ResponseResult sendGet(String uri, Map<String, String> params, int refreshTimeoutTime) throws IOException {
        // buildGetUrl folds params into the URL; a retry rebuilds it from the same uri and params.
        String url = GMStringUtil.buildGetUrl(uri, params);
        get = new HttpGet(url);
        get.setHeaders(buildHTTPHeader());
        HttpResponse response;
        try {
            response = client.execute(get);
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            return retrySendGet(uri, params, refreshTimeoutTime, e);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return retrySendGet(uri, params, refreshTimeoutTime, e);
        } catch (HttpHostConnectException e){
            e.printStackTrace();
            return retrySendGet(uri, params, refreshTimeoutTime, e);
        }
        int statusCode = response.getStatusLine().getStatusCode();
        String result = EntityUtils.toString(response.getEntity(), "UTF-8");
        ResponseResult responseResult = new ResponseResult();
        responseResult.setCode(String.valueOf(statusCode));
        responseResult.setValue(result);
        return responseResult;
    }


    // retry once after a timeout or connection failure
    private ResponseResult retryUploadImage(String uri, byte[] imageBytes, String fileName, int refreshTimeoutTime) {
        // Trace: the first attempt passes 0, a timeout raises it to 1, and 1 < 2 runs a second
        // attempt. If that also times out, the count becomes 2 and null is returned. Any
        // IOException thrown by the second attempt is caught here and also yields null.
        refreshTimeoutTime++;

        if (refreshTimeoutTime < TIMEOUT_REFRESH_TIME) {
            try {
                return uploadImage(uri, imageBytes, fileName, refreshTimeoutTime);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    private ResponseResult retrySendPost(String uri, Map<String, String> params, int refreshTimeoutTime, Exception e) {
        refreshTimeoutTime++;

        if (refreshTimeoutTime < TIMEOUT_REFRESH_TIME) {
            try {
                return sendPost(uri, params, refreshTimeoutTime);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    private ResponseResult retrySendGet(String uri, Map<String, String> params, int refreshTimeoutTime, Exception e) {
        refreshTimeoutTime++;

        if (refreshTimeoutTime < TIMEOUT_REFRESH_TIME) {
            try {
                return sendGet(uri, params, refreshTimeoutTime);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Sets HTTP/1.1 with UTF-8 content charset and 4000 ms connect and read timeouts. It registers
     * http on port 80 and https on 443 with the browser-compatible hostname verifier. If any step
     * throws, a plain DefaultHttpClient without these settings is returned instead.
     */
    public HttpClient getNewHttpClient() {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            HttpConnectionParams.setConnectionTimeout(params, 4000);
            HttpConnectionParams.setSoTimeout(params, 4000);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // ThreadSafeClientConnManager pools connections so the single client can serve
            // concurrent requests.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            return new DefaultHttpClient();
        }
    }

    /**
     * Rebuilt for every request, reading the access token from LWAuthManager each time rather than
     * caching it, so the header follows any token saved between requests.
     */
    private Header[] buildHTTPHeader() {
        List<Header> headerList = new ArrayList<Header>();
        headerList.add(new BasicHeader("Authorization", String.format("Bearer %1$s", LWAuthManager.getInstance().getAuthInfo().getAccessToken())));
        headerList.add(new BasicHeader("User-Agent", buildUserAgent()));
        return headerList.toArray(new Header[headerList.size()]);
    }

    /**
     * Produces "android <versionName> (<Build.MODEL>;<Build.VERSION.RELEASE>;<default
     * Locale>;<uuid>)", for example "android 2.1 (M1;9;en_US;…)". A null version or UUID is
     * appended as the text null.
     */
    private String buildUserAgent() {
        StringBuilder sb = new StringBuilder();
        sb.append("android ")
                .append(getVersion(LWAuthManager.getInstance().mContext))
                .append(" (")
                .append(android.os.Build.MODEL)
                .append(";")
                .append(android.os.Build.VERSION.RELEASE)
                .append(";")
                .append(Locale.getDefault().toString())
                .append(";")
                .append(getUUID())
                .append(")");
        return sb.toString();
    }

    /**
     * The UUID's most significant 64 bits come from the ANDROID_ID hash. Its least significant 64
     * bits are the device-id hash shifted left 32, ORed with the SIM-serial hash. Prefixing each
     * value with "" turns null into the string null before hashing. Any exception, such as a
     * refused phone permission, leaves the result null.
     */
    private String getUUID() {
        String uuid = null;

        try {
            final String tmDevice;
            final String tmSerial;
            final String androidId;
            TelephonyManager tm = (TelephonyManager) LWAuthManager.getInstance().mContext.getSystemService(Context.TELEPHONY_SERVICE);
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + Settings.Secure.getString(LWAuthManager.getInstance().mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

            UUID deviceUuid;
            deviceUuid = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            uuid = deviceUuid.toString();
        } catch (Exception e) {

        }
        return uuid;
    }

    /**
     * Returns the app's versionName from PackageManager, or null when the context is null or the
     * package lookup fails.
     */
    private String getVersion(Context context) {
        String result = null;
        if (null != context) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                result = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
