/*
 * Owns the single set of credentials and tokens for the SDK and mirrors them in a private
 * SharedPreferences file named after the client ID. The constructor loads any saved tokens.
 * verifyAndSaveAuthInfo parses a token response and stores it in memory and on disk; on any
 * failure it clears both through removeAuth. hasAuth and isLocalTokenExpired read only the
 * in-memory state. getInstance returns null until init has run, which LWOpenApi.init does for you.
 */
package com.selrovel.opensdk.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selrovel.opensdk.common.Consts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>授权操作管理</p>
 */
public class LWAuthManager {

    private static LWAuthManager mLWAuthManager;
    private LWAuthInfo mAuthInfo;//授权数据
    public Context mContext;
    private SharedPreferences mSharedPreferences;
    private boolean debug = false;
  
    public LWAuthManager(Context context, String clientID, String clientSecret) {
        mContext = context;
        mAuthInfo = new LWAuthInfo(clientID, clientSecret);
        // One preference file per client ID, e.g. client "abc" uses "abc_selrovel_game".
        mSharedPreferences = context.getSharedPreferences(
                String.format("%1$s_%2$s", clientID, Consts.PACKAGE_PREFIX),
                Context.MODE_PRIVATE);
        initAuthInfo();
    }

    public static LWAuthManager getInstance() {
        return mLWAuthManager;
    }

    public Context getContext() {
        return mContext;
    }

    public static void init(Context context, String clientID, String clientSecret) {
        mLWAuthManager = new LWAuthManager(context, clientID, clientSecret);
    }

    private void initAuthInfo() {
        final String access_token = mSharedPreferences.getString(Consts.ACCESS_TOKEN, null);
        final String refresh_token = mSharedPreferences.getString(Consts.REFRESH_TOKEN, null);
        final long expires_in = mSharedPreferences.getLong(Consts.EXPIRES_IN, 0);
        final String scope = mSharedPreferences.getString(Consts.SCOPE, null);
        // Nothing is loaded unless both tokens are non-empty and an expiry was saved, so a partial
        // record leaves the fresh LWAuthInfo with null tokens; the saved expiry is not checked
        // against the clock here.
        if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(refresh_token) || expires_in == 0) {
            return;
        } else {
            mAuthInfo.setScope(scope);
            mAuthInfo.setAccessToken(access_token);
            mAuthInfo.setRefreshToken(refresh_token);
            mAuthInfo.setTokenExpiredTime(expires_in);
        }
    }

    /**
     * Sets only the in-memory access token; the refresh token, expiry and preferences are left
     * untouched.
     */
    public void authSuccess(String token) {
        mAuthInfo.setAccessToken(token);
    }

    public AbstractLWAuthInfo getAuthInfo() {
        return mAuthInfo;
    }

    /**
     * Swaps in the new object without saving it; later saves and checks use the new one.
     */
    public void setAuthInfo(LWAuthInfo mAuthInfo) {
        this.mAuthInfo = mAuthInfo;
    }

    /**
     * Expects JSON with refresh_token, expires_in, access_token and scope. A missing key makes
     * getString throw, and a non-numeric expires_in makes Long.valueOf throw. Both end in the
     * catch blocks, after which the saved auth is cleared and false is returned.
     */
    public boolean verifyAndSaveAuthInfo(String tokenJson) {
        if (TextUtils.isEmpty(tokenJson)) {
            removeAuth();
            return false;
        }
        try {
            JSONObject jObj = new JSONObject(tokenJson);
            String refreshToken = jObj.getString(Consts.REFRESH_TOKEN);
            String expiresIn = jObj.getString(Consts.EXPIRES_IN);
            String accessToken = jObj.getString(Consts.ACCESS_TOKEN);
            String scope = jObj.getString(Consts.SCOPE);
            if (!TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(scope)) {
                // Fields are set in memory first and then saved from that same object.
                mAuthInfo.setRefreshToken(refreshToken);
                mAuthInfo.setAccessToken(accessToken);
                mAuthInfo.setTokenExpiredTime(calculateExpiredTime(expiresIn));
                mAuthInfo.setScope(scope);
                saveAuthInfo(mAuthInfo);
                return true;
            } else {
                removeAuth();
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        removeAuth();
        return false;
    }

    public void saveAuthInfo(LWAuthInfo authInfo) {
        // commit writes synchronously on the calling thread. The client ID and secret are written
        // here, but initAuthInfo never reads them back.
        mSharedPreferences.edit()
                .putString(Consts.CLIENT_ID, authInfo.getClientID())
                .putString(Consts.CLIENT_SECRET, authInfo.getClientSecret())
                .putString(Consts.ACCESS_TOKEN, authInfo.getAccessToken())
                .putString(Consts.REFRESH_TOKEN, authInfo.getRefreshToken())
                .putString(Consts.SCOPE, authInfo.getScope())
                .putLong(Consts.EXPIRES_IN, authInfo.getTokenExpiredTime())
                .commit();
    }

    public boolean hasAuth() {
        // Checks presence only, so a token past its expiry still counts; use isLocalTokenExpired
        // to tell the two cases apart.
        return !TextUtils.isEmpty(mAuthInfo.getAccessToken())
                && !TextUtils.isEmpty(mAuthInfo.getRefreshToken())
                && mAuthInfo.getTokenExpiredTime() != 0;
    }

    public long calculateExpiredTime(String expiresIn) {

        // expiresIn is given in seconds and the result is an absolute epoch time in milliseconds.
        // For example, "7200" at now=1,000,000 gives 1,000,000 + 7,200,000 = 8,200,000. So the
        // value saved under EXPIRES_IN is a deadline, not a duration.
        return TextUtils.isEmpty(expiresIn) ? 0 : System.currentTimeMillis() + (Long.valueOf(expiresIn) * 1000);
    }


    public boolean isLocalTokenExpired() {
        // An expiry of 0 means none is recorded, and that reads as not expired.
        return mAuthInfo.getTokenExpiredTime() != 0
                && System.currentTimeMillis() > mAuthInfo.getTokenExpiredTime();
    }

    public void removeAuth() {
        // Fields are cleared to empty strings rather than null, which hasAuth treats the same way
        // through TextUtils.isEmpty.
        mAuthInfo.setAccessToken("");
        mAuthInfo.setRefreshToken("");
        mAuthInfo.setScope("");
        mAuthInfo.setTokenExpiredTime(0);
        mSharedPreferences.edit()
                .remove(Consts.CLIENT_ID)
                .remove(Consts.CLIENT_SECRET)
                .remove(Consts.ACCESS_TOKEN)
                .remove(Consts.REFRESH_TOKEN)
                .remove(Consts.SCOPE)
                .remove(Consts.EXPIRES_IN)
                .commit();
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
