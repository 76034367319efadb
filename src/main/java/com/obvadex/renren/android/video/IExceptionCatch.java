/*
 * Callback that reports a video-related error as a text message.
 */
package com.obvadex.renren.android.video;

/**
 * 视频相关异常捕获
 */
public interface IExceptionCatch {

	public void onExceptionHappen(String msg);
}
