/*
 * Handles the update check result. On success it stores the current time as last_check_update_time
 * in the "skynet" preferences, which UpdateChecker reads to limit how often it checks, and then
 * passes the UpdateInfo to the listener. On error no time is stored, so the next checkUpdate is
 * not held back.
 */
package com.dornero.android.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.internal.OauthCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.impl.bean.UpdateInfo;

final class UpdateCheckCallback implements
		OauthCallback {

	final UpdateChecker checker;
	final UpdateChecker.UpdateListener listener;

	UpdateCheckCallback(UpdateChecker updateChecker,
			UpdateChecker.UpdateListener updateListener) {
		checker = updateChecker;
		listener = updateListener;
	}

	@Override
	public final void onError(ServerError serverError) {
		if (listener != null) {
			listener.onError(serverError);
		}
	}

	@Override
	public final void onSuccess(Object object) {
		SharedPreferences.Editor editor = checker.plugin.getApplicationContext()
				.getSharedPreferences("skynet", Context.MODE_PRIVATE).edit();
		long now = System.currentTimeMillis();
		editor.putLong("last_check_update_time", now);
		// commit writes synchronously, so the timestamp is saved before the listener runs.
		editor.commit();

		if (listener != null)
			listener.onUpdate((UpdateInfo) object);
	}
}
