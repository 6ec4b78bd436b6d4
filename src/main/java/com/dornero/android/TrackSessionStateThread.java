package com.dornero.android;

import android.content.Context;
import android.util.Log;

/**
 * Tracks the analytics session: started at SkynetDlog.init, it lives until exit() and then logs
 * how long the session lasted.
 */
public class TrackSessionStateThread implements Runnable {
	private static final String TAG = "TrackSessionState";
	private final Context context;
	private boolean exited;

	public TrackSessionStateThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();
		synchronized (this) {
			while (!exited) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		Log.i(TAG, context.getPackageName() + " session ended after " + (System.currentTimeMillis() - start) + " ms");
	}

	public synchronized void exit() {
		exited = true;
		notifyAll();
	}
}
