/*
 * Credential holder that LWAuthManager uses; it adds no fields to its base class.
 */
package com.selrovel.opensdk.auth;

/**
 * Selrovel OAuth协议Key
 */
public class LWAuthInfo extends AbstractLWAuthInfo{

    /**
     * Always tagged AUTH_SELROVEL.
     */
    public LWAuthInfo(String clientID, String clientSecret) {
        super(clientID, clientSecret, LWAuthCategory.AUTH_SELROVEL);
    }

}
