package com.s1.lib.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's "new" id: Android's ANDROID_ID, or "" when the device gives none.
 */
public final class DeviceIdUtil {

	private DeviceIdUtil() {
	}

	public static String getNudid(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
