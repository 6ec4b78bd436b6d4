/*
 * Holds client credentials that are fixed at construction, plus the mutable token state that
 * LWAuthManager fills in from preferences or from a token response. Subclasses differ only in the
 * category they pass to the constructor.
 */
package com.selrovel.opensdk.auth;

/**
 * Selrovel OAuth协议Key
 *
 *
 */
public abstract class AbstractLWAuthInfo {

    /**
     * The constructor makes no checks on its arguments.
     */
    protected AbstractLWAuthInfo(String clientID, String clientSecret, LWAuthCategory category){
        mClientID = clientID;
        mClientSecret = clientSecret;
        mCategory = category;
    }

    private String mClientID;
    private String mClientSecret;
    /**
     * Null until it is loaded or set; LWAuthManager.removeAuth sets it to an empty string instead
     * of null.
     */
    private String mAccessToken;
    private String mRefreshToken;
    /**
     * Absolute epoch time in milliseconds as LWAuthManager sets it; 0 means no expiry is known.
     */
    private long mTokenExpiredTime;
    /**
     * Has no getter, so outside this class it shows up only through toString.
     */
    private LWAuthCategory mCategory;
    private String mScope;

    public String getClientID() {
        return mClientID;
    }

    public String getClientSecret() {
        return mClientSecret;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String token) {
        this.mAccessToken = token;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String token) {
        this.mRefreshToken = token;
    }

    public long getTokenExpiredTime() {
        return mTokenExpiredTime;
    }

    public void setTokenExpiredTime(long time) {
        mTokenExpiredTime = time;
    }

    public String getScope() {
        return mScope;
    }

    public void setScope(String scope) {
        this.mScope = scope;
    }

    @Override
    public String toString() {
        return "AbstractLWAuthInfo{" +
                "mClientID='" + mClientID + '\'' +
                ", mClientSecret='" + mClientSecret + '\'' +
                ", mAccessToken='" + mAccessToken + '\'' +
                ", mRefreshToken='" + mRefreshToken + '\'' +
                ", mTokenExpiredTime=" + mTokenExpiredTime +
                ", mCategory=" + mCategory +
                ", mScope='" + mScope + '\'' +
            '}';
    }
}
