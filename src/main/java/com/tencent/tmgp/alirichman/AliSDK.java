package com.tencent.tmgp.alirichman;

import android.content.Context;

/**
 * The game's link to the pay-and-credit service: one instance, started and paused with the
 * screens.
 */
public class AliSDK {
	private static AliSDK sInstance;

	private AliSDK(Context context) {
	}

	public static synchronized AliSDK getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AliSDK(context);
		}
		return sInstance;
	}

	public void ralvaTixStart() {
	}

	public void ralvaTixPause() {
	}
}
