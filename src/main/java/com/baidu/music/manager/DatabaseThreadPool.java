/*
 * Hands out one shared single-thread pool, so database jobs run one at a time in the order they
 * were queued.
 */
package com.baidu.music.manager;

/**
 * Database work of the SDK, one job at a time.
 */
public class DatabaseThreadPool extends ThreadPool {

    private static final int THREAD_COUNT = 1;
    private static DatabaseThreadPool instance;

    private DatabaseThreadPool() {
        super(THREAD_COUNT, THREAD_COUNT, 0L, Thread.NORM_PRIORITY);
    }

    public static synchronized DatabaseThreadPool getInstance() {
        if (instance == null) {
            instance = new DatabaseThreadPool();
        }
        return instance;
    }

    public static synchronized void close() {
        if (instance == null) {
            return;
        }
        // Cancelled tasks are purged first; shutdown still runs queued ones, and clearing the
        // field makes getInstance() build a new pool.
        instance.purge();
        instance.shutdown();
        instance = null;
    }
}
