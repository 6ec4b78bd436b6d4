/*
 * Dialog button listener that dismisses the DownloadTask it was built with, whichever button is
 * pressed.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

final class DismissClick implements DialogInterface.OnClickListener {

	final PayApi.DownloadTask task;

	DismissClick(PayApi.DownloadTask downloadTask) {
		task = downloadTask;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		task.dismiss();
	}
}
