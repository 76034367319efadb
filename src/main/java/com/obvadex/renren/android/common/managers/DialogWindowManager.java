package com.obvadex.renren.android.common.managers;

import com.obvadex.renren.android.common.listeners.ActionDialogListener;
import com.obvadex.renren.android.common.listeners.ActionDialogManagerListener;
import com.obvadex.renren.android.common.task.DialogWindowTask;
import com.obvadex.renren.android.common.task.TaskQueue;

/**
 * 弹窗队列：一次只显示一个弹窗，优先级高的先显示，前一个消失后才显示下一个
 */
public class DialogWindowManager implements ActionDialogManagerListener {

    private static DialogWindowManager instance;

    private TaskQueue taskQueue;
    private DialogWindowTask showingTask;

    public static synchronized DialogWindowManager instance() {
        if (instance == null) {
            instance = new DialogWindowManager();
        }
        return instance;
    }

    public synchronized void addWindowToQueue(int priority, ActionDialogListener listener) {
        if (taskQueue == null) {
            taskQueue = new TaskQueue();
            taskQueue.start();
        }
        DialogWindowTask task = new DialogWindowTask(priority, listener);
        task.setManagerListener(this);
        taskQueue.add(task);
    }

    public DialogWindowTask getShowingTask() {
        return showingTask;
    }

    @Override
    public void showActionDialog(DialogWindowTask task) {
        showingTask = task;
    }

    @Override
    public void dismissActionDialog(DialogWindowTask task) {
        if (showingTask == task) {
            showingTask = null;
        }
    }

    /** Drops the waiting dialogs (on logout); a shown dialog stays until it is closed. */
    public synchronized void release() {
        if (taskQueue != null) {
            taskQueue.stop();
            taskQueue = null;
        }
        showingTask = null;
    }
}
