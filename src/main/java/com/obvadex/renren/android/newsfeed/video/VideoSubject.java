/*
 * Declares integer codes for video list events and an observer interface whose notify sends one
 * code with a ugc id.
 */
package com.obvadex.renren.android.newsfeed.video;

/**
 * 视频列表活动中的相关事件
 */
public interface VideoSubject {
	int complete = 1;
	int paused = 2;
	int playing = 3;
	int loading = 4;
	int stop = 5;
	int downloading = 6;
	int prepared = 7;
	int stopped = 8;
	int error = -2;

	void registerObserver(VideoObserver o);

	void unRegisterObserver(VideoObserver o);

	void notify(int msg, Object ugcid);
}
