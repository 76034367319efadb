/*
 * Process-wide executor for image jobs: a lazily created singleton with 8 core threads, an
 * unbounded LinkedBlockingQueue and normal-priority threads. Because that queue never fills,
 * ThreadPoolExecutor does not start threads beyond the core 8, so the Integer.MAX_VALUE maximum
 * has no effect and further jobs wait in FIFO order.
 */
package com.baidu.music.manager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageThreadPool extends ThreadPoolExecutor {
	protected static final String TAG = "ImageThreadPool";
	private static final int DEFAULT_MAX_POOL_SIZE = Integer.MAX_VALUE;
	private static final int DEFAULT_CORE_POOL_SIZE = 8;
	private static final int KEEP_ALIVE_TIME = 10; // in seconds
	private static volatile ImageThreadPool instance;

	public static ImageThreadPool getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (ImageThreadPool.class) {
			if (instance == null) {
				instance = new ImageThreadPool(DEFAULT_CORE_POOL_SIZE, DEFAULT_MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), 
				new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r);
						thread.setPriority(Thread.NORM_PRIORITY);
						return thread;
					}
				});
			}
		}
		return instance;

	}
	
	public static void submits(Job job) {
		// Submits the Job's wrapping Runnable rather than the job itself, so its exception
		// catching, finish flag and onPostRun still apply.
		getInstance().submit(job.getRunnable());
	}

	public static void close() {
		getInstance().purge();
		getInstance().shutdown();
		// The reference is cleared after shutdown, so the next submits builds a fresh pool.
		instance = null;
	}

	public ImageThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
	}
}
