/*
 * Sends records to logcat at the matching priority; levels 16 and 32 both go to the error
 * priority, and any other value is dropped.
 */
package com.tencent.common.log;

import android.util.Log;

public final class LogcatLogger extends AbstractLogger {

	public static final LogcatLogger INSTANCE = new LogcatLogger();
	
	@Override
	protected void emit(int level, Thread thread, long now, String tag, String msg, Throwable t) {
		switch (level) {
		case 1:
			Log.v(tag, msg, t);
			break;
		case 2:
			Log.d(tag, msg, t);
			break;
		case 4:
			Log.i(tag, msg, t);
			break;
		case 8:
			Log.w(tag, msg, t);
			break;
		case 16:
			Log.e(tag, msg, t);
			break;
		case 32:
			Log.e(tag, msg, t);
			break;
		}
	}

}
