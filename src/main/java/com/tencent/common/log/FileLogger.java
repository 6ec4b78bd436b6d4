/*
 * Logger that buffers formatted records in memory and writes them to a file on its own
 * HandlerThread. Callers' threads append to the active LogBuffer; message 1024 on the worker swaps
 * the active and flush buffers, writes the swapped-out one, then reschedules itself after the
 * config's flush interval. A buffer reaching the configured size triggers an immediate flush.
 */
package com.tencent.common.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class FileLogger extends AbstractLogger implements Handler.Callback {

	private HandlerThread workerThread; // 工作线程
	private Handler handler; // 工作handler
	private LogConfig config; // 日志配置
	
	private volatile LogBuffer bufferOne;
	private volatile LogBuffer bufferTwo;
	private volatile LogBuffer activeBuffer; // 当前使用的Buffer
	private volatile LogBuffer flushBuffer; // 准备刷入文件的Buffer
	
	/**
	 * Copy array of the configured buffer size, reused by every flush.
	 */
	private char[] chars;

	private FileWriter writer;
	private File file;
	
	private volatile boolean isFlushing = false;
	
	public FileLogger(int levelMask, boolean enabled, LogFormatter formatter, LogConfig config) {
		super(levelMask, enabled, formatter);
		
		setConfig(config);
		
		bufferOne = new LogBuffer();
		bufferTwo = new LogBuffer();
		activeBuffer = bufferOne;
		flushBuffer = bufferTwo;
		
		// The config must already hold its buffer size here; prepare and ensureWriter then open
		// the first file before the worker starts.
		chars = new char[config.getBufferSize()];
		
		config.prepare();
		ensureWriter();
		
		workerThread = new HandlerThread(config.getThreadName(), config.getThreadPriority());
		
		if (workerThread != null) {
			workerThread.start();
		}
		
		// handler stays null if the thread has no looper, and scheduleFlush then does nothing.
		if (workerThread.isAlive() && workerThread.getLooper() != null) {
			 handler = new Handler(workerThread.getLooper(), this);
		}
		
		scheduleFlush();
	}
	
	public FileLogger(LogConfig config) {
		this(63, true, LogFormatter.DEFAULT, config);
	}
	
	public void cancelScheduledFlush(){
		if (handler.hasMessages(1024)) {
			handler.removeMessages(1024);
		}
	}
	
	public void shutdown() {
		closeWriter();
		workerThread.quit();
	}
	
	@Override
	protected void emit(int level, Thread thread, long now, String tag,
			String msg, Throwable t) {
		append(getFormatter().format(level, thread, now, tag, msg, t));
	}

	/** 将要写入日志的文本加到缓存中 **/
	protected void append(String message){
		activeBuffer.append(message);
		// The length counts characters across all records appended since the last clear; with a
		// size of 8192, the record that takes the total to 8192 or more triggers the flush.
		int len = activeBuffer.length();
		if (len >= getConfig().getBufferSize()) {
			// A full buffer is flushed now; the flush schedules the next periodic one.
			cancelScheduledFlush();
			handler.sendEmptyMessage(1024);
		}
	}

	// handle message
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1024:
				flushBuffers();
				scheduleFlush();
			break;
		}
		return true;
	}
	
	private void scheduleFlush(){
		if (handler != null) {
			handler.sendEmptyMessageDelayed(1024, getConfig().getFlushInterval());
		}
	}
	
	// 将缓存的日志刷入文件
	private void flushBuffers(){
		// 只在thread中进行操作，记录刷的操作
		if (Thread.currentThread() != this.workerThread) {
			// Returns at once when called from any other thread, since the writer and chars array
			// belong to the worker.
			return;
		}
		
		if (isFlushing) {
			return;
		}
		isFlushing = true;
		
		// After the swap, new records go to the other buffer while this one is written.
		swapBuffers();
		
		try {
			flushBuffer.flushTo(ensureWriter(), chars);
		}
		catch (IOException e) {}
		finally{
			// The swapped-out buffer is emptied even when the write fails, so those records are
			// dropped rather than retried.
			flushBuffer.clear();
		}
		
		isFlushing = false;
	}
	
	private Writer ensureWriter() {
		
		File curr = getConfig().getFile();
		// The file is reopened only when the config points to a different, non-null file, or after
		// its last open failed. It opens in append mode.
		if (curr != null && ! curr.equals(file)) { // 先判断是不是为空先
			file = curr;
			closeWriter();
			
			try {
				writer = new FileWriter(file, true);
			} catch (IOException e) {
				// Nothing is open now; the next flush tries the file again.
				writer = null;
				file = null;
				return null;
			}
		}
		return writer;
	}
	
	private void closeWriter() {
		try {
			if (writer != null) {
				writer.flush();
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void swapBuffers(){
		synchronized (this) {
			// Swaps under the instance lock; with bufferOne active, bufferOne becomes the flush
			// buffer and bufferTwo takes new records.
			if (activeBuffer == bufferOne) {
				activeBuffer = bufferTwo;
				flushBuffer = bufferOne;
			} else {
				activeBuffer = bufferOne;
				flushBuffer = bufferTwo;
			}
		}
	}
	
	public LogConfig getConfig() {
		return config;
	}

	public void setConfig(LogConfig config) {
		this.config = config;
	}
}
