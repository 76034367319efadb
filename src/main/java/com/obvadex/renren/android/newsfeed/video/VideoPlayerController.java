/*
 * Plays feed videos through one shared MediaPlayer held by a lazily created singleton. play()
 * looks up a cached URL for the ugc id, and if none is cached it asks VideoURLLoader, whose
 * fetchedUrl callback caches the URL and re-enters play() only if that id is still the latest
 * click. With a URL and a Surface from the player view (TextureView on API 14+, SurfaceView
 * below), play() creates, toggles, or rebuilds the player through resetMediaPlayer, which prepares
 * asynchronously and starts on prepare. mState, mLastPlayedId and nowClickedUgcId are shared by
 * play, the MediaPlayer listeners and the stop paths. Events reach the registered
 * MediaplayerCallback, and list scrolling stops a video whose registered row leaves view.
 */
package com.obvadex.renren.android.newsfeed.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.SupportPhoneMode;
import com.obvadex.renren.android.utils.Methods;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频的播放器
 */
public class VideoPlayerController implements VideoURLLoader.OnUrlFetched,SupportPhoneMode {

	/**
	 * On API 14+ the texture listener is built here because getSurface casts mSHCallback to that
	 * listener type on every call; the controller also registers itself to receive URL fetch
	 * results.
	 */
	private VideoPlayerController() {
		if (greatThan14()) {
			createTextureCallback();
		}
		mUrlLoader = new VideoURLLoader();
		mUrlLoader.setUrlFetcher(this);
	}

	public static final String tag = "shortVideo";
	public static final  String TAG = VideoPlayerController.class.getSimpleName();
	/**
	 * Zero-length array used only as the monitor for lazy singleton creation.
	 */
	private static final Object[] mLock = new Object[0];
	/**
	 * Set while switching to a different video so the first-frame callback does not report a start
	 * early; cleared by onPrepared and onError.
	 */
	private boolean isPlayingAnother = false;
	/**
	 * Runs stop/release of a player that was still preparing, off the calling thread.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();

	public enum PlayingState {
		IDLE, LOADING, PLAYING, PAUSING, COMPLETED
	}

	/**
	 * progress and secondaryProgress are interface constants, implicitly static final with value
	 * 0; every method receives the ugc id the event concerns.
	 */
	public interface MediaplayerCallback {
		int progress = 0;
		int secondaryProgress = 0;

		void onCompletion(long ugcId);

		void onDownloadProgress(long ugcId, int progress);

		void onError(long ugcId);

		void onPlayingLoading(long ugcId);

		void onPlayingStart(long ugcId);

		void onPlayingPaused(long ugcId);

		void onPlayingStop(long ugcId);

		void onPrepared(long ugcId);

		void onSizeChanged(long ugcId);

		void onStoped(long ugcId);
	}

	private static VideoPlayerController mController = null;

	public static final VideoPlayerController getInstance() {
		synchronized (mLock) {
			if (mController == null) {
				mController = new VideoPlayerController();
			}
			return mController;
		}
	}

	public MediaPlayer mMediaPlayer;
	private View mPlayerView;
	private VideoURLLoader mUrlLoader;
	private Object mSHCallback;
	private Surface mSurface;

	/**
	 * URL per ugc id, filled by fetchedUrl so that replaying the same id skips the loader.
	 */
	private android.util.LongSparseArray<String> mUrlCachedArray = new android.util.LongSparseArray<String>();
	/**
	 * Adapter position per ugc id, written by registePosition, read by OnListScroll and cleared by
	 * stop.
	 */
	private android.util.LongSparseArray<Integer> mPosionArray = new android.util.LongSparseArray<Integer>();
	/**
	 * Connects the SquareRectView seek bar and network lock to the player; a new instance is
	 * registered on each prepare.
	 */
	class ControllerLayoutListener implements VideoLayoutListener {

