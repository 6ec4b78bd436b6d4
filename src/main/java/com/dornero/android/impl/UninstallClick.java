/*
 * Button listener that opens the system uninstall screen for this app's package from the current
 * activity and then kills the process.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.s1.lib.internal.SdkContext;

final class UninstallClick implements DialogInterface.OnClickListener {

	final SkynetPlugin plugin;

	UninstallClick(SkynetPlugin skynetPlugin) {
		plugin = skynetPlugin;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Builds a URI such as "package:com.example.game" from the application's package name.
		Uri uri = Uri.parse("package:"
				+ plugin.getApplicationContext().getPackageName());
		final Intent intent = new Intent("android.intent.action.DELETE");
		intent.setData(uri);

		Activity activity = SdkContext.getInstance().getCurrentActivity();
		activity.startActivity(intent);

		// The process is killed right after the uninstall activity is requested, so the app does
		// not continue running.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
