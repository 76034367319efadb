/*
 * Shows one dialog as a queued task and holds the task thread until that dialog is dismissed.
 * run() posts the show calls to the UI thread, first to the manager listener and then to the
 * dialog's own listener. It then waits on the calling thread until isDismiss is set, sleeps
 * intervalTime and returns, so the next task can start. Dismissal comes through onDismiss() or
 * from a failure while showing.
 */
package com.obvadex.renren.android.common.task;

import com.obvadex.renren.android.common.listeners.ActionDialogListener;
import com.obvadex.renren.android.common.listeners.ActionDialogManagerListener;

/**
 * 弹窗任务（可以等待外部停止当前任务）
 */
public class DialogWindowTask extends BaseTask
		implements com.obvadex.renren.android.common.listeners.DismissResultListener {

	private ActionDialogManagerListener managerListener;
	private ActionDialogListener actionDialogListener;
	/**
	 * Volatile because these flags are written by the UI thread or the dismiss caller and read by
	 * the task thread.
	 */
	private volatile boolean isShowNextDialog = false;
	private volatile boolean isDismiss = false;
	private int intervalTime = 0;

	/**
	 * 弹窗任务的构造
	 * 
	 * @param priority
	 * @param actionDialogListener 当前任务具体的显示弹窗
	 */
	public DialogWindowTask(int priority, ActionDialogListener actionDialogListener) {
		this.actionDialogListener = actionDialogListener;
		setPriority(priority);
		setIntervalTime(0);
	}

	/**
	 * 设置每个弹窗的间隔时间（秒）
	 * 
	 * @param value
	 */
	private void setIntervalTime(int value) {
		// Converts seconds to the milliseconds Thread.sleep expects, e.g. 2 becomes 2000.
		intervalTime = value * 1000;
	}

	@Override
	public void run() {
		super.run();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (managerListener != null) {
						managerListener.showActionDialog(DialogWindowTask.this);
					}
					if (actionDialogListener != null) {
						actionDialogListener.showActionDialog(DialogWindowTask.this);
					}
				} catch (Throwable e) {
					// Marks the task dismissed so the wait loop below can end even though the
					// dialog never appeared.
					dismissWindow();
					e.printStackTrace();
				}
			}
		});
		try {
			// Keeps checking until a dismissal sets isDismiss, then pauses intervalTime before
			// letting run() return.
			while (!isShowNextDialog) {
				if (isDismiss) {
					Thread.sleep(intervalTime);
					isShowNextDialog = true;
				}
			}
		} catch (InterruptedException e) {
			// An interrupt ends the wait at once and skips the remaining interval.
			isShowNextDialog = true;
		}
	}

	/**
	 * 消失弹窗 并让任务结束
	 */
	private void dismissWindow() {
		isDismiss = true;
		if (managerListener != null) {
			managerListener.dismissActionDialog(this);
		}
	}

	public void setManagerListener(ActionDialogManagerListener managerListener) {
		this.managerListener = managerListener;
	}

	@Override
	public void onDismiss() {
		dismissWindow();
	}

	public interface DismissResultListener {
		void onDismiss();
	}
}
