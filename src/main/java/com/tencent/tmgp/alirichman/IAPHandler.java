package com.tencent.tmgp.alirichman;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Receives the purchase SDK results that IAPListener posts (what 10000: init) on the main thread.
 */
public class IAPHandler extends Handler {
	private static final String TAG = "IAPHandler";
	public static final int INIT_FINISH = 10000;

	public IAPHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == INIT_FINISH) {
			Log.d(TAG, String.valueOf(msg.obj));
		}
	}
}
