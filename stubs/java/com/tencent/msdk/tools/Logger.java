package com.tencent.msdk.tools;

import android.util.Log;

/**
 * Stand-in for the QQ/WeChat sign-in platform's logger (not available): writes to logcat.
 */
public final class Logger {
	private Logger() {
	}

	public static void d(Object message) {
		Log.d("MSDK", String.valueOf(message));
	}
}
