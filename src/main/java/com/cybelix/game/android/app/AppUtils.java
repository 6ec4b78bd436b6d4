/*
 * Answers static questions about the device, the installed package, storage, network and
 * telephony, and also vibrates the device and opens a browser view. Most methods take the caller's
 * Context, but the operator and IMSI queries use the telephony service of AppContext's shared
 * instance instead. The version, network, operator and IMSI queries return a fallback (null, "" or
 * 0) in place of a lookup the system refuses or cannot answer.
 */
package com.cybelix.game.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Static device and package queries.
 */
public final class AppUtils {
    /**
     * Vibration length in milliseconds, passed to Vibrator.vibrate by vibrate().
     */
    private static final long VIBRATE_MILLIS = 300;

    /**
     * The telephony device id where the app may read it, else the system ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        // Starts as null so that a refused telephony read falls through to the ANDROID_ID lookup
        // below.
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            // Newer systems refuse the telephony id to ordinary apps.
        }
        // An empty id is treated like a missing one, so either case uses ANDROID_ID; the result
        // can still be null if that setting is absent too.
        if (deviceId == null || deviceId.length() == 0) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The versionName of the installed package, or "" when the package manager cannot find it.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 is the fallback when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int[] getScreenWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Index 0 holds the width and index 1 the height, both in pixels, taken from the
        // resources' current display metrics.
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Free bytes on the data partition are available blocks times block size, so 1000 blocks
        // of 4096 bytes give 4,096,000. The Long getters keep large volumes from overflowing an
        // int.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The same product with the total block count, so this is the partition's size rather than
        // its free space.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static String getAppName(Context context) {
        // The label declared for the application, resolved through the package manager.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A missing vibrator service is ignored without error.
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed so that a Context which is not an activity, such as the application
        // context, can start the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The active network's type name, e.g. "WIFI" or "MOBILE"; "" with no network.
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both give "".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }

    public static String getOperatorName() {
        TelephonyManager tm = getTelephonyManager();
        // Gives an empty string when no telephony service is available.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * The SIM's IMSI, or null where the system does not give it to the app.
     */
    public static String getSIMIMSI() {
        TelephonyManager tm = getTelephonyManager();
        try {
            // The read sits inside the try because the system can refuse the subscriber id with a
            // SecurityException.
            return tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static TelephonyManager getTelephonyManager() {
        // Uses the shared application context rather than the caller's, which is why
        // getOperatorName and getSIMIMSI take no Context.
        return (TelephonyManager) AppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 fetch only the basic package data, which is enough for versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Null tells the callers above to use their fallbacks.
            return null;
        }
    }
}
