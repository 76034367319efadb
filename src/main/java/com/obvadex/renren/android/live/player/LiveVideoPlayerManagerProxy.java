/*
 * Wraps one LiveVideoPlayerManager chosen by the constructor's type and forwards every interface
 * call to it. The type also sets the public isKS flag; all playback state lives in the wrapped
 * object. Besides delegating, it exposes bundle key names, player mode codes and a static
 * beginPlay flag for other classes, and reads none of them itself. Only getPlayUrl checks for a
 * missing delegate; every other method assumes the constructor got a known type.
 */
package com.obvadex.renren.android.live.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.VideoCallback;

/**
 * 乐视和KS的代理类，根据传入的类型来控制
 */
public class LiveVideoPlayerManagerProxy implements LiveVideoPlayerManager {
	/**
	 * These are the values the constructor accepts. Any other number leaves
	 * mLiveVideoPlayerManager null, so every delegating method except getPlayUrl throws
	 * NullPointerException.
	 */
	public static final int LETV_TYPE = 0;
	public static final int KS_TYPE = 1;
	/**
	 * This is true only when built with KS_TYPE. LETV_TYPE leaves it false even though both types
	 * build the same implementation class.
	 */
	public boolean isKS = false;
	private static final String TAG = LiveVideoPlayerManagerProxy.class
			.getSimpleName();

	public static final String BUNDLE_KEY_VIDEOID = "videoId";
	public static final String BUNDLE_KEY_USERID = "userId";
	public static final String PLAY_ACTIONID = "actionId";
	public static final String PLAY_USERKEY = "userkey";
	public static final String PLAY_UUID = "uuid";
	public static final String PLAY_LIVEID = "liveid";
	public static final String PLAY_VUID = "vuid";
	public static final String PLAY_ISLETV = "isletv";
	public static final String PLAY_USEHLS = "usehls";
	public static final String PLAY_ISRTMP = "isrtmp";
	public static final String PLAY_PARAMS = "proxyParams";
	public static final String PLAY_MODE = "playMode";

	/**
	 * These mode codes are not final, so any class can reassign them at run time; this class never
	 * reads them.
	 */
	public static int PLAYER_VOD = 0x1004;
	public static int PLAYER_ACTION_LIVE = 0x1006;

	private LiveVideoPlayerManager mLiveVideoPlayerManager;

	/**
	 * Because it is static, every proxy instance shares one value; nothing in this class reads or
	 * writes it.
	 */
	public static boolean beginPlay = false;

	public LiveVideoPlayerManagerProxy(int playerType) {
		liveVideoPlayerManagerFactory(playerType);
	}

	/**
	 * The delegate is assigned as a side effect; the method always returns null, and the
	 * constructor ignores the result.
	 */
	private LiveVideoPlayerManager liveVideoPlayerManagerFactory(int playerType) {
		if (playerType == LETV_TYPE) {
			isKS = false;
			mLiveVideoPlayerManager = new LiveVideoPlayerManagerForKS();
		} else if (playerType == KS_TYPE) {
			isKS = true;
			mLiveVideoPlayerManager = new LiveVideoPlayerManagerForKS();
		}
		return null;
	}

	@Override
	public void setCurrentRetryState(ReTryState retryState) {
		mLiveVideoPlayerManager.setCurrentRetryState(retryState);
	}

	@Override
	public void setActivity(Activity value) {
		mLiveVideoPlayerManager.setActivity(value);
	}

	@Override
	public void setParentView(View view) {
		mLiveVideoPlayerManager.setParentView(view);
	}

	@Override
	public void setBundle(Bundle value) {
		mLiveVideoPlayerManager.setBundle(value);
	}

	@Override
	public void setHandler(Handler handler) {
		mLiveVideoPlayerManager.setHandler(handler);
	}

	@Override
	public void setVideoCallback(VideoCallback videoCallback) {
		mLiveVideoPlayerManager.setVideoCallback(videoCallback);
	}

	@Override
	public void setSourceState(int state) {

		mLiveVideoPlayerManager.setSourceState(state);
	}

	@Override
	public String getPlayUrl() {
		// Returns an empty string instead of throwing when no delegate was built, for example
		// after constructing with type 2.
		if (mLiveVideoPlayerManager != null) {
			return mLiveVideoPlayerManager.getPlayUrl();
		}
		return "";
	}

	@Override
	public void setPlayUrl(String playUrl) {
		mLiveVideoPlayerManager.setPlayUrl(playUrl);
		// Concatenating with an empty string makes a null URL log as the text null rather than
		// passing null to Log.v.
		Log.v(TAG, "" + playUrl);
	}

	@Override
	public void init() {
		mLiveVideoPlayerManager.init();
	}

	@Override
	public SurfaceView getSurfaceView() {
		return mLiveVideoPlayerManager.getSurfaceView();
	}

	@Override
	public void setIsNeedPlay(boolean value) {
		mLiveVideoPlayerManager.setIsNeedPlay(value);
	}

	@Override
	public void onConfigurationChanged() {
		mLiveVideoPlayerManager.onConfigurationChanged();
	}

	@Override
	public void startVideo() {
		mLiveVideoPlayerManager.startVideo();
	}

	@Override
	public void resumeVideo() {
		mLiveVideoPlayerManager.resumeVideo();
	}

	@Override
	public void pauseVideo() {
		mLiveVideoPlayerManager.pauseVideo();
	}

	@Override
	public void destroy() {
		mLiveVideoPlayerManager.destroy();
	}

	@Override
	public long getDurationForVOD() {
		return mLiveVideoPlayerManager.getDurationForVOD();
	}

	@Override
	public long getCurrentPosition() {
		return mLiveVideoPlayerManager.getCurrentPosition();
	}

	@Override
	public void seekTo(long time) {
		mLiveVideoPlayerManager.seekTo(time);
	}

	@Override
	public int getCurrentPlayState() {
		return mLiveVideoPlayerManager.getCurrentPlayState();
	}

	@Override
	public boolean checkCurrentStateIsBufferStart() {

		return mLiveVideoPlayerManager.checkCurrentStateIsBufferStart();

	}

	@Override
	public void releaseVideoSurface() {
		mLiveVideoPlayerManager.releaseVideoSurface();
	}

	@Override
	public boolean isNeedPlay() {
		return mLiveVideoPlayerManager.isNeedPlay();
	}

	@Override
	public void reload() {
		mLiveVideoPlayerManager.reload();
	}

	@Override
	public boolean isPlaying() {
		return mLiveVideoPlayerManager.isPlaying();
	}

	@Override
	public int getVideoWidth() {
		return mLiveVideoPlayerManager.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mLiveVideoPlayerManager.getVideoHeight();
	}

	@Override
	public void rotate() {
		mLiveVideoPlayerManager.rotate();
	}

    @Override
    public int getVideoSizeInfo() {
        return mLiveVideoPlayerManager.getVideoSizeInfo();
    }

    @Override
    public void switchVideoScalingMode(boolean isFullScreenMode) {
        mLiveVideoPlayerManager.switchVideoScalingMode(isFullScreenMode);
    }

    @Override
    public void setOnVideoInfoGetListener(VideoInfoGetListener onVideoInfoGetListener) {
        mLiveVideoPlayerManager.setOnVideoInfoGetListener(onVideoInfoGetListener);
    }

}
