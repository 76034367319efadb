/*
 * Hands out one shared pool of three normal-priority threads; submit() creates it on first use and
 * queues the job with its timeout check.
 */
package com.baidu.music.manager;

/**
 * The default pool of {@link Job}s (Job.start uses it).
 */
public class JobManager extends ThreadPool {

    private static final int THREAD_COUNT = 3;
    private static JobManager instance;

    private JobManager() {
        super(THREAD_COUNT, THREAD_COUNT, 0L, Thread.NORM_PRIORITY);
    }

    public static synchronized JobManager getInstance() {
        if (instance == null) {
            instance = new JobManager();
        }
        return instance;
    }

    /**
     * Null or cancelled jobs are dropped by put() without being queued.
     */
    public static void submit(Job job) {
        getInstance().put(job);
    }
}
