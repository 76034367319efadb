package com.obvadex.renren.android.soundUGCPublisher;

/**
 * Called on the timer thread that runs NetTask.MyRun, at most once per run.
 */
public interface NetMessageUpdata {
	/***
	 * 接收网络数据
	 * 
	 * @param data
	 * @param task
	 * @param tagSID
	 *            请求时传入的附带数据
	 */
	public void updataMessage(Http_ResponseData data, NetTask task,
			Object tagSID);

}
