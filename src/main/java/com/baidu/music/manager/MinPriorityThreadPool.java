/*
 * Lazily created singleton ThreadPool that runs jobs one at a time on a single thread of minimum
 * priority. submit and close are synchronized on the class, so a close cannot interleave with a
 * submit. close clears the instance before shutting the old pool down, and the next submit builds
 * a new pool.
 */
package com.baidu.music.manager;

public class MinPriorityThreadPool extends ThreadPool {
	protected static final String TAG = "MinPriorityThreadPool";
	private static final int MAX_THREAD_COUNT = 1;
	private static volatile MinPriorityThreadPool instance;
	
    public static MinPriorityThreadPool getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (MinPriorityThreadPool.class) {
            if (instance == null) {
                instance = new MinPriorityThreadPool();
            }
        }
        return instance;

    }
    
    /**
     * submit one job.
     * @param job
     */
    public static synchronized void submit(Job job) {
    	MinPriorityThreadPool.getInstance().put(job);
    }

    public static synchronized void close() {
        MinPriorityThreadPool pool = instance;
        if (pool == null) {
            return;
        }
        instance = null;
        pool.purge();
        pool.shutdown();
    }

	private MinPriorityThreadPool() {
		super(MAX_THREAD_COUNT, MAX_THREAD_COUNT, 0L, Thread.MIN_PRIORITY);
	}
}
