package com.obvadex.renren.android.camera.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread and reports to a Callback on the main thread.
 */
public class ThreadHelper {

    /** What a background job reports: its result, that it finished, or why it failed. */
    public abstract static class Callback<T> {
        protected void onSuccess(T result) {
            onFinish();
        }

        protected void onFinish() {
        }

        protected void onFailure(Throwable e) {
        }
    }

    private static ThreadHelper sInstance;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public static synchronized ThreadHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadHelper();
        }
        return sInstance;
    }

    /** Runs the job in the background; its result or failure goes to the callback on the main thread. */
    public <T> void enqueueOnUiThread(final Callable<T> job, final Callback<T> callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = job.call();
                    mMain.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                } catch (final Exception e) {
                    mMain.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(e);
                            }
                        }
                    });
                }
            }
        });
    }
}
