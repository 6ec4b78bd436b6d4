/*
 * DownloadTask for an update. After the base class's onDownloaded runs, it hands the downloaded
 * file path to PayApi.installUpdate, but only when the update info has is_install set.
 */
package com.dornero.android.impl;

import android.app.Activity;

import com.dornero.android.impl.bean.UpdateInfo;

final class InstallUpdateTask extends PayApi.DownloadTask {

	final PayApi owner;
	final UpdateInfo info;

	InstallUpdateTask(PayApi payApi, Activity activity, String url, boolean install, UpdateInfo updateInfo) {
		// DownloadTask is an inner class of PayApi, so this qualified super call binds the task to
		// payApi as its outer instance.
		payApi.super(activity, url, false);
		owner = payApi;
		info = updateInfo;
	}

	@Override
	public final void onDownloaded(String path) {
		super.onDownloaded(path);
		if (info.is_install) {
			owner.installUpdate(info, getFile().getPath());
		}
	}
}
