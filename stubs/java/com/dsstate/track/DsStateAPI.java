package com.dsstate.track;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the channel SDK's analytics tracker (not available): records each event and sends
 * nothing.
 */
public final class DsStateAPI {

	/** The events recorded, in order, as "name:args". */
	public static final List<String> EVENTS = new CopyOnWriteArrayList<String>();

	private DsStateAPI() {
	}

	public static void initApi(Context context, String appKey, String channelId, String sdkVersion) {
		EVENTS.add("initApi:" + appKey + "," + channelId + "," + sdkVersion);
	}

	public static void onExitEvent(Context context) {
		EVENTS.add("onExitEvent");
	}
}
