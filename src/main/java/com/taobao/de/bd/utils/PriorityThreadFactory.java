/*
 * Creates each pool thread at minimum priority, so pool work gives way to threads of higher
 * priority.
 */
package com.taobao.de.bd.utils;

import java.util.concurrent.ThreadFactory;

class PriorityThreadFactory implements ThreadFactory {
	final ThreadPoolManager owner;

	PriorityThreadFactory(ThreadPoolManager owner) {
		this.owner = owner;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r);
		thread.setPriority(Thread.MIN_PRIORITY);
		return thread;
	}
}
