/*
 * Wraps an AudioPlayer behind a small playback API and passes its prepared, completion and error
 * callbacks on to the caller's own listeners. setDataSource resets the player, attaches the
 * internal callbacks, sets the source and prepares synchronously, marking the player initialized
 * on success; setDataSourceAsync starts an asynchronous prepare and leaves that flag to the
 * prepared callback. Three fields are shared across methods: mIsInitialized gates duration,
 * mHasError makes duration, position and seek return -1, and mStatus lets position report 0 after
 * stop. After an error the underlying AudioPlayer is reset, released and replaced with a new one.
 */
package com.baidu.music.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import com.baidu.utils.LogUtil;
import com.baidu.util.audiocore.AudioPlayer;

import java.io.IOException;

public class LocalPlayer {

	private static final String TAG = "LocalPlayer";

	/**
	 * Reassigned in mErrorListener, so each method reads whichever instance is current at call
	 * time.
	 */
	private AudioPlayer mMediaPlayer = new AudioPlayer();

	private OnPreparedListener mOnPreparedListener;

	private OnErrorListener mOnErrorListener;

	private OnCompletionListener mOnCompletionListener;

	/**
	 * True only after a prepare succeeds, set by setDataSource or mPreparedlistener; cleared by
	 * reset, release, failed setup and errors.
	 */
	private boolean mIsInitialized = false;

	/**
	 * Set only by mErrorListener and cleared by reset, which both data-source methods run first.
	 */
	private boolean mHasError = false;

	private Context mContext;

	/**
	 * Records the last requested transport action, not the player's real state; it is set even
	 * when the underlying call throws, and only position reads it.
	 */
	private int mStatus = NOT_STARTED;

	private static final int NOT_STARTED = 0;

	private static final int STOPPED = 1;

	private static final int PLAYING = 2;

	private static final int PAUSED = 3;

	public static interface OnPreparedListener {

		public void onPrepared();
	}

	public static interface OnErrorListener {

		/**
		 * The returned value becomes the result of the underlying AudioPlayer error callback.
		 */
		public boolean onError(int what, int extra);
	}

	public static interface OnCompletionListener {

		public void onCompletion();
	}

