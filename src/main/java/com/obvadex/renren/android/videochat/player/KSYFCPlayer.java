/*
 * Wraps the KSY media player behind the FCPlayer interface and turns its events into numbered
 * callbacks. A live URL is played through a local HTTP proxy (HttpServer), so the player is given
 * the proxy's local address and the proxy is given the real URL. A non-live URL goes to the player
 * directly. The constructor builds the player, sets its listeners and settings, and starts async
 * preparation. The surface callbacks keep the current SurfaceHolder, so updatePlayUrl can
 * re-attach the display after it resets the player.
 */
package com.obvadex.renren.android.videochat.player;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obvadex.renren.android.ui.view.LogMonitor;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import java.io.IOException;

public class KSYFCPlayer implements FCPlayer, SurfaceHolder.Callback, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnSeekCompleteListener {
	private static final String TAG = "KSYFCPlayer";
	private Activity mActivity;
	private KSYMediaPlayer mKSYMediaPlayer;
	private FCPlayerCallback mCallback;
	/**
	 * Stays null until a live URL is played; release() only frees it when it is set.
	 */
	private HttpServer mHlsProxy;
	/**
	 * The first port the proxy tries; startProxy moves it up by one after each failed start.
	 */
	private int mProxyPort = 9527;
	/**
	 * The address the player actually opens: the caller's URL for non-live playback, or the
	 * proxy's local address for live playback.
	 */
	private String mPlayUrl = "";
	/**
	 * Never reset, so every startProxy call in the lifetime of this object shares the same
	 * ten-attempt limit.
	 */
	private int mProxyRetryCount;
	/**
	 * Null while no surface exists; set by surfaceCreated and surfaceChanged, and read by
	 * updatePlayUrl.
	 */
	private SurfaceHolder mSurfaceHolder;

