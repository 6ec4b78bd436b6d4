/*
 * Turns a log record into one text line of level letter, local date and time with milliseconds,
 * thread name and tag, then the message, plus the stack trace of any throwable.
 */
package com.tencent.common.log;

import android.text.format.Time;
import android.util.Log;

public final class LogFormatter {

	public final static LogFormatter DEFAULT = new LogFormatter();
	
	/**
	 * Maps the single-bit level values 1 to 32 to letters; any other value, including combined
	 * bits, gives "-".
	 */
	public final String levelName(int level){
		switch (level) {
		case 1:
			return "V";
		case 2:
			return "D";
		case 4:
			return "I";
		case 8:
			return "W";
		case 16:
			return "E";
		case 32:
			return "A";
		default:
			return "-";
		}
	}
	
	/**
	 * [level][date time].[miliseconds][thread][tag][message]
	 * @param level
	 * @param thread
	 * @param now
	 * @param tag
	 * @param message
	 * @param t
	 * @return
	 */
	public String format(int level, Thread thread, long now, String tag, String message, Throwable t){
		long millis = now % 1000;
		Time time = new Time();
		time.set(now);
		StringBuilder builder = new StringBuilder();
		builder.append(levelName(level))
				.append('/').append(time.format("%Y-%m-%d %H:%M:%S"))
				.append('.');
		// Pads milliseconds to three digits: 7 becomes "007", 45 becomes "045", and 123 stays as
		// it is.
		if (millis < 10) {
			builder.append("00");
		} else if (millis < 100) {
			builder.append('0');
		}
		builder.append(millis);
		
		/// 线程名
		builder.append(' ').append('[');
		String threadName;
		if (thread == null) {
			threadName = "N/A";
			builder.append(threadName);
		} else {
			threadName = thread.getName();
			builder.append(threadName);
		}
		builder.append(']');

		/// tag名
		builder.append('[').append(tag);
		builder.append(']').append(' ');
		builder.append(message).append('\n');
		
		/// Exception
		if (t != null) {
			String stackTrace = Log.getStackTraceString(t);
			builder.append("* Exception : \n").append(stackTrace).append('\n');
		}
		return builder.toString();
	}
}
