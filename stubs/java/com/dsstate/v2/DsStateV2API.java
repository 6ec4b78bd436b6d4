package com.dsstate.v2;

import android.content.Context;

import com.dsstate.v2.vo.RequestVo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the channel SDK's second analytics tracker (not available): records each event and
 * sends nothing.
 */
public final class DsStateV2API {

	/** The events recorded, in order, as "name:args". */
	public static final List<String> EVENTS = new CopyOnWriteArrayList<String>();

	private DsStateV2API() {
	}

	public static void initApi(Context context, String appId, String appKey, String channel,
			String subChannel, String gameVersion) {
		EVENTS.add("initApi:" + appId + "," + appKey + "," + channel + "," + subChannel + "," + gameVersion);
	}

	public static void onPause(Context context) {
		EVENTS.add("onPause");
	}

	public static void onResume(Context context) {
		EVENTS.add("onResume");
	}

	public static void PlayerLogin(RequestVo vo) {
		EVENTS.add("PlayerLogin:" + vo);
	}

	public static void PlayerLogout(RequestVo vo) {
		EVENTS.add("PlayerLogout:" + vo);
	}
}
