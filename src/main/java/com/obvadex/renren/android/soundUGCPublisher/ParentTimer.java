/*
 * Keeps the pending tasks in a list guarded by lock and runs them one at a time on timerThread.
 * sequence is never set here, so it stays false and the thread always takes the last task, which
 * makes the list last-in-first-out. The base schedule only resets the task and sets its due time;
 * SingleTaskTimer then adds the task through insertTask, which wakes the thread. If the list stays
 * empty through a full ten-second wait, the thread ends itself.
 */
package com.obvadex.renren.android.soundUGCPublisher;

import java.util.ArrayList;

/****
 * 计时器基类
 * 
 *         计时器基类
 */
abstract class ParentTimer {
	protected byte[] lock = new byte[] {};
	private ArrayList<MyTask> tasks = new ArrayList<MyTask>();
	private boolean sequence;// true为先进先出

	public boolean isEmpty() {
		if (tasks == null)
			return true;
		return tasks.isEmpty();
	}

	public int size() {
		if (tasks == null)
			return 0;
		return tasks.size();
	}

	/***
	 * 插入任务
	 * 
	 * @param task
	 *            任务
	 */
	protected void insertTask(MyTask task) {
		synchronized (lock) {
			// Re-adding a task that is already queued moves it to the end, and with sequence false
			// that makes it the next task to run.
			if (tasks.contains(task))
				tasks.remove(task);
			tasks.add(task);
			lock.notifyAll();
		}
	}

	/***
	 * 线程执行方法
	 * 
	 * 
	 */
	protected class timerThread extends Thread {
		/**
		 * Set before an idle wait. If the list is still empty on the next pass, the thread closes:
		 * an empty list and a 10 s wait with no insert make the second pass return. An insertTask
		 * notify wakes the thread early, finds the list non-empty, and clears the flag.
		 */
		private boolean checkcanDeaed;
		boolean isClose = false;
		public timerThread() {
			super("timerThread");
		}
		@Override
		public void run() {
			while (!isClose) {
				int index;
				MyTask task;
				synchronized (lock) {
					if (isEmpty()) {
						if (checkcanDeaed) {
							isClose = true;
							return;
						}
						try {
							checkcanDeaed = true;
							lock.wait(10 * 1000);
						} catch (Exception e1) {

						}
						continue;
					} else
						checkcanDeaed = false;

					index = sequence ? 0 : size() - 1;
					task = tasks.get(index);
					if (task.isCancel) {// 任务已经取消
						tasks.remove(index);
						continue;// 开始下一次循环
					}
					// The stored delay is an absolute time, so the remaining wait is due minus
					// now. For example, due 5000 with now 4200 waits 800 ms and then checks again.
					long delayTime = task.GetDelayTime() > 0 ? task
							.GetDelayTime()
							- System.currentTimeMillis() : 0;
					if (delayTime > 0) {// 延时控制
						try {
							lock.wait(delayTime);
						} catch (InterruptedException e) {
						}
						continue;// 开始下一次循环
					}
					// The task is removed while the lock is held and then run outside it, so
					// insertTask and close are not blocked during a request.
					tasks.remove(index);
				}
				// Exceptions and OutOfMemoryError from a task are printed and passed to the task's
				// Exception unless it was cancelled. Destroy runs after every task either way, but
				// Reset runs only after a normal return.
				try {
					task.SetCurrThread(this);
					task.MyRun();
					task.Reset();
				} catch (Exception e) {
					Exception e2 = new Exception("张三的线程网络数据解析异常");
					if (!task.isCancel)
						task.Exception();
					e2.printStackTrace();
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					Exception e2 = new Exception("张三的线程网络数据解析异常");
					if (!task.isCancel)
						task.Exception();
					e2.printStackTrace();
					e.printStackTrace();
				} finally {
					task.Destroy();
				}
			}
		}
	}

	/***
	 * 执行任务
	 * 
	 * @param task
	 */
	public void schedule(MyTask task) {
		schedule(task, 0);
	}

	/***
	 * 执行任务
	 * 
	 * @param task
	 *            任务
	 * @param delay
	 *            延迟时间
	 */
	protected void schedule(MyTask task, int delay) {
		if (task == null)
			return;
		if (lock == null)
			lock = new byte[] {};
	    if(tasks == null)
			tasks = new ArrayList<MyTask>();
			task.Reset();
		// A delay of zero or less leaves the due time at zero from Reset, so the task runs as soon
		// as it is taken.
		if (delay > 0)
			task.SetDelayTime(System.currentTimeMillis() + delay);
	}

	/***
	 * 关闭线程
	 */
	public void close() {
		
	}
	
}
