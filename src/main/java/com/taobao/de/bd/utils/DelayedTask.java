/*
 * Runs one task once on a Handler after a delay. While a run is pending, further start calls are
 * ignored. Cancel, or the run finishing, clears all state so that start can be called again.
 */
package com.taobao.de.bd.utils;

import android.os.Handler;

public class DelayedTask {
	Runnable task;
	private Handler handler;
	private long delayMillis;
	private Runnable wrapper;
	private boolean running;

	/**
	 * Called by the wrapper after the task has run; it removes any pending post and resets the
	 * fields under the same instance lock.
	 */
	final synchronized void finishTask() {
		if (handler != null) {
			handler.removeCallbacks(wrapper);
		}
		reset();
	}

	private void reset() {
		handler = null;
		task = null;
		delayMillis = 0;
		running = false;
	}

	public synchronized void cancel() {
		if (handler != null) {
			handler.removeCallbacks(wrapper);
		}
		reset();
	}

	public synchronized void start(Handler handler, Runnable task, long delayMillis) {
		if (!running) {
			this.handler = handler;
			this.task = task;
			this.delayMillis = delayMillis;
			// Without both a handler and a task, nothing is posted and running stays false.
			if (this.handler != null && this.task != null) {
				this.wrapper = new DelayedTaskRunnable(this);
				if (delayMillis > 0) {
					handler.postDelayed(wrapper, delayMillis);
				} else {
					handler.post(wrapper);
				}
				running = true;
			}

		}
	}

}
