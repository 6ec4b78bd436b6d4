/*
 * DownloadTask for an update APK. It installs the downloaded file through DeviceInfo.installApk
 * and shows the "update_failed" toast when the download fails. It reaches the plugin through the
 * click's owning PayApi.
 */
package com.dornero.android.impl;

import android.app.Activity;

import com.s1.lib.util.DeviceInfo;

final class UpdateDownloadTask extends PayApi.DownloadTask {

	final UpdateDownloadClick owner;

	UpdateDownloadTask(UpdateDownloadClick click, Activity activity, String url, boolean showProgress) {
		// The click's PayApi becomes the outer instance of the inner DownloadTask. The third
		// argument is always true here.
		click.owner.super(activity, url, true);
		owner = click;
	}

	@Override
	public final void onDownloaded(String path) {
		// The chain is the click, then its PayApi, then that PayApi's plugin, which supplies the
		// context.
		DeviceInfo.installApk(this.owner.owner.plugin.getApplicationContext(),
				getFile());
	}

	@Override
	protected final void onFailed() {
		this.owner.owner.plugin.makeToast(this.owner.owner.plugin.getString("update_failed"));
	}
}
