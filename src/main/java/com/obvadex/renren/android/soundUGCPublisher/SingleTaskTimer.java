package com.obvadex.renren.android.soundUGCPublisher;

/**
 * 
 * 单线程计时器
 */
public class SingleTaskTimer extends ParentTimer {
	private timerThread thread;

	/**
	 * Sets the flag and wakes a waiting thread. A task that is already running finishes first,
	 * because the flag is read only between tasks.
	 */
	public void close() {
		synchronized (lock) {
			super.close();
			if (thread == null)
				return;
			thread.isClose = true;
			lock.notifyAll();
		}
	}

	public void schedule(MyTask task, int delay) {
		super.schedule(task, delay);
		// A new daemon thread replaces one that is missing, finished or told to close, for example
		// after it ended itself while idle. It blocks on lock until insertTask adds the task or
		// its wait runs out.
		if (thread == null || !thread.isAlive() || thread.isClose) {
			if (thread != null)
				thread.isClose = true;
			thread = null;
			thread = new timerThread();
			thread.setDaemon(true);
			thread.start();
		}
		insertTask(task);
	}
}
