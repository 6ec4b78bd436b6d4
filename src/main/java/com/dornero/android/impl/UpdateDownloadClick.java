/*
 * Button listener that starts an UpdateDownloadTask for the update's URL from the current
 * activity. That task installs the APK once it has downloaded.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.s1.lib.internal.SdkContext;
import com.dornero.android.impl.bean.UpdateInfo;

final class UpdateDownloadClick implements DialogInterface.OnClickListener {

	final PayApi owner;
	final UpdateInfo info;

	UpdateDownloadClick(PayApi payApi, UpdateInfo updateInfo) {
		owner = payApi;
		info = updateInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Activity activity = SdkContext.getInstance().getCurrentActivity();
		// start() is called immediately, so the download begins on the click.
		new UpdateDownloadTask(this, activity, info.url, true).start();
	}
}
