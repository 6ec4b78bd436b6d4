/*
 * A single entry point: init stores one static instance and sets up the LWAuthManager singleton
 * with the client credentials, and instance() hands that instance out but throws until init has
 * run. Each service getter creates its implementation on first call and keeps it for the life of
 * that instance. Calling init again replaces the instance, so services fetched earlier stay tied
 * to the old one. The token and debug methods forward to LWAuthManager.getInstance(), so they also
 * depend on init having run first.
 */
package com.selrovel.opensdk;

import android.content.Context;

import com.selrovel.opensdk.auth.LWAuthManager;
import com.selrovel.opensdk.common.Consts;
import com.selrovel.opensdk.service.LWOpenApiAccountService;
import com.selrovel.opensdk.service.LWOpenApiFriendService;
import com.selrovel.opensdk.service.LWOpenApiGameService;
import com.selrovel.opensdk.service.LWOpenApiOAuthService;
import com.selrovel.opensdk.service.LWOpenApiShareService;
import com.selrovel.opensdk.service.LWOpenApiUploadService;
import com.selrovel.opensdk.service.impl.LWOpenApiAccountServiceImpl;
import com.selrovel.opensdk.service.impl.LWOpenApiFriendServiceImpl;
import com.selrovel.opensdk.service.impl.LWOpenApiGameServiceImpl;
import com.selrovel.opensdk.service.impl.LWOpenApiOAuthServiceImpl;
import com.selrovel.opensdk.service.impl.LWOpenApiShareServiceImpl;
import com.selrovel.opensdk.service.impl.LWOpenApiUploadServiceImpl;

/**
 *<p>入口：需要先调用init方法，才能使用工具类</p>
 */
public class LWOpenApi {

    /**
     * Set only by init and null until then, which instance() turns into a RuntimeException.
     */
    private static LWOpenApi mLWOpenApi;
    private LWOpenApiShareService mShareService;
    private LWOpenApiOAuthService mOauthService;
    private LWOpenApiUploadService mUploadService;
    private LWOpenApiFriendService mFriendService;
    private LWOpenApiAccountService mAccountService;

    private LWOpenApiGameService mGameService;

    private LWOpenApi(Context context, String clientID, String clientSecret) {
        LWAuthManager.init(context, clientID, clientSecret);
    }

    public static void init(Context context, String clientID, String clientSecret) {
        if (clientID == null || clientSecret == null) {
            // Only null is rejected here; empty strings pass through and end up in the preference
            // file name.
            throw new IllegalArgumentException("clientID or clientSecret not null ");
        }
        // Each call builds a fresh LWAuthManager, which reloads any tokens saved under this client
        // ID.
        mLWOpenApi = new LWOpenApi(context, clientID, clientSecret);
    }

    public static LWOpenApi instance() {
        if (mLWOpenApi == null) {
            throw new RuntimeException("请先初始化 LWOpenApi");
        }
        return mLWOpenApi;
    }

    public LWOpenApiGameService getGameService() {
        // Created on the first request and reused afterwards; every other service getter below
        // follows the same pattern.
        if (mGameService == null) {
            mGameService = new LWOpenApiGameServiceImpl();
        }
        return mGameService;
    }

    public LWOpenApiShareService getShareService() {
        if (mShareService == null) {
            mShareService = new LWOpenApiShareServiceImpl();
        }
        return mShareService;
    }

    public LWOpenApiFriendService getFriendService() {
        if (mFriendService == null) {
            mFriendService = new LWOpenApiFriendServiceImpl();
        }
        return mFriendService;
    }

    public LWOpenApiUploadService getUploadService() {
        if (mUploadService == null) {
            mUploadService = new LWOpenApiUploadServiceImpl();
        }
        return mUploadService;
    }

    public LWOpenApiAccountService getAccountService() {
        if (mAccountService == null) {
            mAccountService = new LWOpenApiAccountServiceImpl();
        }
        return mAccountService;
    }

    public LWOpenApiOAuthService getOAuthService() {
        if (mOauthService == null) {
            mOauthService = new LWOpenApiOAuthServiceImpl();
        }
        return mOauthService;
    }

    public void setAccessToken(String accessToken) {
        // Updates only the in-memory access token and saves nothing, so hasAuth stays false unless
        // a refresh token and a non-zero expiry are already loaded.
        LWAuthManager.getInstance().authSuccess(accessToken);
    }

    public String getAccessToken() {
        // Null when no token was loaded or set, and an empty string after removeAuth.
        return LWAuthManager.getInstance().getAuthInfo().getAccessToken();
    }
    
    public boolean hasAuth() {
        // Tests only that the tokens and expiry are present, not that the token is still within
        // its expiry time.
        return LWAuthManager.getInstance().hasAuth();
    }

    /**
     * Static, so it can be called before init.
     */
    public static String getLWAppInstallUrl() {
        return LW_APP_INSTALL_URL;
    }

    public static String getSDKVersion() {
        return Consts.SDK_VERSION;
    }

    private static final String LW_APP_INSTALL_URL = "http://m.selrovel.com/";

    public void setDebug(boolean isDebug) {
        // Forwards to LWAuthManager, which stores the flag and returns it from isDebug.
        LWAuthManager.getInstance().setDebug(isDebug);
    }
}
