package com.baidu.music.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs {@link Job}s on threads of one priority. A job still unfinished after its
 * {@link Job#getMaxTime()} is told so through {@link Job#onTimeOut()}.
 */
public class ThreadPool extends ThreadPoolExecutor {

    private static final Handler sTimeoutHandler = new Handler(Looper.getMainLooper());

    protected ThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, final int priority) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r);
                        thread.setPriority(priority);
                        return thread;
                    }
                });
    }

    /** Queues the job to run on this pool. */
    public void put(final Job job) {
        if (job == null || job.isCanceled()) {
            return;
        }
        job.setThreadPool(this);
        execute(job.getRunnable());
        sTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!job.isFinish() && !job.isCanceled()) {
                    job.onTimeOut();
                }
            }
        }, job.getMaxTime());
    }

    /** Takes the job off the queue if it has not started yet. */
    public void remove(Job job) {
        if (job != null) {
            remove(job.getRunnable());
        }
    }
}
