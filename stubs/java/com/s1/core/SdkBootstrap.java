package com.s1.core;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the channel SDK's native core bootstrap (not available): records the calls the SDK
 * makes and does nothing else.
 */
public final class SdkBootstrap {

	/** The calls made, in order, as "name:args". */
	public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

	private SdkBootstrap() {
	}

	public static void setLogConfig(boolean enable, String tagPrefix) {
		CALLS.add("setLogConfig:" + enable + "," + tagPrefix);
	}

	public static void init(Context context, String appKey, String channelId) {
		CALLS.add("init:" + appKey + "," + channelId);
	}
}