		@Override
		public void onSeekBarStopTrackingTouch(int progress) {
			// Seeking is allowed only after preparation; progressTracking keeps the target so
			// progress updates can ignore stale positions.
			if (mMediaPlayer != null
					&& mState != PlayingState.IDLE
					&& mState != PlayingState.LOADING) {
				progressTracking = progress;
				mMediaPlayer.seekTo(progress);
			}
		}

		@Override
		public void handleSeekBarProgress(int progress) {
			if (mMediaPlayer == null)
				return;
			if (mState == PlayingState.PLAYING && !videoLayout.getSeekBarIsPressed()) {
				try {
					int curPosition = mMediaPlayer.getCurrentPosition();
					// Right after a seek the player can still report the old position; e.g.
					// seeking to 30000 while it reports 28000 leaves the bar alone until the
					// position reaches 30000.
					if (curPosition >= progressTracking) {// 在拖动进度条时，播放器自带不准的squareRectTime
						videoLayout.setPlayingProgress(curPosition);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		int progressTracking;

		@Override
		public void handleNetworkLocked(boolean lock) {
			// When the layout reports lock=true, a paused player is resumed.
			if (mMediaPlayer != null && lock && mState == PlayingState.PAUSING) {
				mMediaPlayer.start();
				mState = PlayingState.PLAYING;
			}
		}

		@Override
		public int getMediaPlayerPosition() {
			if (mMediaPlayer != null && (mState == PlayingState.PAUSING || mState == PlayingState.PLAYING)) {
				return mMediaPlayer.getCurrentPosition();
			}
			// -1 means no valid position because the player is absent, loading or idle.
			return -1;
		}
	}

	public void setVideoLayout(SquareRectView videoLayout) {
		this.videoLayout = videoLayout;
	}

	@SuppressLint("NewApi")
	private void createTextureCallback() {
		// onSurfaceTextureUpdated fires per rendered frame; the first frame of a new play request
		// reports onPlayingStart and sets PLAYING, then isNewVideo=false keeps it from repeating.
		mSHCallback = new TextureView.SurfaceTextureListener() {

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
				if (isNewVideo && !isPlayingAnother && mMediaCallback != null && mState != PlayingState.PAUSING) {
					Log.d(tag, " onplaying start from updated");
					Methods.logInfo("lee","onSurfaceTextureUpdated... " );
					mMediaCallback.onPlayingStart(mLastPlayedId);
					mState = PlayingState.PLAYING;
					isNewVideo = false;
				}
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2) {
			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
				// Returning true lets the TextureView release its SurfaceTexture itself.
				return true;
			}

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture arg0, int arg1, int arg2) {
			}
		};

	}

	public void play(long ugcid, long uid, View playerVief, long sourceId, SquareRectView videoLayout) {
		this.videoLayout = videoLayout;
		play(ugcid, uid, playerVief, sourceId);
	}

	/**
	 * Id of the latest play request; async URL results and buffering reports are tied to it, and
	 * -1 means none.
	 */
	private long nowClickedUgcId = -1;

	public void play(long ugcid, long uid, View playerVief, long sourceId) {
		if (!supportPhoneMode()) {
			Methods.showToast("该机型不支持此格式视频",false);
			return;
		}
		nowClickedUgcId = ugcid;
		String url = mUrlCachedArray.get(ugcid);
		// Same view and same id means the tap toggles pause/resume instead of switching videos.
		boolean isSameVideo = mPlayerView == playerVief && ugcid == mLastPlayedId;
		// Set before any early return so the first frame after this request triggers the start
		// callback.
		isNewVideo = true;
		if (TextUtils.isEmpty(url)) {
			// If a fetch for this id is already running, nothing more is done; fetchedUrl will
			// call play() again.
			if (!mUrlLoader.isFecthingUrl(ugcid)) {// 避免重复请求下载
				if (mMediaCallback != null)   mMediaCallback.onPlayingLoading(ugcid);
				mUrlLoader.fetchUrl(ugcid, uid, playerVief, sourceId);
			}
			return;
		} 
			Methods.logInfo("VideoPlayercONTROLLER", " "+url);
			// While a video is preparing, further taps are ignored so the pending prepareAsync is
			// not disturbed.
			if (mState == PlayingState.LOADING || (videoLayout != null && videoLayout.isLocked)) { // 避免视频未解锁用户滑动到其他视频后，其他视频可以播放
				return;
			}
			VideoPlayerController.this.mPlayerView = playerVief;
			// Kept so the previous video's callback can be told it lost playback when switching.
			long previousId = mLastPlayedId;
			mLastPlayedId = ugcid;
			Surface surface = null;
			try {
				// Exceptions from obtaining the surface reset the state to IDLE and report a stop.
				surface = getSurface(playerVief);
			} catch (Exception e) {
				e.printStackTrace();
				mState = PlayingState.IDLE;
				if (mMediaCallback != null) mMediaCallback.onPlayingStop(ugcid);
				return;
			}

			// No surface yet: only the loading state is reported and playback is not started here.
			if (surface == null) {
				mState = PlayingState.LOADING;
				if (mMediaCallback != null) {
					mMediaCallback.onPlayingLoading(ugcid);
					Log.d(tag, "play loading_surface:" + ugcid);
				}
				return;
			}

			if (TextUtils.isEmpty(url)) {
				return;
			}

			gainAudioFocus();

			// A fresh player is prepared with isFistPlay=true so resetMediaPlayer reuses it rather
			// than releasing it.
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
				resetMediaPlayer(url, surface, true);
				return;
			}
			try {
				if (isSameVideo) { // 播放当前视频
					if (mState == PlayingState.PLAYING) {
						mMediaPlayer.pause();
						if (mMediaCallback != null) mMediaCallback.onPlayingPaused(mLastPlayedId);
						Log.d(tag, "pause playing");
						mState = PlayingState.PAUSING;
						abandonAudioFocus();
					} else {
						// IDLE means the player was stopped or failed, so it is rebuilt; any other
						// non-playing state resumes it.
						if (mState == PlayingState.IDLE) {
							resetMediaPlayer(url, surface, false);
						} else {
							mMediaPlayer.start();
							mState = PlayingState.PLAYING;
						}
					}
				} else { // 播放其他视频,mediaplayer仅仅播放一个视频，停止其他视频，放到releasethread去执行；其他视频放弃
					Log.d(tag, "playing another");
					isPlayingAnother = true;
					if (mMediaCallback != null) {
						mMediaCallback.onError(previousId);
					}

					// A player still preparing is handed to the executor for release; a prepared
					// one is stopped and released here; resetMediaPlayer then builds a new one.
					if (mState == PlayingState.LOADING && !videoLayout.isLocked) {
						handleRelease(mMediaPlayer);
						mMediaPlayer = null;
					} else if (mState != PlayingState.IDLE) {
						mMediaPlayer.stop();
						mMediaPlayer.release();
					}
					resetMediaPlayer(url, surface, false);
				}

			} catch (IllegalStateException e) {
				e.printStackTrace();
				resetMediaPlayer(url, surface, false);
			}
	}

