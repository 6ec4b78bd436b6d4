/*
 * Base for loggers: log drops a record when logging is disabled or Utils.Flags.has rejects its
 * level against the mask, and otherwise passes it to the subclass's emit. The mask and enabled
 * flag are volatile so they can be changed from any thread.
 */
package com.tencent.common.log;

import com.tencent.common.util.Utils;

public abstract class AbstractLogger {
	/**
	 * 63 is 1+2+4+8+16+32, the six levels LogFormatter names.
	 */
	private volatile int level = 63; // 默认所有Level都开启
	// 可能存在的问题：一个线程将enable设为false，另一个线程处于判断enable的位置，从而导致产生了不该产生的log
	private volatile boolean enabled = true;
	private LogFormatter formatter = LogFormatter.DEFAULT;
	
	public AbstractLogger(){
		this(63, true, LogFormatter.DEFAULT);
	}
	
	/**
	 * The formatter is only stored for subclasses; log itself does not use it.
	 */
	public AbstractLogger(int levelMask, boolean enabled, LogFormatter formatter){
		this.setLevel(levelMask);
		this.setEnabled(enabled);
		this.setFormatter(formatter);
	}
	
	/**
	 * 打日志
	 * @param level
	 * @param thread
	 * @param now
	 * @param tag
	 * @param message
	 * @param t
	 */
	public void log(int level, Thread thread, long now, String tag,
			String message, Throwable t){
		if (!isEnabled() || !Utils.Flags.has(this.level, level)) {
			return;
		}
		emit(level, thread, now, tag, message, t);
	}
	
	protected abstract void emit(int level, Thread thread, long now,
			String tag, String message, Throwable t);

	/// Getter、Setter
	
	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public LogFormatter getFormatter() {
		return formatter;
	}

	public void setFormatter(LogFormatter formatter) {
		this.formatter = formatter;
	}
}
