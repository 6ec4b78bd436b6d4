/*
 * Posts a task to a Handler a fixed number of times, one post per call to step. The task does not
 * re-post itself, so the caller must call step again for each repeat.
 */
package com.taobao.de.bd.utils;

import android.os.Handler;

public class RepeatTask {
	private int remaining;
	private int delay;
	private Handler handler;
	private OnCompleteListener listener;
	private Runnable task;

	boolean started;

	public RepeatTask(int repeatTimes, int delayMillis, Handler handler, Runnable task) {
		this.remaining = repeatTimes;
		this.delay = delayMillis;
		this.handler = handler;
		this.task = task;
	}

	/**
	 * Example with repeatTimes 3: calls one to three each post the task and count remaining down
	 * to 0. The fourth call finds 0, fires onComplete because started is true, then cancels.
	 */
	public void step() {
		if (remaining > 0 && handler != null && task != null) {
			if (delay > 0) {
				handler.postDelayed(task, delay);
			} else {
				handler.post(task);
			}
			started = true;
			remaining--;
		} else {
			if (started && listener != null && remaining == 0) {
				listener.onComplete();
			}
			cancel();
		}
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	/**
	 * Removes any pending post and zeroes every field, so later step calls do nothing and never
	 * fire onComplete.
	 */
	public void cancel() {
		if (handler != null) {
			handler.removeCallbacks(task);
		}
		remaining = 0;
		delay = 0;
		handler = null;
		task = null;
		started = false;
	}

	public interface OnCompleteListener {
		void onComplete();
	}
}
