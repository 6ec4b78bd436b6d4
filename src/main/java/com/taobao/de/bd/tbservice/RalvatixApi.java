/*
 * Builds and sends requests to the Ralvatix service methods over two NetworkClient instances.
 * Asynchronous calls go through the primary client with a JsonCallback; blocking calls go through
 * the secondary client's stream and return a JSONObject. Each service call merges its own
 * parameters into a sorted map of common parameters (format, session token, sign method, app key,
 * version, timestamp), signs the map with appSecret and adds the sign. The current authorization
 * is checked first, and when it is missing the call gets a synthetic error object with code 27
 * instead of going to the network. reset drops the clients, listener and singleton.
 */
package com.taobao.de.bd.tbservice;

import android.text.TextUtils;

import app.net.ClientFactory;
import app.net.JsonCallback;
import app.net.NetworkClient;
import app.net.RequestConfig;

import com.taobao.de.bd.auth.AuthManager;
import com.taobao.de.bd.model.RalvatixAppClientInfo;
import com.taobao.de.bd.model.RalvatixRspError;
import com.taobao.de.bd.utils.DeviceInfo;
import com.taobao.de.bd.utils.JsonUtils;
import com.taobao.de.bd.utils.LogUtils;
import com.taobao.de.bd.utils.SignUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide client for the Ralvatix TOP methods. init must run before any signed call, because
 * appKey, appSecret and apiUrl come from it.
 */
public class RalvatixApi {

    public interface SessionInvalidListener {
        void onSessionInvalid();
    }

    private String apiUrl;

    private static RalvatixApi instance;

    private String appKey;

    private String appSecret;

    /**
     * Notified only on the blocking requestSigned path, not by dispatchRequest.
     */
    SessionInvalidListener sessionListener;

    private RalvatixAppClientInfo clientInfo;

    private NetworkClient primaryHttp;

    private NetworkClient secondaryHttp;

    /**
     * Both clients are created here; the getters below recreate either one if it is null.
     */
    private RalvatixApi() {
        primaryHttp = ClientFactory.getServiceClient();

        secondaryHttp = ClientFactory.getLocalClient();
    }

    /**
     * Synchronized so that concurrent first calls create one instance. reset sets it back to null.
     */
    public static synchronized RalvatixApi getInstance() {
        if (instance == null) {
            instance = new RalvatixApi();
        }
        return instance;
    }