	@SuppressLint("NewApi")
	private Surface getSurface(View playerVief) {
		if (playerVief == null)
			return null;
		if (greatThan14()) {
			TextureView textureView = (TextureView) playerVief;
			if (textureView.isAvailable()) {
				Methods.logInfo("lee","texture.isAvailable()..." );
			}
			textureView.setSurfaceTextureListener((TextureView.SurfaceTextureListener) mSHCallback);
			mSurface = new Surface(textureView.getSurfaceTexture());
			return mSurface;
		} else {
			SurfaceView surfaceView = (SurfaceView) playerVief;
			SurfaceHolder holder = surfaceView.getHolder();
			return holder.getSurface();
		}
	}

	@SuppressLint("NewApi")
	private void resetMediaPlayer(String url, Surface surface, boolean isFistPlay) {
		try {
			if (!isFistPlay) {
				if (mMediaPlayer != null) {
					mMediaPlayer.release();
				}
				mMediaPlayer = null;
				mMediaPlayer = new MediaPlayer();
			}
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.setSurface(surface);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingListener);
			mMediaPlayer.setOnPreparedListener(mActualPreparedListener);
			mMediaPlayer.setOnErrorListener(mOnErrorListener);
			mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
			mMediaPlayer.prepareAsync();
			// Stays LOADING until the first rendered frame sets PLAYING.
			mState = PlayingState.LOADING;
			if (mMediaCallback != null) {
				mMediaCallback.onPlayingLoading(nowClickedUgcId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mOnErrorListener.onError(mMediaPlayer, 0, 0);
		}
	}

	public void setCurrentClickUgcId( long currentUgcId) {
		this.nowClickedUgcId = currentUgcId;
	}

	/**
	 * 在拿到url后调用fetchUrl，fetchUrl回调到这个方法上
	 */
	@Override
	public void fetchedUrl(long ugcId, long uid, View playerView, String url, long sourceId) {
		// Caching first means the re-entered play() finds the URL and proceeds to playback.
		mUrlCachedArray.put(ugcId, url);
		needToPlay(ugcId, uid, playerView,sourceId);
	}

	private void needToPlay(long ugcId, long uid, View playerView, long sourceId) {
		// Drops the result if the user tapped a different video while the URL was loading.
		if (nowClickedUgcId != ugcId) {
			return;
		}
		play(ugcId, uid, playerView, sourceId);
	}

	/**
	 * The parameter shadows the field, so the captured instance is the one released and callers
	 * can null the field right away.
	 */
	private void handleRelease(final MediaPlayer mMediaPlayer) {
		if (mMediaPlayer != null) {
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					try {
						mMediaPlayer.stop();
						mMediaPlayer.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Stops the current video without clearing positions, last id or callback; used when a new
	 * callback replaces an active one.
	 */
	private void stopWithOutClearResource() {
		try {
			Log.d(tag, "stop()");

			if (mMediaPlayer != null) {
				if (mMediaCallback != null) {
					mMediaCallback.onStoped(mLastPlayedId);
					mMediaCallback.onPlayingStop(mLastPlayedId);
				}
				// A preparing player is released on the executor unless the layout is locked.
				if (mState == PlayingState.LOADING && (videoLayout == null || !videoLayout.isLocked)) {
					handleRelease(mMediaPlayer);
					mMediaPlayer = null;
				} else if (mState != PlayingState.IDLE) {
					mMediaPlayer.stop();
					mMediaPlayer.release();
				}
			}
		} catch (IllegalStateException e) {
			if (mMediaCallback != null) {
				mMediaCallback.onStoped(mLastPlayedId);
			}
			mMediaPlayer = null;
			mState = PlayingState.IDLE;
		}

		mState = PlayingState.IDLE;
	}

	private MediaplayerCallback mMediaCallback;

	/**
	 * Used when the preparing video scrolls out of view: releases the player off-thread and also
	 * drops the callback and the clicked id.
	 */
	private void scrollInPreparingState() {
		try {
			Log.d(tag, "stopInPreparingState()");

			if (mMediaPlayer != null) {
				if (mMediaCallback != null) {
					mMediaCallback.onError(mLastPlayedId);
					mMediaCallback.onStoped(mLastPlayedId);
				}
				handleRelease(mMediaPlayer);
				mMediaPlayer = null;
			}
		} catch (IllegalStateException e) {
			if (mMediaCallback != null) {
				if (mMediaCallback != null) {
					mMediaCallback.onError(mLastPlayedId);
					mMediaCallback.onStoped(mLastPlayedId);
				}
				mMediaPlayer = null;
			}
		}
		mMediaCallback = null;
		mState = PlayingState.IDLE;
		nowClickedUgcId = -1;
	}
	/**
	 * Used when a prepared video scrolls away: stops and releases synchronously, keeping the
	 * callback registered.
	 */
	public void scrollInOtherState() {
		try {
			Log.d(tag, "scrollInOtherState()");

			if (mMediaPlayer != null) {
				if (mMediaCallback != null) {
					mMediaCallback.onError(mLastPlayedId);
					mMediaCallback.onStoped(mLastPlayedId);
				}
				mMediaPlayer.stop();
				mMediaPlayer.release();
			}
		} catch (IllegalStateException e) {
			if (mMediaCallback != null) {
				mMediaCallback.onError(mLastPlayedId);
				mMediaCallback.onStoped(mLastPlayedId);
			}
			mMediaPlayer = null;
		}
		mState = PlayingState.IDLE;
		nowClickedUgcId = -1;
	}

	/**
	 * Full reset: besides stopping, forgets the last id, registered positions, the callback and
	 * the clicked id, and releases audio focus.
	 */
	public void stop() {
		Log.d(tag, "stop()");
		if (mMediaCallback != null) {
			mMediaCallback.onError(mLastPlayedId);
			mMediaCallback.onStoped(mLastPlayedId);
		}
		try {
			if (mMediaPlayer != null) {
				if (mState == PlayingState.LOADING) {
					handleRelease(mMediaPlayer);
					mMediaPlayer = null;
				} else if (mState != PlayingState.IDLE) {
					mMediaPlayer.stop();
					mMediaPlayer.release();
				}
			}
		} catch (IllegalStateException e) {
			if (mMediaCallback != null) {
				mMediaCallback.onError(mLastPlayedId);
				mMediaCallback.onStoped(mLastPlayedId);
			}
		}

		mState = PlayingState.IDLE;
		mLastPlayedId = -1;
		mPosionArray.clear();
		mMediaPlayer = null;
		mMediaCallback = null;
		nowClickedUgcId = -1;
		abandonAudioFocus();
	}

	/**
	 * Acts only while the player is actually playing; an illegal-state failure is ignored.
	 */
	public void pause() {
		try {
			Log.d(tag, "pause()");
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				mState = PlayingState.PAUSING;
				abandonAudioFocus();
				if (mMediaCallback != null)
					mMediaCallback.onPlayingPaused(mLastPlayedId);
			}
		} catch (IllegalStateException e) {
		}
	}

	/**
	 * Returning false makes MediaPlayer also invoke the completion listener, which releases the
	 * player.
	 */
	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Methods.logInfo("onError","onError" );
			if (mMediaCallback != null) {
				// State and layout are reset only when a callback is registered.
				mState = PlayingState.IDLE;
				if (videoLayout != null) videoLayout.onStopped();
				mMediaCallback.onError(mLastPlayedId);
			}
			isPlayingAnother = false;
			return false;
		}

	};

	/**
	 * Buffered percent is reported for the most recently clicked id.
	 */
	private MediaPlayer.OnBufferingUpdateListener mBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			Methods.logInfo("mBufferingListener","mBufferingListenermBufferingListenermBufferingListener " + percent );
			if (mMediaCallback != null) {
				mMediaCallback.onDownloadProgress(nowClickedUgcId, percent);
			}
		}

	};
	private SquareRectView videoLayout = null;
	public boolean isNewVideo = true;
	public PlayingState mState = PlayingState.IDLE;

	MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
			mVideoWidth = player.getVideoWidth();
			mVideoHeight = player.getVideoHeight();
			if (mVideoWidth != 0 && mVideoHeight != 0) {
				if (mMediaCallback != null)
					mMediaCallback.onSizeChanged(mLastPlayedId);
			}
		}
	};
	private int mVideoWidth;
	private int mVideoHeight;

	/**
	 * Playback starts as soon as preparation ends; PLAYING is set later by the first rendered
	 * frame, and the layout gets the duration and a new listener.
	 */
	private MediaPlayer.OnPreparedListener mActualPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			Methods.logInfo("lee","resetMediaPlayer @ setOnPreparedListener ... " );
			mMediaPlayer.start();
			if (mMediaCallback != null) {
				mMediaCallback.onPrepared(mLastPlayedId);
			}
			if (videoLayout != null) {
				videoLayout.setTotalTime(mMediaPlayer.getDuration());
				videoLayout.registerLayoutListener(new ControllerLayoutListener());
			}
			isPlayingAnother = false;
		}
	};
	private long mLastPlayedId = -1;

	/**
	 * Ids of 0 or below are ignored.
	 */
	public void registePosition(long ugcId, int position) {
		if (ugcId > 0)
			mPosionArray.put(ugcId, position);
	}

	/**
	 * arg1 is the first visible row and arg2 the visible count, both including headers; e.g.
	 * arg1=5, arg2=4, headerCount=1 gives rows 4..7, so a video at position 8 is stopped.
	 */
	public void OnListScroll(int arg1, int arg2, int headerCount) {
		int firstVisibleItem = arg1 - headerCount;
		// Clamped so header rows do not produce a negative first row.
		firstVisibleItem = firstVisibleItem < 0 ? 0 : firstVisibleItem;
		if (mMediaPlayer == null)
			return;
		Integer position = mPosionArray.get(mLastPlayedId);
		if (position != null) {
			int lastVisibleItem = arg1 - headerCount + arg2 - 1;
			Log.i("看看Item的位置", firstVisibleItem + "   " + position + "   " + lastVisibleItem + "   " + arg2);
			if (position < firstVisibleItem || position > lastVisibleItem) {
				Methods.logInfo(TAG,"mState "+mState);
				if (mState ==  PlayingState.LOADING) {
					scrollInPreparingState();
				} else if (mState != PlayingState.IDLE) {
					scrollInOtherState();
				} else if(mMediaCallback != null)
					mMediaCallback.onStoped(mLastPlayedId);
				// The position is removed so later scroll events do not stop the same video again.
				mPosionArray.delete(mLastPlayedId);
			}
		}
	}

	/**
	 * Replacing an active callback stops the current video first so the old callback gets its stop
	 * events.
	 */
	public void registerMediaCallback(MediaplayerCallback callback) {
		if (mMediaCallback != null
				&& mMediaCallback != callback
				&& mState != PlayingState.IDLE) {
			stopWithOutClearResource();
		}
		this.mMediaCallback = callback;
	}

    @Override
	public void fetchedUrlError(long ugcId, final View playerView, final long sourceId) {
		// Errors for a video the user no longer wants are ignored.
		if (nowClickedUgcId != ugcId) {
			return;
		}
		if (mMediaCallback != null)
		mMediaCallback.onPlayingStop(ugcId);
		mState = PlayingState.IDLE;
	}

	/**
	 * Releases and nulls the player on completion, so the next play() creates a new one; mState is
	 * left unchanged here.
	 */
	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mMediaCallback != null)
				mMediaCallback.onCompletion(mLastPlayedId);
			abandonAudioFocus();
			try {
				if (mMediaPlayer != null) {
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
			} catch (IllegalStateException e) {
				mMediaPlayer = null;
			}
		}

	};

	public static boolean greatThan14() {
		// ICE_CREAM_SANDWICH is API 14, the level where TextureView is used.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	@Override
	public boolean supportPhoneMode() {
		for (String phone : unsupportPhones) {
			if (phone.equalsIgnoreCase(Build.MODEL)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Focus is requested with no listener, so focus-loss events are not observed; abandoning with
	 * null matches that request.
	 */
	private void gainAudioFocus() {
		Context context = RenrenApplication.getContext();
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	private void abandonAudioFocus() {
		Context context = RenrenApplication.getContext();
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.abandonAudioFocus(null);
	}
}
