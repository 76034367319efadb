/*
 * Queues HTTP requests onto a background thread. Each GetInstance call builds a new manager with
 * its own SingleTaskTimer, so requests share a thread only when they are added through the same
 * manager. AddHttpRequst wraps the request in a NetTask, schedules it with no delay, and returns
 * the task so the caller can cancel it.
 */
package com.obvadex.renren.android.soundUGCPublisher;

import android.content.Context;

public class Net_TaskManager {

	/***
	 * 创建方法
	 * 
	 * @param context
	 * @return
	 */
	public static Net_TaskManager GetInstance(Context context) {
		return new Net_TaskManager(context);
	}

	private Context context;
	private ParentTimer timer;

	private Net_TaskManager(Context context) {
		this.context = context;
		timer = new SingleTaskTimer();
	}


	/***
	 * 
	 * @param updata
	 *            回调类
	 * @param request
	 *            请求数据
	 * @return 返回NetTask
	 */
	public synchronized NetTask AddHttpRequst(NetMessageUpdata updata,
			Http_RequestData request) {
		NetTask task = new NetTask(updata, request, context);
		timer.schedule(task);
		return task;
	}

	/***
	 * 释放线程
	 */
	public void Destory() {
		if (timer == null)
			return;
		timer.close();
	}
}
