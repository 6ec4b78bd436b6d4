/*
 * Runnable that records its creation time and orders itself through comparePriority, which ranks
 * all tasks as equal unless a subclass overrides it.
 */
package com.taobao.de.bd.utils;

public abstract class PrioritizedTask implements Comparable, Runnable {
	public Long createdTime;

	public PrioritizedTask() {
		createdTime = System.currentTimeMillis();
	}

	public int comparePriority(PrioritizedTask o) {
		return 0;
	}

	@Override
	public int compareTo(Object o) {
		// The cast throws ClassCastException for anything other than a PrioritizedTask.
		return comparePriority((PrioritizedTask) o);
	}

}
