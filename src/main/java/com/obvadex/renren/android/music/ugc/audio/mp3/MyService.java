/*
 * Runs one ServiceTask at a time on a single-thread executor. startService submits the task and
 * keeps its Future, stopService sets the task's own stop flag and then interrupts it, and
 * onDestory also shuts the executor down.
 */
package com.obvadex.renren.android.music.ugc.audio.mp3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MyService {

    private ExecutorService mServiceThread;

    public final String TAG = MyService.class.getName();

    private ServiceTask mTask;

    private Future future;

    /**
     * init the pthread
     */
    public MyService() {
        mServiceThread = Executors.newSingleThreadExecutor();
    }

    /**
     * start {@link ServiceTask}
     *
     * @param task
     */
    public void startService(ServiceTask task) {
        // onDestory sets the executor to null, so a start after it creates a new one.
        if (mServiceThread == null) {
            mServiceThread = Executors.newSingleThreadExecutor();
        }
        // Both fields are overwritten, so stopService reaches only the most recently started task.
        mTask = task;
        future = mServiceThread.submit(mTask);

    }

    /**
     * stop {@link ServiceTask}
     */
    public void stopService() {
        if (future == null && mTask == null) {
            return;
        }
        if (mTask != null) {
            // The stop flag is set before the interrupt, so a task that wakes from the interrupt
            // already sees it.
            mTask.onStopService();
            mTask = null;
        }
        if (future != null) {
            future.cancel(true);
            future = null;
        }
    }

    /**
     * 使用完毕后调用，停止该线程
     */
    public void onDestory() {
        stopService();
        if (mServiceThread == null) {
            return;
        }
        // shutdownNow interrupts any task that is still running.
        mServiceThread.shutdownNow();
        mServiceThread = null;
    }


    /**
     * Service task
     */
    public interface ServiceTask extends Runnable {

        /**
         * called by stop service
         */
        void onStopService();
    }
}
