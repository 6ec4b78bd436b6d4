package com.taobao.de.bd.utils;

class DelayedTaskRunnable implements Runnable {
	final DelayedTask owner;

	DelayedTaskRunnable(DelayedTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.task.run();
		owner.finishTask();
	}
}