    /**
     * Copies the whole stream into memory in 256-byte chunks and decodes it with the platform
     * default charset. A null stream gives an empty string and a read error gives null. The stream
     * is closed in both cases.
     */
    private String readStream(InputStream in) {
        int len = 0;
        byte[] buffer = new byte[256];
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        String jsonStr = null;

        try {
            if (in != null) {
                while ((len = in.read(buffer)) != -1) {
                    stream.write(buffer, 0, len);
                }
            }
            jsonStr = new String(stream.toByteArray());
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return jsonStr;
    }

    /**
     * Starts from a {"result": false} object. Callers get that object back when the request
     * throws, the body is empty, or the body is not valid JSON; only a parsed body replaces it.
     */
    private JSONObject requestJson(final String url, final Map<String, String> params) {
        InputStream in = null;
        JSONObject result = buildFailureResult();
        try {
            in = getSecondaryHttp().fetchStream(url, params);
            final String jsonStr = readStream(in);

            if (!TextUtils.isEmpty(jsonStr)) {
                result = new JSONObject(jsonStr);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            LogUtils.e("http e = " + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private JSONObject requestSigned(final Map<String, String> params) {
        return requestApi(params, true);
    }

    /**
     * With no authorization, it skips the network, notifies the listener when notifyInvalid is
     * set, and returns the code-27 error object. Otherwise it fetches apiUrl and replaces any
     * reply that isTopSessionInvalid flags, such as one with code 53, with that same code-27
     * object, so callers see one shape in both cases.
     */
    private JSONObject requestApi(final Map<String, String> params, final boolean notifyInvalid) {
        JSONObject result;
        if (isSessionInvalid()) {
            if (notifyInvalid && sessionListener != null) {
                sessionListener.onSessionInvalid();
            }
            result = buildInvalidSessionResponse();
        } else {
            result = requestJson(apiUrl, params);
            if (isTopSessionInvalid(result)) {
                result = buildInvalidSessionResponse();
            } else {
                LogUtils.d("api_result = " + result.toString());
            }
        }

        return result;
    }

    /**
     * The RequestConfig takes apiUrl as its path. The signed parameters are set on it and then
     * read back for the primary client's request.
     */
    private void requestAsync(final Map<String, String> params, final String method, final JsonCallback callback) {
        final RequestConfig builder = newRequestBuilder();
        builder.setParams(buildSignedParams(method, params));
        getPrimaryHttp().request(builder.getPath(), builder.getParams(), callback);
    }

    // TOP error codes 27 and 53 mean the session token is no longer valid
    public static boolean isTopSessionInvalid(final JSONObject json) {
        boolean isInvalid = false;
        final RalvatixRspError rspError = new RalvatixRspError(json);
        // Needs both a non-success flag and a non-empty code, so a reply with no error code is
        // never flagged.
        if (!rspError.isTopSuccess() && !TextUtils.isEmpty(rspError.getTopErrCode())
                && (rspError.getTopErrCode().equals("27") || rspError.getTopErrCode().equals("53"))) {
            LogUtils.d("isTopRspTokenInvalid errcode = " + rspError.getTopErrCode());
            isInvalid = true;
        }
        return isInvalid;
    }

    /**
     * Caller parameters overwrite common ones that have the same key. The sign is computed over
     * the TreeMap in key order before "sign" itself is added, so the sign does not cover its own
     * entry.
     */
    private Map<String, String> buildSignedParams(final String method, final Map<String, String> params) {
        final TreeMap<String, String> queryParam = buildCommonParams();
        queryParam.put("method", method);
        if (params != null) {
            for (final Map.Entry<String, String> entry : params.entrySet()) {
                queryParam.put(entry.getKey(), entry.getValue());
            }
        }

        final String sign = SignUtils.sign(queryParam, appSecret);
        queryParam.put("sign", sign);
        return queryParam;
    }

    private void dispatchRequest(final Map<String, String> params, final String method, final JsonCallback callback) {
        // Unauthorized calls fail at once through callback.onFailure with the code-27 object. The
        // session listener is not notified on this path.
        if (isSessionInvalid()) {
            callback.onFailure(buildInvalidSessionResponse());
        } else {
            requestAsync(params, method, callback);
        }
    }

    private boolean isSessionInvalid() {
        return !AuthManager.getInstance().getTaobaoAuth().isAuthorized();
    }

    /**
     * Produces {"error_response": {"code": "27", "msg": "Invalid session"}}.
     */
    private JSONObject buildInvalidSessionResponse() {
        final JSONObject resultJsonObject = new JSONObject();
        final JSONObject errorObject = new JSONObject();
        try {
            errorObject.putOpt("code", "27");
            errorObject.putOpt("msg", "Invalid session");
            resultJsonObject.putOpt("error_response", errorObject);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return resultJsonObject;
    }

    private NetworkClient getPrimaryHttp() {
        if (primaryHttp == null) {
            primaryHttp = ClientFactory.getServiceClient();
        }
        return primaryHttp;
    }

    private NetworkClient getSecondaryHttp() {
        if (secondaryHttp == null) {
            secondaryHttp = ClientFactory.getLocalClient();
        }
        return secondaryHttp;
    }

    private JSONObject buildFailureResult() {
        final JSONObject result = new JSONObject();
        JsonUtils.putBoolean(result, "result", false);
        return result;
    }

    /**
     * The session token and timestamp are read on every call, so a new access token is picked up
     * by the next request. SimpleDateFormat is not thread-safe, so a new instance per call keeps
     * concurrent calls apart; it uses the device's default time zone.
     */
    private TreeMap<String, String> buildCommonParams() {
        final TreeMap<String, String> queryParam = new TreeMap<String, String>();
        queryParam.put("format", "json");
        queryParam.put("session", AuthManager.getInstance().getTaobaoAuth().getAccessToken());
        queryParam.put("sign_method", "md5");
        queryParam.put("app_key", appKey);
        queryParam.put("v", "2.0");
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        queryParam.put("timestamp", format.format(new Date()));
        return queryParam;
    }

    /**
     * OAuth 2.0 authorization-code exchange with the out-of-band redirect, sent unsigned to the
     * address in the system property "taobao.oauth.token.url" (by default Taobao's token address).
     * clientInfo must already be set by init.
     */
    public JSONObject exchangeAuthCode(final String authCode) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("grant_type", "authorization_code");
        params.put("code", authCode);
        params.put("client_id", clientInfo.getAppkey());
        params.put("client_secret", clientInfo.getAppSecret());
        params.put("redirect_uri", "urn:ietf:wg:oauth:2.0:oob");
        return requestJson(System.getProperty("taobao.oauth.token.url", "https://oauth.taobao.com/token"), params);
    }

    /**
     * A zero or negative amount returns without sending anything or calling the callback.
     */
    void enableCharge(final long amount, final JsonCallback callback) {
        if (amount > 0) {
            final TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("amount", String.valueOf(amount));
            dispatchRequest(params, "taobao.ralvatix.charge.enable", callback);
        }
    }

    void chargeToConsume(final long amount, final String token, final JsonCallback callback) {
        // Has the same positive-amount guard as enableCharge and sends the token as consume_token.
        if (amount > 0) {
            final TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("amount", String.valueOf(amount));
            params.put("consume_token", token);

            dispatchRequest(params, "taobao.ralvatix.charge.chargetoconsume", callback);
        }
    }

    /**
     * Copies the key and secret out of info right away and replaces any earlier session listener.
     */
    public void init(final RalvatixAppClientInfo info, final String api, final SessionInvalidListener listener) {
        clientInfo = info;
        appKey = clientInfo.getAppkey();
        appSecret = clientInfo.getAppSecret();
        apiUrl = api;
        setSessionListener(listener);
    }

    public void setSessionListener(final SessionInvalidListener listener) {
        sessionListener = listener;
    }

    /**
     * Passes a null map, which buildSignedParams accepts, so only the common parameters and the
     * method are sent.
     */
    public void getDepositAsync(final JsonCallback callback) {
        dispatchRequest(null, "taobao.ralvatix.deposit.get", callback);
    }

    void getChargeResult(final String token, final JsonCallback callback) {
        final TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("tb_order_id", token);
        dispatchRequest(params, "taobao.ralvatix.chargeresult.get", callback);
    }

    /**
     * Resets and drops both clients and the singleton. appKey, appSecret and apiUrl stay on this
     * old object, but the next getInstance builds a new object without them, so init has to run
     * again.
     */
    public void reset() {
        clientInfo = null;
        sessionListener = null;
        if (primaryHttp != null) {
            primaryHttp.reset();
            primaryHttp = null;
        }
        if (secondaryHttp != null) {
            secondaryHttp.reset();
            secondaryHttp = null;
        }
        instance = null;
    }

    void enableConsume(final String token, final JsonCallback callback) {
        final TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("consume_token", token);
        // DeviceInfo.imei is read at call time and sent along with the token.
        params.put("imei", DeviceInfo.imei);
        dispatchRequest(params, "taobao.ralvatix.consume.enable", callback);
    }

    /**
     * Blocks the calling thread until the reply is read. The parameters are signed here, and
     * requestSigned sends them to apiUrl and notifies the session listener when authorization is
     * missing.
     */
    public JSONObject fetchDeposit() {
        return requestSigned(buildSignedParams("taobao.ralvatix.deposit.get", null));
    }

    void getConsumeResult(final String token, final JsonCallback callback) {
        final TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("consume_token", token);
        dispatchRequest(params, "taobao.ralvatix.consumeresult.get", callback);
    }

    /**
     * Returns a new RequestConfig for apiUrl on each call; apiUrl is null before init.
     */
    public RequestConfig newRequestBuilder() {
        return new RequestConfig(apiUrl);
    }

}
