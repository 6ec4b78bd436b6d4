package com.selrovel.opensdk.utils;

import com.selrovel.opensdk.auth.AbstractLWAuthInfo;
import com.selrovel.opensdk.auth.LWAuthManager;
import com.selrovel.opensdk.common.Consts;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hashing and the signed parameters of the social API: every call carries client_id, v, t and a
 * sign made from the client, the token, the address, the time and the sorted params.
 */
public class GMStringUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String MD5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException("md5 error", e);
        }
    }

    /**
     * MD5(clientId + clientSecret + accessToken + uri + t + each sorted key and value).
     */
    public static String appSign(String clientId, String clientSecret, String accessToken, String uri, long t,
            Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(clientId).append(clientSecret).append(accessToken).append(uri).append(t);
        if (params != null) {
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
                sb.append(entry.getKey()).append(entry.getValue());
            }
        }
        return MD5(sb.toString());
    }

    /**
     * The caller's params plus client_id, v, t and sign.
     */
    public static Map<String, String> buildAuthPostParams(String uri, Map<String, String> params) {
        Map<String, String> result = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        AbstractLWAuthInfo info = LWAuthManager.getInstance().getAuthInfo();
        long t = System.currentTimeMillis();
        String sign = appSign(info.getClientID(), info.getClientSecret(), info.getAccessToken(), uri, t, result);
        result.put(Consts.KEY_CLIENT_ID, info.getClientID());
        result.put(Consts.KEY_VERSION, Consts.SDK_VERSION);
        result.put(Consts.KEY_TIMESTAMP, String.valueOf(t));
        result.put(Consts.KEY_SIGN, sign);
        return result;
    }

    /**
     * uri with the signed params as its URL-encoded query.
     */
    public static String buildGetUrl(String uri, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(uri);
        for (Map.Entry<String, String> entry : buildAuthPostParams(uri, params).entrySet()) {
            sb.append(sb.indexOf("?") < 0 ? "?" : "&").append(entry.getKey()).append("=");
            try {
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(entry.getValue());
            }
        }
        return sb.toString();
    }
}
