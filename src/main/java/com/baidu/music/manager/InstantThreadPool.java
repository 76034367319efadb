/*
 * Hands out one shared pool of four threads running at one step below the highest thread priority,
 * for jobs that should not wait behind slower work.
 */
package com.baidu.music.manager;

/**
 * Short jobs that must start at once.
 */
public class InstantThreadPool extends ThreadPool {

    private static final int THREAD_COUNT = 4;
    private static InstantThreadPool instance;

    private InstantThreadPool() {
        // Core and maximum are both four and the queue is unbounded, so a fifth job waits for a
        // free thread.
        super(THREAD_COUNT, THREAD_COUNT, 0L, Thread.MAX_PRIORITY - 1);
    }

    public static synchronized InstantThreadPool getInstance() {
        if (instance == null) {
            instance = new InstantThreadPool();
        }
        return instance;
    }

    public static synchronized void close() {
        if (instance == null) {
            return;
        }
        instance.purge();
        instance.shutdown();
        instance = null;
    }
}
