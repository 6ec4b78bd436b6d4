/*
 * Base for API services. doGet, doPost and doPostImage each refresh the token first if
 * LWAuthManager reports it locally expired, then send through the HttpClientUtil this instance
 * owns. If the server answers 200 with an error of expired_token, they call refreshToken and
 * resend once. doResult then turns the ResponseResult into the raw body string or a
 * ServiceException. LWAuthManager.getInstance() must return a manager holding auth info, because
 * the local-expiry check and refreshToken dereference it without a null check.
 */
package com.selrovel.opensdk.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selrovel.opensdk.auth.LWAuthInfo;
import com.selrovel.opensdk.auth.LWAuthManager;
import com.selrovel.opensdk.common.ExceptionCode;
import com.selrovel.opensdk.exception.ServiceException;
import com.selrovel.opensdk.model.ResponseResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseService {

    private static final String TAG = BaseService.class.getSimpleName();
    /**
     * Each service instance builds its own wrapper, and so its own HttpClient and connection
     * manager.
     */
    private HttpClientUtil mHttpClientUtil = new HttpClientUtil();
    protected String START = "start";
    protected String SUCCESS = "success";
    protected String EXCEPTION = "exception";
    protected Context mContext;

    protected BaseService() {
    }

    /**
     * The social API host: system property "selrovel.api.url", by default https://oapi.selrovel.com.
     * The token refresh address is read from "selrovel.oauth.url" the same way.
     */
    protected static String apiHost() {
        return System.getProperty("selrovel.api.url", "https://oapi.selrovel.com");
    }

    protected String doPostImage(byte[] imageBytes,String fileName) throws IOException, ServiceException, JSONException {
        checkLocalTokenExpired();
        ResponseResult responseResult = mHttpClientUtil.uploadImage(apiHost() + "/upload/image/send", imageBytes,fileName);
        if (isTokenExpired(responseResult,"/upload/image/send",fileName)) {
            if (refreshToken()) {
                responseResult = mHttpClientUtil.uploadImage(apiHost() + "/upload/image/send", imageBytes,fileName);
            }
        }
        return doResult(responseResult);
    }

    public String doPost(String apiPath, Map<String, String> params) throws IOException, ServiceException, JSONException {
        checkLocalTokenExpired();
        ResponseResult responseResult = mHttpClientUtil.sendPost(apiHost() + apiPath, params);
        // The resend runs only when refreshToken returns true, and a refresh that throws
        // propagates to the caller. An expired-token answer that is left unrefreshed still reaches
        // doResult, which throws because its error field is set.
        if (isTokenExpired(responseResult, apiPath,"" + params)) {
            if (refreshToken()) {
                responseResult = mHttpClientUtil.sendPost(apiHost() + apiPath, params);
            }
        }
        return doResult(responseResult);
    }


    public String doGet(String apiPath, Map<String, String> params) throws ServiceException, JSONException, IOException {
        checkLocalTokenExpired();
        ResponseResult responseResult = mHttpClientUtil.sendGet(apiHost() + apiPath, params);
        if (isTokenExpired(responseResult, apiPath,"" + params)) {
            if (refreshToken()) {
                responseResult = mHttpClientUtil.sendGet(apiHost() + apiPath, params);
            }
        }
        return doResult(responseResult);
    }

    /**
     * A null response (HttpClientUtil gave up after its retry) or an empty 200 body throws
     * UNKNOWN_EXCEPTION. A 200 whose JSON has a non-null, non-empty error throws with code "200"
     * and the body, and any other status throws with that status and body. A 200 body that is not
     * JSON makes the JSONObject constructor throw JSONException.
     */
    private String doResult(ResponseResult responseResult) throws JSONException, ServiceException {
        if(null == responseResult)
            throw new ServiceException(ExceptionCode.UNKNOWN_EXCEPTION, "服务未响应");
        if (responseResult.getCode().equals("200")) {
            String resultStr = responseResult.getValue();
            if(!TextUtils.isEmpty(resultStr)){
                JSONObject jsonObject = new JSONObject(resultStr);
                if(!jsonObject.isNull("error") && !TextUtils.isEmpty(jsonObject.getString("error"))){
                    throw new ServiceException(responseResult.getCode(),responseResult.getValue());
                }
                return resultStr;
            }else{
                throw new ServiceException(ExceptionCode.UNKNOWN_EXCEPTION, "服务未响应");
            }
        } else {
            throw new ServiceException(responseResult.getCode(),responseResult.getValue());
        }

    }

    /**
     * True only for a 200 response whose body parses as JSON with an error string equal to
     * expired_token, ignoring case. Null responses, other statuses and unparsable bodies give
     * false. In debug mode it first logs the path, params and response.
     */
    private boolean isTokenExpired(ResponseResult responseResult, String path, String params) {
        boolean isExpired = false;
        if (LWAuthManager.getInstance() != null && LWAuthManager.getInstance().isDebug()) {
            Log.d(TAG, "result(url:" + path + "),(params:" + params + "):" + responseResult);
        }
        if (responseResult != null && responseResult.getCode().equals("200")) {
            String resultStr = responseResult.getValue();
            if (!TextUtils.isEmpty(resultStr)) {
                try {
                    JSONObject json = new JSONObject(resultStr);
                    if (json.has("error")) {
                        String errorCode = json.getString("error");
                        if (errorCode.equalsIgnoreCase("expired_token")) {//token过期了
                            Log.d(TAG, "token expired");
                            isExpired = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
    }
        return isExpired;
    }



    /**
     * Throws JSONException when success is missing or cannot be read as a boolean.
     */
    protected boolean checkResponse(JSONObject responseInfoJson) throws JSONException {
        return responseInfoJson.getBoolean("success");
    }


    /**
     * Posts a refresh_token grant with the stored refresh token, client id and secret, then hands
     * the body to verifyAndSaveAuthInfo. A null response (timeouts after retry) throws 900001, a
     * rejected body throws 51446, and any other IOException from the send becomes 900002.
     */
    public boolean refreshToken() throws ServiceException {
        LWAuthInfo info = (LWAuthInfo) LWAuthManager.getInstance().getAuthInfo();
        Map<String,String> params = new HashMap<String,String>();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", info.getRefreshToken());
        params.put("client_id", info.getClientID());
        params.put("client_secret", info.getClientSecret());
        ResponseResult responseResult = null;
        try {
            responseResult = mHttpClientUtil.sendPost(System.getProperty("selrovel.oauth.url", "https://api.selrovel.com/oauth/access_token"), params);
            if (responseResult == null) {
                throw new ServiceException("900001", "服务未响应");
            }
            if(!LWAuthManager.getInstance().verifyAndSaveAuthInfo(responseResult.getValue())){
                throw new ServiceException("51446","Token失效");
            }
            return LWAuthManager.getInstance().verifyAndSaveAuthInfo(responseResult.getValue());
        } catch (IOException e) {
            throw new ServiceException("900002","服务数据不完整");
        } 
    }

    /**
     * Called before every request. The boolean from refreshToken is ignored, but a
     * ServiceException it throws still aborts the request.
     */
    private void checkLocalTokenExpired() throws IOException, ServiceException {
        if(LWAuthManager.getInstance().isLocalTokenExpired()){
            refreshToken();
        }

    }


}
