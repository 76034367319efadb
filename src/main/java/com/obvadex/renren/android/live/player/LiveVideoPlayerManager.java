/*
 * Declares what a video player wrapper offers. Setters supply the activity, parent view, bundle,
 * handler, play URL, callbacks and source state. It also has init, a SurfaceView getter and
 * playback control such as start, pause, resume, seek, reload, rotate and destroy. Queries cover
 * duration, position, play state, buffering and video size. The interface holds no state and fixes
 * no call order, so any needed sequence is set by each implementation.
 */
package com.obvadex.renren.android.live.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;

import com.obvadex.renren.android.live.VideoCallback;

/**
 * 主要用来封装视频处理
 */
public interface LiveVideoPlayerManager {

	public void startVideo();

	public void resumeVideo();

	public void pauseVideo();

	public void destroy();

	public long getDurationForVOD();

	public long getCurrentPosition();

	public void seekTo(long time);

	public int getCurrentPlayState();

	public boolean checkCurrentStateIsBufferStart();

	public void releaseVideoSurface();

	public boolean isNeedPlay();

	public void reload();

	public boolean isPlaying();

	public void setCurrentRetryState(ReTryState retryState);

	public int getVideoWidth();

	public int getVideoHeight();

	public int getVideoSizeInfo();

	public void rotate();

	public void setActivity(Activity value);

	public void setParentView(View view);

	public void setBundle(Bundle value);

	public void setHandler(Handler handler);

	public void setPlayUrl(String playUrl);

	public String getPlayUrl();

	public void setVideoCallback(VideoCallback videoCallback);

	public void setSourceState(int state);

	public void init();

	public SurfaceView getSurfaceView();

	public void setIsNeedPlay(boolean value);

	public void onConfigurationChanged();

	public void switchVideoScalingMode(boolean isFullScreenMode);

	void setOnVideoInfoGetListener(VideoInfoGetListener onVideoInfoGetListener);
}
