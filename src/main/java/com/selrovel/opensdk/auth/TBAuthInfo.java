/*
 * The same credential holder as LWAuthInfo, but tagged with the category whose code is 0.
 */
package com.selrovel.opensdk.auth;

/**
 * Selrovel OAuth协议Key
 */
public class TBAuthInfo extends AbstractLWAuthInfo{

    public TBAuthInfo(String clientID, String clientSecret) {
        super(clientID, clientSecret, LWAuthCategory.AUTH_TAOBAO);
    }

}
