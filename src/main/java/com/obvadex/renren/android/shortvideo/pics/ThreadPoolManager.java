/*
 * Queues tasks in a shared list and hands them to a fixed executor through one poller thread.
 * addAsyncTask appends and wakes the poller, which picks by type and executes. Tasks added before
 * start wait in the list. stop clears pending tasks and shuts the pool, and since it resets
 * mRunning, a later start builds a fresh pool and poller.
 */
package com.obvadex.renren.android.shortvideo.pics;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs queued ThreadPoolTasks on a fixed pool of poolSize threads. Type TYPE_FIFO takes the
 * oldest task first, TYPE_LIFO the newest (the frames just scrolled into view).
 */
public class ThreadPoolManager {

    public static final int TYPE_FIFO = 0;
    public static final int TYPE_LIFO = 1;

    private final int mType;
    private final int mPoolSize;
    private final LinkedList<ThreadPoolTask> mTasks = new LinkedList<>();
    private ExecutorService mPool;
    private Thread mPoller;
    private volatile boolean mRunning;

    public ThreadPoolManager(int type, int poolSize) {
        // Any type other than TYPE_FIFO is treated as LIFO.
        mType = type == TYPE_FIFO ? TYPE_FIFO : TYPE_LIFO;
        // A size of zero or less falls back to one thread.
        mPoolSize = poolSize > 0 ? poolSize : 1;
    }

    public synchronized void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mPool = Executors.newFixedThreadPool(mPoolSize);
        mPoller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mRunning) {
                    ThreadPoolTask task;
                    synchronized (mTasks) {
                        // Rechecked after each wake, so spurious wakeups are harmless, and stop's
                        // notifyAll with mRunning false ends the wait.
                        while (mRunning && mTasks.isEmpty()) {
                            try {
                                mTasks.wait();
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                        if (!mRunning) {
                            return;
                        }
                        task = mType == TYPE_FIFO ? mTasks.removeFirst() : mTasks.removeLast();
                    }
                    // Copied locally because stop may null mPool concurrently. A task taken just
                    // as stop runs is then dropped.
                    ExecutorService pool = mPool;
                    if (pool != null && !pool.isShutdown()) {
                        pool.execute(task);
                    }
                }
            }
        }, "ThreadPoolManager");
        mPoller.start();
    }

    public void addAsyncTask(ThreadPoolTask task) {
        synchronized (mTasks) {
            mTasks.add(task);
            mTasks.notifyAll();
        }
    }

    public synchronized void stop() {
        mRunning = false;
        synchronized (mTasks) {
            mTasks.clear();
            mTasks.notifyAll();
        }
        if (mPool != null) {
            // shutdownNow interrupts tasks already running in the pool.
            mPool.shutdownNow();
            mPool = null;
        }
        mPoller = null;
    }
}
