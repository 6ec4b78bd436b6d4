/*
 * Persists login credentials and last-user details in the private "user" SharedPreferences file.
 * The token, the secret and the quick-login password are encrypted with a StringCipher before they
 * are written and decrypted when they are read. The static initializer builds two cipher keys
 * once. The token uses one key, and the secret and the quick-login password share the other, so a
 * value must be read back with the key it was written with. Each save method opens its own editor
 * and calls commit, so each write is synchronous and separate saves are not grouped together.
 */
package com.dornero.android.joint.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.util.StringCipher;

public final class CredentialStore {

    /**
     * Package-private, so other classes in this package can read or write the same preference
     * entries directly.
     */
    static final String KEY_TOKEN = "tk";
    static final String KEY_SECRET = "se";
    static final String KEY_LAST_UNAME = "last_uname";
    static final String KEY_LAST_UID = "last_uid";
    static final String KEY_LAST_LOGIN_TYPE = "last_login_type";
    static final String KEY_IS_QUICK = "is_quick";
    static final String KEY_QUICK_P = "quick_p";
    static final String KEY_QUICKLY_LOGIN_NAME = "quickly_login_name";

    private static final String DEFAULT_USER_ID = "DefaultUserId";
    private static final String DEFAULT_USERNAME = "DefaultUsername";

    private static final String tokenCipherKey;
    private static final String secretCipherKey;
    static {
        // One builder serves both keys; the setLength(0) call below empties it so that the second
        // key does not begin with the first.
        final StringBuilder key = new StringBuilder();
        tokenCipherKey = key.append('a').append('c').append('c').append('t').append('0').append('k').append('e').append('n').toString();
        key.setLength(0);
        secretCipherKey = key.append('a').append('c').append('5').append('e').append('c').append('r').append('e').append('T').toString();
    }

    /**
     * Set only by the constructor; every getter and save method works on this one preferences
     * file.
     */
    private SharedPreferences prefs;

    public CredentialStore(Context context) {
        prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Returns null both when no token is stored and when decryption throws, so a caller cannot
     * tell a missing token from an unreadable one.
     */
    private String getToken() {
        String token = prefs.getString(KEY_TOKEN, null);
        if (token != null) {
            try {
                token = new StringCipher(tokenCipherKey).decrypt(token);
            } catch (Exception e) {
                token = null;
            }
        }
        return token;
    }

    /**
     * Nothing is caught here, so a decryption exception reaches the caller; a missing entry
     * returns null without touching the cipher.
     */
    private String getSecret() {
        String secret = prefs.getString(KEY_SECRET, null);
        if (secret != null) {
            secret = new StringCipher(secretCipherKey).decrypt(secret);
        }
        return secret;
    }

    private String getLastUname() {
        return prefs.getString(KEY_LAST_UNAME, null);
    }

    private String getLastUid() {
        return prefs.getString(KEY_LAST_UID, null);
    }

    /**
     * Both values are encrypted before the editor opens, then written in one commit so that the
     * token and secret are replaced as a pair.
     */
    public final void saveCredentials(final String token, final String secret) {
        final StringCipher tokenCipher = new StringCipher(tokenCipherKey);
        final StringCipher secretCipher = new StringCipher(secretCipherKey);
        String encryptToken = tokenCipher.encrypt(token);
        final String encryptSecret = secretCipher.encrypt(secret);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_TOKEN, encryptToken);
        editor.putString(KEY_SECRET, encryptSecret);
        editor.commit();
    }

    /**
     * Stored as plain text, unlike the token and secret.
     */
    public final void saveLastUser(final String username, final String userId) {
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putString(KEY_LAST_UNAME, username);
        editor.putString(KEY_LAST_UID, userId);
        editor.commit();
    }

    //记录用户上次登录类型
    private void saveLastLoginType(int type) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_LAST_LOGIN_TYPE, type);
        editor.commit();
    }

    //返回用户上次登录类型
    private int getLastLoginType() {
        // Returns 1 when no type has been saved yet.
        return prefs.getInt(KEY_LAST_LOGIN_TYPE, 1);
    }

    //找回快捷登录密码
    private String getQuickPassword() {
        // The password is returned only while the is_quick flag is true, and it is decrypted with
        // the secret key, the same key saveQuickLogin uses to encrypt it.
        if (prefs.getBoolean(KEY_IS_QUICK, false)) {
            String quickPassword = prefs.getString(KEY_QUICK_P, null);
            return new StringCipher(secretCipherKey).decrypt(quickPassword);
        } else {
            return null;
        }
    }

    //找回当前快捷登录名
    private String getQuickLoginName() {
        if (prefs.getBoolean(KEY_IS_QUICK, false)) {
            return prefs.getString(KEY_QUICKLY_LOGIN_NAME, null);
        } else {
            return null;
        }
    }

    //保存或清除快捷登录信息
    private void saveQuickLogin(String quicklyLoginName, boolean isQuickLogin, String quickPassword) {
        final SharedPreferences.Editor editor = prefs.edit();
        // Enabling writes the name, the flag and the encrypted password; disabling removes all
        // three, so both quick-login getters then return null because the flag is gone.
        if (isQuickLogin) {
            editor.putString(KEY_QUICKLY_LOGIN_NAME, quicklyLoginName);
            editor.putBoolean(KEY_IS_QUICK, isQuickLogin);
            editor.putString(KEY_QUICK_P, new StringCipher(secretCipherKey).encrypt(quickPassword));
        } else {
            editor.remove(KEY_QUICKLY_LOGIN_NAME);
            editor.remove(KEY_IS_QUICK);
            editor.remove(KEY_QUICK_P);
        }
        editor.commit();
    }

    //保存当前快捷登录的用户名
    private void saveQuickLoginName(String name) {
        // Writes only the name; getQuickLoginName still returns null unless is_quick was already
        // set to true.
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_QUICKLY_LOGIN_NAME, name);
        editor.commit();
    }

}
