/*
 * Shared pool of minimum-priority threads that runs PrioritizedTask jobs, which wait in a priority
 * queue ordered by their compareTo.
 */
package com.taobao.de.bd.utils;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
	private static ThreadPoolManager instance;
	private ThreadPoolExecutor executor = null;

	public ThreadPoolManager(int corePoolSize, int maxPoolSize, int keepAliveTime) {
		// keepAliveTime is given in seconds.
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(100), new ThreadPoolExecutor.DiscardOldestPolicy());
		executor.setThreadFactory(new PriorityThreadFactory(this));
	}

	public static synchronized ThreadPoolManager getInstance() {
		// One shared pool: its core threads never end, so a pool per call would pile them up.
		if (instance == null) {
			instance = new ThreadPoolManager(3, 5, 10000);
		}
		return instance;
	}

	/**
	 * Taking only PrioritizedTask keeps every queued element Comparable, which the priority queue
	 * requires.
	 */
	public void execute(PrioritizedTask task) {
		executor.execute(task);
	}
}