	/**
	 * @param context
	 *            The {@link Context} to use
	 */
	public LocalPlayer(Context context) {
		mContext = context;
		// Requests a PARTIAL_WAKE_LOCK wake mode on the player created with this object.
		mMediaPlayer.setWakeMode(mContext, PowerManager.PARTIAL_WAKE_LOCK);
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	/**
	 * Sets the data source for the player.
	 * 
	 * @param path
	 *            The path of the file, or http/rtsp URL, or data uri
	 */
	public void setDataSource(String path) {
		try {
			// reset clears both flags first, so any exception caught below leaves mIsInitialized
			// false.
			reset();

			// No prepared callback is needed because prepare below blocks; the flag is set
			// directly once it returns.
			mMediaPlayer.setOnPreparedListener(null);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			if (path.startsWith("content://")) {
				mMediaPlayer.setDataSource(mContext, Uri.parse(path));
			} else {
				mMediaPlayer.setDataSource(path);
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// synchronous prepare
			mMediaPlayer.prepare();
		} catch (IOException ex) {
			mIsInitialized = false;
			return;
		} catch (IllegalArgumentException ex) {
			mIsInitialized = false;
			return;
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
			mIsInitialized = false;
			return;
		}

		// Reached only when prepare returned without throwing.
		mIsInitialized = true;

	}

	/**
	 * 
	 * Set the data source asynchronously, schedual prepare the player and start
	 * buffering
	 * 
	 * @param path
	 */
	private void setDataSourceAsync(String path) {
		LogUtil.d(TAG, "+++setDataSourceAsync,path:" + path);
		try {
			reset();

			// The prepared callback is attached because prepareAsync returns at once;
			// mPreparedlistener sets mIsInitialized when preparation finishes.
			mMediaPlayer.setOnPreparedListener(mPreparedlistener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			if (path.startsWith("content://")) {
				mMediaPlayer.setDataSource(mContext, Uri.parse(path));
			} else {
				mMediaPlayer.setDataSource(path);
			}

			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			// async prepare, start buffering
			mMediaPlayer.prepareAsync();

		} catch (final IOException todo) {
			mIsInitialized = false;
			return;
		} catch (final IllegalArgumentException todo) {
			mIsInitialized = false;
			return;
		} catch (IllegalStateException e) {
			// Only logged; mIsInitialized stays false from the reset above unless a prepared
			// callback arrives.
			e.printStackTrace();
		}
	}

	AudioPlayer.OnCompletionListener mCompletionListener = new AudioPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(AudioPlayer mp) {
			// The caller's listener is optional; with none set, completion goes unreported.
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion();
			}

		}

	};

	public boolean isInitialized() {
		return mIsInitialized;
	}

	public void reset() {
		mIsInitialized = false;
		mHasError = false;
		try {
			// Exceptions from reset are logged and swallowed, so callers never see them.
			mMediaPlayer.reset();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void start() {
		try {
			mMediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// Status becomes PLAYING even when start threw.
		mStatus = PLAYING;
	}

	public void pause() {
		try {
			mMediaPlayer.pause();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		mStatus = PAUSED;
	}

	/**
	 * Makes the same underlying start call as start and sets the same status.
	 */
	public void resume() {
		try {
			mMediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		mStatus = PLAYING;
	}

	public void stop() {
		try {
			// stop is called only while playing; a paused or prepared player is left as it is, yet
			// mStatus still becomes STOPPED, and any exception is swallowed.
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
		} catch (Exception e) {

		}
		mStatus = STOPPED;
	}

	public void release() {
		// Leaves the AudioPlayer object itself in place, so a later setDataSource can reuse it.
		stop();
		mIsInitialized = false;
	}

	public void prepare() throws IllegalStateException, IOException {
		if (mMediaPlayer == null)
			return;
		// Unlike setDataSource, exceptions reach the caller and mIsInitialized is not updated
		// here.
		mMediaPlayer.prepare();
	}

	public void prepareAsync() throws IllegalStateException, IOException {
		if (mMediaPlayer == null)
			return;
		// The prepared event reaches mPreparedlistener only if setDataSourceAsync attached it;
		// setDataSource sets it to null.
		mMediaPlayer.prepareAsync();
	}

	public boolean isPlaying() {
		try {
			return mMediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return false;
	}

	public int duration() {
		// -1 means no duration is available: an error occurred or no prepare has succeeded since
		// the last reset.
		if (!mHasError && isInitialized())
			return mMediaPlayer.getDuration();
		return -1;
	}

	public int position() {
		// Returns -1 after an error, 0 after stop, otherwise the player's position; if
		// getCurrentPosition throws, 0 is returned.
		if (mHasError)
			return -1;
		if (mStatus == STOPPED)
			return 0;
		int position = 0;
		try {
			position = mMediaPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return position;
	}

	public int seek(int whereto) {
		if (mHasError)
			return -1;
		try {
			mMediaPlayer.seekTo(whereto);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// Returns the requested position, not the player's actual one, even when seekTo threw.
		return whereto;
	}

	public void setVolume(float leftVolume, float rightVolume) {
		// Unlike the transport methods, exceptions here are not caught.
		mMediaPlayer.setVolume(leftVolume, rightVolume);
	}

	public void setSessionId(int sessionId) {
		if (mMediaPlayer == null) {
			LogUtil.d(TAG, "the mMediaPlayer is null ,can't set sessionid");
			return;
		}
		mMediaPlayer.setAudioSessionId(sessionId);
	}

	public int getSessionId() {
		int session = 0;
		try {
			// Session ids are read only on Gingerbread (API 9) and later; older devices get 0.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				session = mMediaPlayer.getAudioSessionId();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return session;
	}

	AudioPlayer.OnPreparedListener mPreparedlistener = new AudioPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(AudioPlayer mp) {
			// Marks the player usable before notifying the caller, so isInitialized and duration
			// already work inside onPrepared.
			mIsInitialized = true;
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared();
			}
		}
	};

	AudioPlayer.OnErrorListener mErrorListener = new AudioPlayer.OnErrorListener() {
		@Override
		public boolean onError(AudioPlayer mp, int what, int extra) {
			// Set first so duration, position and seek return -1 from now until the next reset.
			mHasError = true;
			try {
				mIsInitialized = false;
				// The failed player is reset, released and replaced; this class attaches its
				// callbacks and a data source to the new instance only through setDataSource or
				// setDataSourceAsync.
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = new AudioPlayer();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			// With no caller listener set, true is returned.
			if (mOnErrorListener != null) {
				return mOnErrorListener.onError(what, extra);
			} else {
				return true;
			}

		}

	};
}
