/*
 * Button listener that installs the APK at the path fixed at construction, using the application
 * context of the owning PayApi's plugin.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.util.DeviceInfo;

import java.io.File;

final class InstallApkClick implements DialogInterface.OnClickListener {

	final PayApi owner;
	final String path;

	InstallApkClick(PayApi payApi, String apkPath) {
		owner = payApi;
		path = apkPath;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DeviceInfo.installApk(owner.plugin.getApplicationContext(), new File(path));
	}
}
