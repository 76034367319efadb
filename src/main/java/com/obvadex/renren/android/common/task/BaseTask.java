package com.obvadex.renren.android.common.task;

import android.os.Handler;
import android.os.Looper;

/**
 * 任务基类：按优先级（大者先）排序，同优先级按加入顺序执行
 */
public class BaseTask implements ITask {

	private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

	private int priority;
	private int sequence;

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public void run() {
	}

	@Override
	public int getSequence() {
		return sequence;
	}

	@Override
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	protected void runOnUiThread(Runnable runnable) {
		UI_HANDLER.post(runnable);
	}

	@Override
	public int compareTo(ITask another) {
		if (priority != another.getPriority()) {
			return priority > another.getPriority() ? -1 : 1;
		}
		return sequence < another.getSequence() ? -1 : (sequence == another.getSequence() ? 0 : 1);
	}
}
