/*
 * Callbacks that report video composition progress and whether it stopped, succeeded or failed.
 */
package com.obvadex.renren.android.video;

/**
 * 视频合成进度回调
 */
public interface IVideoComposeListener {

	public void onVideoProductProgress(int progress);

	public void onVideoProductStop();

	public void onVideoProductSuccess();

	public void onVideoProductFail();
}
