/*
 * Runs doInBackground off the main thread and delivers progress and the result to callbacks on the
 * main thread. Each task wraps its work in a FutureTask whose done() posts finish() to a
 * main-looper Handler, so onPostExecute or onCancelled runs there and the status becomes FINISHED
 * afterwards. A task moves through PENDING, RUNNING and FINISHED once. executeOnExecutor must be
 * called only once per task, and the params it stores are read by the background call.
 */
package com.obvadex.renren.android.gallery;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work with results on the main thread, like the platform AsyncTask, with the same
 * executors on every API level: execute() runs tasks one at a time (SERIAL_EXECUTOR), and
 * DUAL_THREAD_EXECUTOR runs at most two at once (for image loading).
 */
public abstract class AsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    /**
     * Worker threads are named with a counter starting at 1 and run one step below normal
     * priority.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    };

    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);

    public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2, THREAD_FACTORY);

    public static final Executor SERIAL_EXECUTOR = new Executor() {
        private final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        private Runnable mActive;

        @Override
        public synchronized void execute(final Runnable r) {
            // Each task is wrapped so that, when it returns or throws, the next queued one is
            // started; this chains the tasks one after another on the pool.
            mTasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // mActive is null only when nothing is running, so the first task starts at once and
            // later ones wait for the chain.
            if (mActive == null) {
                scheduleNext();
            }
        }

        private synchronized void scheduleNext() {
            // An empty queue leaves mActive null, which lets the next execute() start right away.
            if ((mActive = mTasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(mActive);
            }
        }
    };

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final FutureTask<Result> mFuture;
    private volatile Status mStatus = Status.PENDING;
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Written before the executor receives mFuture; submitting to an Executor makes the write
     * visible to the thread that runs call().
     */
    private Params[] mParams;

    public AsyncTask() {
        mFuture = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground(mParams);
            }
        }) {
            @Override
            protected void done() {
                Result result = null;
                try {
                    // A cancelled or interrupted task finishes with a null result. An exception
                    // from doInBackground is rethrown on the thread running done(), and no
                    // callback is posted.
                    result = get();
                } catch (InterruptedException | CancellationException e) {
                    result = null;
                } catch (ExecutionException e) {
                    throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
                }
                final Result r = result;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(r);
                    }
                });
            }
        };
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    public final Status getStatus() {
        return mStatus;
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled, so finish() sees it and calls
        // onCancelled instead of onPostExecute.
        mCancelled.set(true);
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // A task can run only once: a second call, even after the task has finished, throws.
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + mStatus);
        }
        mStatus = Status.RUNNING;
        // onPreExecute runs on the calling thread before the work is queued.
        onPreExecute();
        mParams = params;
        exec.execute(mFuture);
        return this;
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        // Progress published after cancel() is dropped; otherwise it is posted to the main thread.
        if (!isCancelled()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        // The status changes to FINISHED only after the callback returns.
        mStatus = Status.FINISHED;
    }
}
