/*
 * Runs background work on one process-wide pool whose thread count is fixed by the core count.
 * Tasks wait in an unbounded queue, and idle threads, core ones included, end after 30 seconds.
 */
package com.obvadex.renren.android.base.managers;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's pool for background work; queued work that has not started can be taken back.
 */
public class ThreadManager {

    private static final ThreadManager MANAGER = new ThreadManager();

    private final ThreadPoolExecutor mExecutor;

    private ThreadManager() {
        // At least two threads. For example, 1 core gives 2 threads and 8 cores give 8.
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        final AtomicInteger count = new AtomicInteger();
        mExecutor = new ThreadPoolExecutor(cores, cores, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // The counter lives across calls, so threads are numbered ThreadManager-1,
                // ThreadManager-2 and on.
                Thread thread = new Thread(r, "ThreadManager-" + count.incrementAndGet());
                // One below normal, so background work yields to the UI thread.
                thread.setPriority(Thread.NORM_PRIORITY - 1);
                return thread;
            }
        });
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static ThreadManager getManager() {
        return MANAGER;
    }

    public void execute(Runnable task) {
        if (task != null) {
            // A null task is ignored.
            mExecutor.execute(task);
        }
    }

    /** Takes back the task if it has not started yet. */
    public void remove(Runnable task) {
        if (task != null) {
            // The executor's boolean result is dropped, so the caller cannot tell whether the task
            // was still queued.
            mExecutor.remove(task);
        }
    }
}
