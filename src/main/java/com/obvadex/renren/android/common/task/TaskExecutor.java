/*
 * Worker thread that takes tasks from the blocking queue and runs them one at a time on itself.
 * onPause() holds a taken task until onResume(), and quit() stops the loop by interrupting the
 * thread.
 */
package com.obvadex.renren.android.common.task;

import java.util.concurrent.BlockingQueue;

/**
 * 任务执行器
 */
public class TaskExecutor extends Thread {
	private BlockingQueue<ITask> taskQueue;
	private boolean isRunning = true;
	private volatile boolean isPause = false;

	protected TaskExecutor(BlockingQueue<ITask> taskQueue) {
		this.taskQueue = taskQueue;
	}

	/**
	 * 停止队列
	 */
	protected void quit() {
		isRunning = false;
		// Interrupting wakes a blocked take() or sleep() so the loop can see isRunning is false.
		interrupt();
	}

	/**
	 * 暂停队列，当前任务完成后，新任务不再运行
	 */
	protected void onPause() {
		isPause = true;
	}

	/**
	 * 恢复队列，以便于执行后面等待运行的任务
	 */
	protected void onResume() {
		isPause = false;
	}

	@Override
	public synchronized void start() {

		super.start();
	}

	@Override
	public void run() {
		while (isRunning) {
			ITask task;
			try {
				task = taskQueue.take();
				// Pause is checked after a task is taken, so that task waits here until resume.
				while (isPause) {
					Thread.sleep(200);
				}
			} catch (InterruptedException e) {
				// An interrupt without quit() is ignored, and the loop goes back to take().
				if (!isRunning) {
					interrupt();
					return;
				}
				continue;
			}
			task.run();
		}
	}
}
