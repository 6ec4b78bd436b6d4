package com.tencent.common.log;

import java.io.File;

/**
 * Settings of a FileLogger: the file it appends to, the buffer size that triggers an early
 * flush (also the chunk written per write call), the flush interval and its worker thread.
 */
public class LogConfig {

	private final File file;
	private final int bufferSize;
	private final long flushInterval;
	private final String threadName;
	private final int threadPriority;

	public LogConfig(File file, int bufferSize, long flushInterval, String threadName, int threadPriority) {
		this.file = file;
		this.bufferSize = bufferSize;
		this.flushInterval = flushInterval;
		this.threadName = threadName;
		this.threadPriority = threadPriority;
	}

	/** 创建日志文件所在的目录 **/
	public void prepare() {
		File dir = file == null ? null : file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}

	public File getFile() {
		return file;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public long getFlushInterval() {
		return flushInterval;
	}

	public String getThreadName() {
		return threadName;
	}

	public int getThreadPriority() {
		return threadPriority;
	}
}
