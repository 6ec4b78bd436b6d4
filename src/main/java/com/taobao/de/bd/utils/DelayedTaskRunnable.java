package com.taobao.de.bd.utils;

class DelayedTaskRunnable implements Runnable {
	final DelayedTask owner;

	DelayedTaskRunnable(DelayedTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// cancel() may clear the task from another thread, so it is read once under the same lock.
		Runnable task;
		synchronized (owner) {
			task = owner.task;
		}
		if (task != null) {
			task.run();
		}
		owner.finishTask();
	}
}
