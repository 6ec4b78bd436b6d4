package com.taobao.de.bd.utils;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
	private ThreadPoolExecutor executor = null;

	public ThreadPoolManager(int corePoolSize, int maxPoolSize, int keepAliveTime) {
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(100), new ThreadPoolExecutor.DiscardOldestPolicy());
		executor.setThreadFactory(new PriorityThreadFactory(this));
	}

	public static ThreadPoolManager getInstance() {
		return new ThreadPoolManager(3, 5, 10000);
	}

	public void execute(PrioritizedTask task) {
		executor.execute(task);
	}
}