	public KSYFCPlayer(Activity activity, SurfaceView surfaceView, String playUrl, boolean isLive) {
		Log.d(TAG, String.format("init isLive = %s playUrl = %s", isLive, playUrl));
		LogMonitor.INSTANCE.log(String.format("KSYFCPlayer init isLive = %s playUrl = %s", isLive, playUrl));
		mActivity = activity;

        //监听Surface
		surfaceView.getHolder().addCallback(this);
		surfaceView.setKeepScreenOn(true);


		//1 创建播放器mKSYMediaPlayer
		mKSYMediaPlayer = new KSYMediaPlayer.Builder(mActivity).build();

		//2 设置事件监听
		mKSYMediaPlayer.setOnPreparedListener(this);
		mKSYMediaPlayer.setOnBufferingUpdateListener(this);
		mKSYMediaPlayer.setOnCompletionListener(this);
		mKSYMediaPlayer.setOnInfoListener(this);
		mKSYMediaPlayer.setOnVideoSizeChangedListener(this);
		mKSYMediaPlayer.setOnErrorListener(this);
		mKSYMediaPlayer.setOnSeekCompleteListener(this);

		//3 播放器参数设定，最大缓冲时间和超时设置。
		//需要在设置数据源以前调用
		initPlayerParams();

		if (isLive) {
			//启动代理
			startProxy(playUrl);
		} else {
			mPlayUrl = playUrl;
		}

		//4 设置数据源并准备播放
		try {
			// An IOException here is only printed, so no callback is sent and the player is never
			// prepared.
			mKSYMediaPlayer.setDataSource(mPlayUrl);
			mKSYMediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 设定播放器参数
	 */
	private void initPlayerParams() {
		mKSYMediaPlayer.setBufferTimeMax(3.0f);
		mKSYMediaPlayer.setTimeout(30, 30);
	}

	/**
	 * Points mPlayUrl at the local port before starting the proxy. On failure it retries one port
	 * higher, up to ten attempts in total. Starting at 9527, ports 9527 to 9536 are tried; after
	 * the tenth failure the count reaches 10 and no more attempts are made.
	 */
	private void startProxy(String playUrl) {
		mHlsProxy = new HttpServer(mActivity, mProxyPort);
		mPlayUrl = HttpServer.LOCAL_URL + ":" + mProxyPort;
		mHlsProxy.setUrl(playUrl);
		try {
			mHlsProxy.start();
		} catch (IOException e) {
			e.printStackTrace();
			mHlsProxy.release();
			mProxyRetryCount++;
			if (mProxyRetryCount < 10) {
				mProxyPort++;
				startProxy(playUrl);
			}
		}
	}

	@Override
	public void updatePlayUrl(String playUrl, boolean isLive, boolean isClearScreen) {
		Log.d(TAG, String.format("updatePlayUrl isLive = %s url = %s isClearScreen = %s", isLive, playUrl, isClearScreen));
		LogMonitor.INSTANCE.log(String.format("KSYFCPlayer updatePlayUrl isLive = %s url = %s isClearScreen = %s", isLive, playUrl, isClearScreen));
		// Non-live: the player opens the new URL directly.
		if (!isLive && !playUrl.equals(mPlayUrl)) {
			mPlayUrl = playUrl;
		}

		if (isLive) {
			if (mHlsProxy == null) {
				startProxy(playUrl);
			} else {
				// Live with a running proxy: only the proxy's upstream URL changes, and the player
				// keeps the same local address.
				mHlsProxy.reload(playUrl);
				mPlayUrl = HttpServer.LOCAL_URL + ":" + mProxyPort;
			}
		}

		// Clear-screen path: a full stop, reset and re-prepare. reset() returns the player to its
		// initial state, so the buffer and timeout settings are applied again before the new
		// source. The stored surface is attached again, because surfaceCreated will not fire for a
		// surface that already exists.
		if (isClearScreen) {
			if (isPlaying()) {
				Log.d(TAG, "updatePlayUrl: isPlaying");
				stop();
			}
			mKSYMediaPlayer.reset();
			initPlayerParams();

			try {
				mKSYMediaPlayer.setDataSource(mPlayUrl);
				mKSYMediaPlayer.prepareAsync();
				if (mSurfaceHolder != null) {
					Log.d(TAG, "updatePlayUrl: setDisplay");
					mKSYMediaPlayer.setDisplay(mSurfaceHolder);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A failed source is reported with the same type 5 that onError uses.
				notifyCallback(5);
			}
		} else {
			// Without a screen clear, the player reloads the URL in place and keeps its current
			// state.
			mKSYMediaPlayer.reload(mPlayUrl, true);
		}
	}

	@Override
	public void start() {
		Log.d(TAG, "start");
		LogMonitor.INSTANCE.log("KSYFCPlayer start");
		mKSYMediaPlayer.start();

	}

	@Override
	public void pause() {
		Log.d(TAG, "pause");
		LogMonitor.INSTANCE.log("KSYFCPlayer pause");
		mKSYMediaPlayer.pause();
	}

	@Override
	public void stop() {
		Log.d(TAG, "stop");
		LogMonitor.INSTANCE.log("KSYFCPlayer stop");
		mKSYMediaPlayer.stop();
	}

	@Override
	public void faseForward(long second) {
		LogMonitor.INSTANCE.log("KSYFCPlayer faseForward");
		// Clamped to the duration. For example, position 5000, offset 3000 and duration 6000 seek
		// to 6000.
		long time = mKSYMediaPlayer.getCurrentPosition() + second;
		if (time > mKSYMediaPlayer.getDuration()) {
			time = mKSYMediaPlayer.getDuration();
		}
		mKSYMediaPlayer.seekTo(time);
	}

	@Override
	public void rewind(long second) {
		LogMonitor.INSTANCE.log("KSYFCPlayer rewind");
		// Clamped at 0. For example, position 2000 with offset 5000 seeks to 0.
		long time = mKSYMediaPlayer.getCurrentPosition() - second;
		if (time < 0) {
			time = 0;
		}

		mKSYMediaPlayer.seekTo(time);
	}

	@Override
	public boolean isPlaying() {
		return mKSYMediaPlayer.isPlaying();
	}

	@Override
	public void release() {
		Log.d(TAG, "release");
		LogMonitor.INSTANCE.log("KSYFCPlayer release");
		mKSYMediaPlayer.release();
		if (mHlsProxy != null) {
			mHlsProxy.release();
		}
	}

	@Override
	public void setOnVCPlayerCallback(FCPlayerCallback callback) {
		mCallback = callback;
	}

	/**
	 * Does nothing until setOnVCPlayerCallback has been called, so events that arrive earlier are
	 * lost. Types used here: 0 prepared, 1 rendering start or reloaded (with duration), 2
	 * completion, 3 and 4 buffering start and end (with position), 5 error, 6 seek complete (with
	 * position).
	 */
	private void notifyCallback(int type, Object... obj) {
		if (mCallback != null) {
			mCallback.onFCPlayerCallback(type, obj);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		Log.d(TAG, "surfaceCreated");
		mSurfaceHolder = surfaceHolder;
		if (mKSYMediaPlayer != null) {
			mKSYMediaPlayer.setDisplay(surfaceHolder);
			mKSYMediaPlayer.setScreenOnWhilePlaying(true);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
		Log.d(TAG, "surfaceChanged");
		mSurfaceHolder = surfaceHolder;
		if (mKSYMediaPlayer != null && mKSYMediaPlayer.isPlaying()) {
			mKSYMediaPlayer.setVideoScalingMode(2);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		Log.d(TAG, "surfaceDestroyed");
		// Cleared so that updatePlayUrl does not attach a holder whose surface is gone.
		mSurfaceHolder = null;
		if (mKSYMediaPlayer != null) {
			mKSYMediaPlayer.setDisplay(null);
		}
	}

	@Override
	public void onPrepared(IMediaPlayer iMediaPlayer) {
		Log.d(TAG, "onPrepared playUrl = " + iMediaPlayer.getDataSource());
		Log.d(TAG, "onPrepared duration = " + iMediaPlayer.getDuration() + " ms");
		Log.d(TAG, "onPrepared videoWidth = " + iMediaPlayer.getVideoWidth());
		Log.d(TAG, "onPrepared videoHeight = " + iMediaPlayer.getVideoHeight());
		LogMonitor.INSTANCE.log("onPrepared duration = " + iMediaPlayer.getDuration() + " ms");
		//需要在prepareAsyn缓冲完毕后设置，centerCrop/fitCenter
		mKSYMediaPlayer.setVideoScalingMode(2);
		notifyCallback(0);
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
		Log.v(TAG, "onBufferingUpdate: percent = " + percent);
	}

	@Override
	public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
		Log.i(TAG, String.format("onVideoSizeChanged: width = %d height = %d", width, height));
		if (mKSYMediaPlayer != null) {
			mKSYMediaPlayer.setVideoScalingMode(2);
		}
	}

	@Override
	public void onCompletion(IMediaPlayer iMediaPlayer) {
		Log.d(TAG, "onCompletion");
		LogMonitor.INSTANCE.log("onCompletion");
		notifyCallback(2);
	}

	@Override
	public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
		Log.i(TAG, String.format("onInfo: what = %d extra = %d", what, extra));
		LogMonitor.INSTANCE.log(String.format("onInfo: what = %d extra = %d", what, extra));
		// The cases are named by the log text that each one writes; any other code is only logged.
		switch (what) {
			case 3:
				Log.d(TAG, "onInfo: MEDIA_INFO_VIDEO_RENDERING_START");
				LogMonitor.INSTANCE.log("MEDIA_INFO_VIDEO_RENDERING_START");
				notifyCallback(1, iMediaPlayer.getDuration());
				break;
			case 10002:
				Log.d(TAG, "onInfo: MEDIA_INFO_AUDIO_RENDERING_START");
				LogMonitor.INSTANCE.log("MEDIA_INFO_AUDIO_RENDERING_START");
				break;
			case 701://缓冲开始
				Log.d(TAG, "onInfo: MEDIA_INFO_BUFFERING_START");
				LogMonitor.INSTANCE.log("MEDIA_INFO_BUFFERING_START");
				notifyCallback(3, iMediaPlayer.getCurrentPosition());
				break;
			case 702://缓冲结束
				Log.d(TAG, "onInfo: MEDIA_INFO_BUFFERING_END");
				LogMonitor.INSTANCE.log("MEDIA_INFO_BUFFERING_END");
				notifyCallback(4, iMediaPlayer.getCurrentPosition());
				break;
			case 40020:
				Log.d(TAG, "onInfo: MEDIA_INFO_SUGGEST_RELOAD");
				LogMonitor.INSTANCE.log("MEDIA_INFO_SUGGEST_RELOAD");
				// On the player's reload suggestion the same mPlayUrl is reloaded, with the flag
				// false, unlike updatePlayUrl.
				mKSYMediaPlayer.reload(mPlayUrl, false);
				break;
			case 50001:
				Log.d(TAG, "onInfo: MEDIA_INFO_RELOADED duration = " + iMediaPlayer.getDuration() + " ms");
				LogMonitor.INSTANCE.log("MEDIA_INFO_RELOADED duration = " + iMediaPlayer.getDuration() + " ms");
				notifyCallback(1, iMediaPlayer.getDuration());
				break;

		}
		return false;
	}

	@Override
	public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
		Log.i(TAG, String.format("onError: what = %d extra = %d", what, extra));
		LogMonitor.INSTANCE.log(String.format("onError: what = %d extra = %d", what, extra));
		// Only these codes get a named log line, but every error reaches the callback as type 5.
		switch (what) {
			case 1:
				LogMonitor.INSTANCE.log("MEDIA_ERROR_UNKNOWN");
				break;
			case -10008:
				LogMonitor.INSTANCE.log("MEDIA_ERROR_TARGET_NOT_FOUND");
				break;
			case -1004:
				LogMonitor.INSTANCE.log("MEDIA_ERROR_IO");
				break;
			case -110:
				LogMonitor.INSTANCE.log("MEDIA_ERROR_TIMED_OUT");
				break;
		}
		notifyCallback(5);
		return false;
	}

	@Override
	public void onSeekComplete(IMediaPlayer iMediaPlayer) {
		Log.d(TAG, "onSeekComplete");
		LogMonitor.INSTANCE.log("onSeekComplete");
		notifyCallback(6, iMediaPlayer.getCurrentPosition());
	}
}
