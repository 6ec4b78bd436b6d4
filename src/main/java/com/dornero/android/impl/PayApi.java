/*
 * Handles the update checker's callbacks. onUpdate ignores answers without a URL, starts a quiet
 * background download for an install that is not forced, and otherwise shows a dialog that cannot
 * be cancelled, whose buttons are handler objects holding this instance. onError hands the error
 * to a reporting thread. The inner DownloadTask thread writes the URL's content to a fixed file in
 * the app's files directory, then calls onDownloaded or onFailed on the main thread through
 * mainHandler.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.s1.lib.internal.SdkContext;
import com.s1.lib.internal.ServerError;
import com.dornero.android.impl.bean.UpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Acts on the update check's answer: an update is offered in a dialog (download, or exit when it
 * is forced), one marked for install is fetched quietly first and then offered for install; a
 * failed check is reported to the server.
 */
public class PayApi implements UpdateChecker.UpdateListener {

	private static final String TAG = "PayApi";
	/**
	 * Supplies the localized strings and the application context whose files directory holds the
	 * download.
	 */
	final SkynetPlugin plugin;
	/**
	 * Bound to the main looper so that DownloadTask delivers its result and closes the progress
	 * dialog on the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public PayApi(SkynetPlugin skynetPlugin) {
		plugin = skynetPlugin;
	}

	@Override
	public void onUpdate(final UpdateInfo info) {
		// Without a URL there is nothing to download, so a null or empty answer shows nothing.
		if (info == null || info.url == null || info.url.length() == 0) {
			return;
		}
		Activity activity = SdkContext.getInstance().getCurrentActivity();
		// A forced install does not take this quiet path; it gets the dialog below, where the
		// negative button exits instead of postponing.
		if (info.is_install && !info.is_force) {
			new InstallUpdateTask(this, activity, info.url, true, info).start();
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(plugin.getString("update_title"))
				.setMessage(info.description == null ? plugin.getString("update_msg") : info.description)
				.setCancelable(false)
				.setPositiveButton(plugin.getString("update_now"), new UpdateDownloadClick(this, info))
				.setNegativeButton(plugin.getString(info.is_force ? "EXIT" : "update_later"),
						info.is_force ? new ExitClick(this) : new ForceUpdateClick(this, info))
				.show();
	}

	@Override
	public void onError(ServerError serverError) {
		new ErrorReportThread(this, serverError).start();
	}

	/**
	 * Offers the downloaded update at path for install.
	 */
	void installUpdate(UpdateInfo info, String path) {
		new AlertDialog.Builder(SdkContext.getInstance().getCurrentActivity())
				.setMessage(plugin.getString("install_msg"))
				.setCancelable(false)
				.setPositiveButton(plugin.getString("install_now"), new InstallApkClick(this, path))
				.setNegativeButton(plugin.getString("update_later"), new ForceUpdateClick(this, info))
				.show();
	}

	/**
	 * Downloads url into the app's files on its own thread, with a progress dialog when asked;
	 * the result comes back on the main thread.
	 */
	class DownloadTask extends Thread {
		private final Activity activity;
		private final String url;
		private final boolean showProgress;
		private final File file;
		private ProgressDialog progress;
		private volatile boolean cancelled;

		DownloadTask(Activity activity, String url, boolean showProgress) {
			this.activity = activity;
			this.url = url;
			this.showProgress = showProgress;
			// Every task writes to the same update.apk, so a new download replaces the previous
			// file.
			file = new File(plugin.getApplicationContext().getFilesDir(), "update.apk");
		}

		File getFile() {
			return file;
		}

		@Override
		public synchronized void start() {
			// The progress dialog is created on the calling thread before the worker starts, so
			// with showProgress set, start has to be called on the UI thread.
			if (showProgress) {
				progress = new ProgressDialog(activity);
				progress.setMessage(plugin.getString("downloading"));
				progress.setCancelable(false);
				progress.setButton(DialogInterface.BUTTON_NEGATIVE, plugin.getString("cancel"),
						new DismissClick(this));
				progress.show();
			}
			super.start();
		}

		@Override
		public void run() {
			boolean ok = false;
			try {
				InputStream in = new URL(url).openStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				// The loop stops at the end of the stream, at a cancel noticed between reads, or
				// at a read that returns 0 bytes.
				for (int n; !cancelled && (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
				// A cancelled download counts as not done even if it reached the end of the
				// stream.
				ok = !cancelled;
			} catch (Exception e) {
				Log.w(TAG, "download failed: " + e);
			}
			final boolean downloaded = ok;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					closeProgress();
					if (downloaded) {
						onDownloaded(file.getPath());
					} else if (!cancelled) {
						onFailed();
					}
				}
			});
		}

		void dismiss() {
			// Only sets the flag; the worker checks it before its next read, so one more buffer
			// can still be written.
			cancelled = true;
			closeProgress();
		}

		private void closeProgress() {
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
		}

		/**
		 * Does nothing here; a subclass that overrides it receives the downloaded file's path on
		 * the main thread.
		 */
		public void onDownloaded(String path) {
		}

		protected void onFailed() {
		}
	}
}
