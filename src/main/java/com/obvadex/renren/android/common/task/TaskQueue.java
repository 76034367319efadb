package com.obvadex.renren.android.common.task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 优先级任务队列：任务在一个执行线程上逐个运行
 */
public class TaskQueue {

	private final PriorityBlockingQueue<ITask> taskQueue = new PriorityBlockingQueue<ITask>();
	private final AtomicInteger sequence = new AtomicInteger();
	private TaskExecutor executor;

	public synchronized void start() {
		if (executor == null) {
			executor = new TaskExecutor(taskQueue);
			executor.start();
		}
	}

	public void add(ITask task) {
		task.setSequence(sequence.incrementAndGet());
		taskQueue.add(task);
	}

	public void pause() {
		if (executor != null) {
			executor.onPause();
		}
	}

	public void resume() {
		if (executor != null) {
			executor.onResume();
		}
	}

	/** Stops the executor and drops the waiting tasks. */
	public synchronized void stop() {
		if (executor != null) {
			executor.quit();
			executor = null;
		}
		taskQueue.clear();
	}
}
