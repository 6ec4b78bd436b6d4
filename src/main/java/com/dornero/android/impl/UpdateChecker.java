/*
 * Decides whether to ask the server for an update and, if so, sends a GET to "version/checkupdate"
 * with the package name, the game version and the channel ID. No request is made when the network
 * is down, or when the last successful check was less than a day ago and game_type is not "1".
 * UpdateCheckCallback records the check time and forwards the result to the UpdateListener.
 */
package com.dornero.android.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.util.DeviceInfo;
import com.s1.lib.internal.ApiRequest;
import com.s1.lib.internal.SdkContext;
import com.s1.lib.internal.ServerError;
import com.dornero.android.impl.bean.UpdateInfo;

import java.util.HashMap;

public final class UpdateChecker {
	private static final String TAG = "UpdateChecker";
	SkynetPlugin plugin;

	public UpdateChecker(SkynetPlugin skynetPlugin) {
		plugin = skynetPlugin;
	}

	public final void checkUpdate(UpdateListener updateListener) {
		boolean needCheckUpdate = true;
		if (!DeviceInfo.isNetworkAvailable(plugin.getApplicationContext())) {
			if (SdkConfig.DEBUG)
				Log.d(TAG, "network no available, checking is aborted");
			return;
		}

		SharedPreferences sp = plugin.getApplicationContext().getSharedPreferences(
				"skynet", Context.MODE_PRIVATE);
		long lastCheckTime = sp.getLong("last_check_update_time", -1);

		// -1 means no successful check has been recorded, so needCheckUpdate stays true.
		if (lastCheckTime != -1) {
			long nowTime = System.currentTimeMillis();
			long div_time = nowTime - lastCheckTime;
			// game_type "1" forces a check every time. Otherwise the gap must be at least 24
			// hours: a check 10 hours ago is skipped, one 25 hours ago proceeds. A null value
			// becomes "null" and so does not match.
			needCheckUpdate = String.valueOf(SdkContext.getInstance().getConfigValue("game_type")).trim().equals("1")
					|| div_time >= DateUtils.DAY_IN_MILLIS;
		}

		if (!needCheckUpdate) {
			if (SdkConfig.DEBUG)
				Log.d(TAG, "update checked in less than a day");
			return;
		}

		String gameUri = plugin.getApplicationContext().getPackageName();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("game_uri", gameUri);
		map.put("internal_version", SdkContext.getInstance().getConfigValue("game_version"));
		String channelIdString = SdkContext.getInstance().getChannelId();
		map.put("channel_id", channelIdString);
		ApiRequest.request("GET", "version/checkupdate", map,
				256, UpdateInfo.class,
				new UpdateCheckCallback(this, updateListener));
	}

	/**
	 * Receives the outcome of checkUpdate. SkynetPlugin passes a PayApi here.
	 */
	interface UpdateListener {
		void onUpdate(UpdateInfo updateInfo);

		void onError(ServerError serverError);
	}
}
