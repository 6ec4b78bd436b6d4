/*
 * Keeps one process-wide configuration object. It owns the app's SharedPreferences file, a
 * SdcardManager for resource, cache, video and temp paths, and the package version, which is read
 * once at construction. init must run before getInstance, which throws otherwise, and only the
 * first init call builds the instance, so later contexts are ignored. On a first launch the
 * constructor seeds the install time and generated IDs. Typed getValue and setValue overloads
 * expose the same preferences to callers such as CommonSettings and PhoneManager, and every write
 * uses commit, so it is persisted before the setter returns.
 */
package com.cybelix.game.android.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.cybelix.game.android.annotation.CalledByJNI;
import com.cybelix.game.android.utils.SecurityUtil;

import java.io.File;
import java.io.IOException;

@CalledByJNI
public class AppConfig {

    private static AppConfig sInstance;

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new AppConfig(context);
            // Runs once, right after the instance is stored, so the SdcardManager is prepared
            // before any path getter can be reached through getInstance.
            sInstance.mSdcardManager.init();
        }
    }

    public static synchronized AppConfig getInstance() {
        if (sInstance == null) {
            throw new RuntimeException("please first call init(context)");
        }
        return sInstance;
    }

    // 设置项声明，尽量把设置项集中起来
    public static final String KEY_INSTALL_TIME = "InstallationTime";
    public static final String KEY_CLIENT_GUID = "ClientGUID";

    public static final String KEY_ENABLE_SOUND = "music";
    public static final String KEY_ENABLE_SFX = "sfx";
    public static final String KEY_ENABLE_VIRBRATE = "DeviceShake";
    public static final String KEY_KEEP_SCREEN_ON = "KeepScreenOn";
    public static final String KEY_PUSH_NOTIFICATION_ENABLE = "push_notification_enable";
    public static final String KEY_ANDROID_ID_HASH = "AndroidIDHash";

    private static final String PRE_FILE = "config.xml";
    /**
     * isFirstLaunch reads this key with a default of true, so the flag stays true until
     * saveFirstLaunch(false) has been stored.
     */
    private static final String FIRST_LAUNCH = "first_laucher";
    private final Context mContext;
    private final SdcardManager mSdcardManager;
    private final SharedPreferences mPreferences;
    /**
     * In-memory cache filled by getAndroidIdHash; it is not written to preferences.
     */
    private String mAndroidIdHash;
    /**
     * These stay 0 and null if the package lookup in the constructor fails.
     */
    private int mVersionCode;
    private String mVersionName;

    private AppConfig(Context context) {
        mContext = context;
        mSdcardManager = new SdcardManager();

        mPreferences = mContext.getSharedPreferences(PRE_FILE, Context.MODE_PRIVATE);

        // Seeding happens only while the first-launch flag is still true and no install time
        // exists. Once the install time is stored, or the flag is saved as false, the IDs are
        // never regenerated.
        if (isFirstLaunch() && mPreferences.contains(KEY_INSTALL_TIME) == false) {
            if (mPreferences.contains(KEY_INSTALL_TIME) == false) {
                mPreferences.edit().putLong(KEY_INSTALL_TIME, System.currentTimeMillis()).commit();
            }

            if (mPreferences.contains(KEY_CLIENT_GUID) == false) {
                mPreferences.edit().putString(KEY_CLIENT_GUID, SecurityUtil.generateGUID()).commit();
            }

            if (mPreferences.contains(KEY_ANDROID_ID_HASH) == false) {
                mPreferences.edit().putString(KEY_ANDROID_ID_HASH, SecurityUtil.generateGUID()).commit();
            }
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            mVersionCode = packageInfo.versionCode;
            mVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the version fields keep their defaults, and construction still succeeds.
            e.printStackTrace();
        }
    }

    public String getAndroidIdHash() {

        // Computed on the first call and reused afterwards: the MD5 of Settings.Secure.ANDROID_ID,
        // or of the stored client GUID when the system returns no ID.
        if (TextUtils.isEmpty(mAndroidIdHash)) {
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                androidId = getClientGUID();
            }

            mAndroidIdHash = SecurityUtil.md5Hash(androidId);
        }

        return mAndroidIdHash;

    }

    public Context getAppContext() {
        return mContext;
    }

    public String getResourcePath() {
        return mSdcardManager.getResourceDir().getAbsolutePath();
    }

    public String getCachePath(String dir) {
        Log.e("AppConfig", "getCachePath, dir" + dir);
        return mSdcardManager.getCacheDir(dir);
    }

    public String getVideoPath(boolean externalPath) {
        return mSdcardManager.getVideoDir(externalPath);
    }

    /**
     * Returns true only when something was created. mkdirs also creates missing parents and
     * returns false if the folder already exists. createNewFile returns false for an existing
     * file, and its IOException, for example from a missing parent, is caught and also gives
     * false.
     */
    public boolean createFile(String path, boolean isFolder) {
        if (path == null) {
            Log.e("AppConfig", "create file failed, file is null");
            return false;
        }

        boolean result = false;
        File file = new File(path);
        try {
            result = isFolder ? file.mkdirs() : file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public void deleteFilePath(String path) {
        if (path != null) {
            // The result of File.delete is ignored, and a non-empty directory is left in place.
            new File(path).delete();
        }
    }

    public SharedPreferences getSharedPreferences() {
        return mPreferences;
    }

    public boolean isFirstLaunch() {
        return mPreferences.getBoolean(FIRST_LAUNCH, true);
    }

    public void saveFirstLaunch(boolean firstLaunch) {
        mPreferences.edit().putBoolean(FIRST_LAUNCH, firstLaunch).commit();
    }

    // ---------------- 设置项get与set -----------------//

    public int getValue(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public boolean getValue(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public long getValue(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    public float getValue(String key, float defaultValue) {
        return mPreferences.getFloat(key, defaultValue);
    }

    /**
     * Doubles are kept as floats by both this getter and setValue(double), so a stored 0.1 comes
     * back as about 0.10000000149; the float and double getters read the same entries.
     */
    public double getValue(String key, double defaultValue) {
        return mPreferences.getFloat(key, (float) defaultValue);
    }

    public String getValue(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void setValue(String key, boolean b) {
        Log.d("AppConfig", String.format("SetValue key:%s, value:%s\n", key, b));
        mPreferences.edit().putBoolean(key, b).commit();
    }

    public void setValue(String key, int i) {
        mPreferences.edit().putInt(key, i).commit();
    }

    public void setValue(String key, long l) {
        mPreferences.edit().putLong(key, l).commit();
    }

    public void setValue(String key, double d) {
        mPreferences.edit().putFloat(key, (float) d).commit();
    }

    public void setValue(String key, String s) {
        Log.d("AppConfig", String.format("SetValue key:%s, value:%s\n", key, s));
        mPreferences.edit().putString(key, s).commit();
    }

    public boolean isPushNotificationEnabled() {
        // Notifications count as enabled until false has been saved.
        return mPreferences.getBoolean(KEY_PUSH_NOTIFICATION_ENABLE, true);
    }

    public void savePushNotificationEnable(boolean enabled) {
        mPreferences.edit().putBoolean(KEY_PUSH_NOTIFICATION_ENABLE, enabled).commit();
    }

    public long getInstallTime() {
        // Returns 0 when no install time was seeded.
        return mPreferences.getLong(KEY_INSTALL_TIME, 0);
    }

    public String getClientGUID() {
        // Returns an empty string when no GUID has been stored.
        return mPreferences.getString(KEY_CLIENT_GUID, "");
    }

    public File getTempDir() {
        return mSdcardManager.getTempDir();
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }
}
