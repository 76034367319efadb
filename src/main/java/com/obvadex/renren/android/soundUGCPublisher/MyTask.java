/*
 * Base for work run by the timer thread. It holds a cancel flag, the thread running the task and
 * an absolute due time, and lets a cancel interrupt that thread.
 */
package com.obvadex.renren.android.soundUGCPublisher;

/***
 * 计时器任务
 * 
 *         计时器任务
 */
abstract class MyTask {
	protected boolean isCancel;

	protected Thread currThread;

	void SetCurrThread(Thread t) {
		currThread = t;
	}

	/**
	 * An absolute time in milliseconds, not a duration; zero means run as soon as the task is
	 * taken.
	 */
	private long delayTime;

	void SetDelayTime(long time) {
		delayTime = time;
	}

	long GetDelayTime() {
		return delayTime;
	}
	/***
	 * 执行方法
	 */
	public abstract void MyRun();

	/***
	 * 取消任务
	 */
	public void MyCancel() {
		if (isCancel)
			return;
		isCancel = true;
		if (currThread == null)
			return;
		currThread.interrupt();
	}

	/***
	 * 异常情况
	 */
	public abstract void Exception();

	/***
	 * 保留方法
	 */
	public abstract void Destroy();

	/**
	 * Called by the timer after each successful run so the same task can be scheduled again.
	 */
	public void Reset() {
		isCancel = false;
		currThread = null;
		delayTime = 0;
	}
}
