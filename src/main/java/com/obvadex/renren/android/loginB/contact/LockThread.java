/*
 * Runs a subclass's runWithLock on a thread (start spawns a new one) and lets other threads block
 * in getResult until it finishes, using kIsFinish and kLock as the handoff. run clears the finish
 * flag, computes t, then sets the flag and notifies waiters under kLock.
 */
package com.obvadex.renren.android.loginB.contact;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 等待获得结果（有可能创建子线程处理任务）
 * 
 * @param <T>
 */
public abstract class LockThread<T> implements Runnable {

	private final AtomicBoolean kIsFinish = new AtomicBoolean(false);
	private final AtomicBoolean kIsStart = new AtomicBoolean(false);
	private final Object kLock = new Object();
	private T t;

	/**
	 * 实现类实现，return运行的结果
	 * 
	 * @param lock
	 * @return
	 */
	public abstract T runWithLock(Object lock);

	public void run() {
		kIsFinish.set(false);
		synchronized (kLock) {
			// Wakes any caller already waiting in getResult; it waits again until kIsFinish is set.
			kLock.notifyAll();
		}
		kIsStart.set(true);
		t = runWithLock(kLock);
		synchronized (kLock) {
			kIsFinish.set(true);
			kLock.notifyAll();
		}
	}

	/**
	 * 阻塞等待结果
	 * 
	 * @return
	 */
	public T getResult() {
		return getResult(-1);
	}

	/**
	 * 等待结果，wait 大于0时最多等待 wait 毫秒
	 */
	public T getResult(long wait) {
		// Fast path: once the task is finished, t is returned without taking the lock.
		if (kIsFinish.get())
			return t;
		synchronized (kLock) {
			try {
				if (wait > 0) {
					// Each wait is recomputed against a fixed deadline, so getResult(500) woken
					// after 200 ms waits about 300 ms more; on timeout the current t is returned,
					// which may be null before the first run completes.
					long end = System.currentTimeMillis() + wait;
					long left = wait;
					while (!kIsFinish.get() && left > 0) {
						kLock.wait(left);
						left = end - System.currentTimeMillis();
					}
				} else {
					while (!kIsFinish.get()) {
						kLock.wait();
					}
				}
			} catch (InterruptedException e) {
			}
		}
		kIsStart.set(false);
		return t;
	}

	public boolean isFinish() {
		return kIsFinish.get();
	}

	public boolean isStart(){
		return kIsStart.get();
	}

	/**
	 * 开始运作
	 */
	public void start() {
		Thread thread = new Thread(this);
		thread.start();
	}
}
