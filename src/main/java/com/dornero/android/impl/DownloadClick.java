/*
 * Button listener that opens the configured download URL in an activity that can view it and then
 * shows the reinstall dialog. It does nothing when the URL is null or does not begin with "http".
 */
package com.dornero.android.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.s1.lib.config.InitConfig;

final class DownloadClick implements DialogInterface.OnClickListener {

	final InitConfig config;
	final SkynetPlugin plugin;

	DownloadClick(InitConfig initConfig, SkynetPlugin skynetPlugin) {
		config = initConfig;
		plugin = skynetPlugin;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			if (config.down_url != null) {
				String loweredUrl = config.down_url.toLowerCase();
				if (loweredUrl.startsWith("http")) {
					Uri uri = Uri.parse(config.down_url);
					Intent intent = new Intent("android.intent.action.VIEW", uri);
					// Required because the activity is started from the application context, not
					// from an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Context context = plugin.getApplicationContext();
					context.startActivity(intent);
					InitConfigHelper.showReinstallDialog();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
