/*
 * Gathers device and app data into static fields once per process. init fills the phone
 * identifiers, package name and version, screen size and channel id, in that order. deviceModel is
 * built when the class loads. Other code reads the public fields directly, so most of them stay
 * null or zero until init has run.
 */
package com.taobao.de.bd.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceInfo {

	public static String deviceId = null;
	public static String channelId = null;
	/**
	 * Joins the model, the release and the SDK level with semicolons, with android_sdk_ in front
	 * of the level.
	 */
	public static String deviceModel = android.os.Build.MODEL + ";" + android.os.Build.VERSION.RELEASE + ";" + "android_sdk_" + android.os.Build.VERSION.SDK;

	public static String imei;
	public static String imsi;
	public static String packageName;
	public static String versionName;

	public static int screenWidth;
	public static int screenHeight;

	public static long lastUpdateTime = 0;
	private static boolean initialized = false;

	public static void init(Context app) {
		if (!initialized) {
			// The flag is set before the steps run, so a step that throws is not retried by a
			// later init.
			initialized = true;
			initTelephony(app);
			initPackageInfo(app);
			initScreenSize(app);
			initChannel(app);
		}
	}

	private static void initPackageInfo(Context app) {
		PackageManager manager = app.getPackageManager();
		try {
			String pkg = app.getPackageName();
			versionName = manager.getPackageInfo(pkg, 0).versionName;
			packageName = pkg;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private static void initTelephony(Context app) {
		TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		imsi = telephonyManager.getSubscriberId();

		// Empty or null identifiers are replaced by fixed strings, so later readers get a
		// non-empty value.
		if (TextUtils.isEmpty(imei)) {
			imei = "123451234567890";
		}
		if (TextUtils.isEmpty(imsi)) {
			imsi = "123456789012345";
		}

		// deviceId is the IMEI, or its fixed replacement.
		deviceId = imei;
	}

	private static void initChannel(Context app) {
		channelId = app.getResources().getString(ResourceUtils.getStringId(app, "ali_de_bd_sdk_channel_id"));
	}

	private static void initScreenSize(Context app) {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		// If there is no window manager or display, width and height keep 0.
		if (wm != null) {
			DisplayMetrics dm = new DisplayMetrics();
			Display d = wm.getDefaultDisplay();
			if (d != null) {
				d.getMetrics(dm);
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels;
			}
		}
	}

}
