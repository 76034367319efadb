package com.baidu.music.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.baidu.music.log.StreamPlayerLog;
import com.baidu.music.model.Music;
import com.baidu.music.onlinedata.PlayinglistManager;
import com.baidu.utils.LogUtil;
import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * a simple player
 * 
 */
public class StreamPlayer {
	// music id
	private long mMusicId;
	// context
	private Context mContext;

	// media player
	private OnlinePlayer mMediaPlayer;

	private String mBitrate;
	private boolean mIsHD;
	private static final int HD_BITRATE = 192;

	// log controller
	private StreamPlayerLog mLogController;
	// the log id
	private long mLogPlayId = -1;
	private boolean mLogIsPause = false;
	/**
	 * -1 means that no pause is recorded.
	 */
	private long mLogPauseTime = -1;

	static final private String TAG = "StreamPlayer";
	// progress;
	private int mCurrentPosition;
	private boolean mIsFileExist;

	// handler message codes
	private static final int MSG_PLAY_PREVIOUS = 1;
	private static final int MSG_PLAY_NEXT = 2;
	private static final int MSG_INIT = 11;
	private static final int MSG_STOP_PLAY = 10;
	private static final int MSG_PLAY = 12;
	private static final int MSG_PAUSE = 13;


	public List<Music> mCurrentList;
	public int mCurrentIndex = 0;
	private Music mCurrentMusic;
	private PlayinglistManager.OnPlayListListener mPlayListListener;
	
	
	/**
	 * auto resume download the cache
	 */
	private int isResumeDownloadType = AUTO_RESUME_DOWNLOAD;
	public static int AUTO_RESUME_DOWNLOAD = 1;
	public static int AUTO_RESUME_DOWNLOAD_WIFI = 2;
	public static int AUTO_RESUME_DOWNLOAD_NETWORK = 3;
	public static int AUTO_RESUME_DOWNLOAD_NONE = 4;
	/**
	 * stop download when pause
	 */
	private boolean isStopDownloadWhenPause = false;


	/**
	 * init the media player
	 * 
	 * @param context
	 * @param streamType
	 *            the stream type
	 */
	public StreamPlayer(Context context, int streamType) {
		mContext = context;

		mLogController = StreamPlayerLog.createInstance(mContext);
		mCurrentList = new ArrayList<Music>();

		// create the media player
		mMediaPlayer = new OnlinePlayer(context, mHandler.getLooper());

		mMediaPlayer.setOnPreparedListener(mMediaPreparedListener);
		mMediaPlayer.setOnCompletionListener(mMediaCompletionListner);
		mMediaPlayer.setOnSeekCompleteListener(mMediaSeekCompleteListener);
		mMediaPlayer.setOnErrorListener(mMediaErrorListener);
		mMediaPlayer.setOnBufferingUpdateListener(mMediaBufferUpdateListener);
		mMediaPlayer.setOnSeekCompleteListener(mMediaSeekCompleteListener);
		mMediaPlayer.setOnStartPlayListener(mMediaStartPlayListener);
		mMediaPlayer.setOnPlayStateChangedListener(mMediaPlayStateChangedListener);
		mMediaPlayer.setOnBlockListener(mMediaOnBlockListener);
		mMediaPlayer.setOnShowLinkListener(mMediaShowLinkListener);
		mMediaPlayer.setPlayInfoChangedListener(mMediaPlayInfoChangedListener);

		// The receiver is registered on mContext and stays registered until release() unregisters
		// it.
		registerNetworkListener();

	}

	private static StreamPlayer mInstance;

	/**
	 * get the Singleton instance
	 * 
	 * @param context
	 * @return
	 */
	public static StreamPlayer getInstance(Context context) {
		// Only the first call's context is kept; later calls return the same instance and ignore
		// their context argument.
		if (mInstance == null) {
			mInstance = new StreamPlayer(context);
		}
		return mInstance;
	}

	public StreamPlayer(Context context) {
		this(context, 3);
	}

	/**
	 * register the network listener,if the network is disconnected, mark
	 * that the download should stop
	 */
	private void registerNetworkListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mNetworkListener, new IntentFilter(filter));
	}

	/**
	 * listens for connectivity changes
	 */
	private BroadcastReceiver mNetworkListener = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a disconnect sets the flag. A reconnect never clears it here.
			if (!NetworkUtil.isNetworkConnected(context)) {
				isStopDownloadWhenPause = true;
			}

		}
	};


	/**
	 * prepare the song with the "2000" bitrate and start to play it
	 * 
	 * @param musicId
	 *            the music id to play
	 */
	public void prepareLossloessExp(long musicId) {
		if (!Music.isValidId(musicId))
			throw new IllegalArgumentException("the invalid song id");
		prepare(musicId, "2000");
	}

	/**
	 * prepare the song with the lossless (flac) bitrate and start to play it
	 * 
	 * @param songId
	 *            the music id to play
	 */
	public void prepareLossless(long songId) {
		if (!Music.isValidId(songId)) {
			throw new IllegalArgumentException("the invalid song id");
		}
		prepare(songId, "flac");
	}

    public void prepare(Music music) {
        // Long.parseLong throws NumberFormatException for a non-numeric id. That is a subclass of
        // IllegalArgumentException, so playCurrent() also catches it and skips to the next entry.
        long songId = Long.parseLong(music.mId);
        if (!Music.isValidId(songId)) {
            throw new IllegalArgumentException("the invalid song id");
        }
        prepare(songId);
    }

	private void prepare(long songId) {
		if (!Music.isValidId(songId))
			throw new IllegalArgumentException("the invalid song id");
		prepare(songId, "128");
	}
	
	public void prepare(long songId, String bitratePara) {
		LogUtil.d(TAG, "play music id = " + songId + " bitrate = " + bitratePara);

		if (!Music.isValidId(songId) || TextUtil.isEmpty(bitratePara)) {
			throw new IllegalArgumentException("the song id or the bitrate is invalid");
		}

		// The bitrate must be "flac" or a decimal integer string, or Integer.valueOf throws
		// NumberFormatException. For example, "320" or "2000" sets HD, but "128" does not.
		if (!bitratePara.equals("flac") && Integer.valueOf(bitratePara) >= HD_BITRATE) {
			mIsHD = true;
		}

		// mLogPlayId is -1 while no log record is open. Otherwise, the previous play's
		// log record is closed and sent before a new song starts.
		if (mLogPlayId != -1) {
			mLogController.endPlayAction(mLogPlayId);
			mLogController.sendPlayLog(mLogPlayId);
			mLogPlayId = -1;
		}

		// Clears the pause bookkeeping so that start() below does not add the previous song's
		// paused time to the log.
		mLogIsPause = false;
		mLogPauseTime = -1;

		// resetState() sets mMusicId to 0, so it has to run before the new id is stored below.
		resetState();

		mMusicId = songId;
		mBitrate = bitratePara;
		LogUtil.d(TAG, "mMusicId 1: " + String.valueOf(mMusicId));

		mMediaPlayer.setDataSource(String.valueOf(mMusicId), mBitrate);
		// start() only queues MSG_PLAY. Playback actually begins when the handler processes it.
		start();
	}

	/***
	 * release the resource of the player
	 */
	public void release() {
		LogUtil.d(TAG, "release");
		reset();

		// Nulling the receiver makes a second release() skip unregisterReceiver, which would
		// otherwise throw for a receiver that is not registered.
		if (mNetworkListener != null) {
			mContext.unregisterReceiver(mNetworkListener);
			mNetworkListener = null;
		}
	}

	/**
	 * reset the player,after call it ,must call prepare first if want to play
	 * another music
	 */
	public void reset() {
		LogUtil.d(TAG, "reset()");
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.reset();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		resetState();
	}


	private void resetState() {
		LogUtil.d(TAG, "resetState=== " );
		mCurrentPosition = 0;
		mMusicId = 0;
		mIsFileExist = false;
		mPlayerState = 0;
		LogUtil.d(TAG, "mMusicId 2: " + String.valueOf(mMusicId));
	}

	/**
	 * if the mediaplayer is prepared
	 * 
	 * @return is prepared or not
	 */
	public boolean isPrepared() {
		if (mMediaPlayer != null)
			return mMediaPlayer.isPrepared();
		return false;
	}


	/**
	 * is the music cache exist,if song hasn't been downad ok,return false
	 * 
	 * @return
	 */
	public boolean isMusicCacheExit() {
		return mIsFileExist;
	}

	/**
	 * check the status is playing
	 * 
	 * @return is playing or not
	 */
	public boolean isPlaying() {
		if (mMediaPlayer != null)
			return mMediaPlayer.isPlaying();
		return false;
	}

	/**
	 * set the media player's volume
	 * 
	 * @param leftVolume
	 * @param rightVolume
	 */
	public void setVolume(float leftVolume, float rightVolume) {
		try {
			mMediaPlayer.setVolume(leftVolume, rightVolume);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * get the current playing position
	 * 
	 * @return the current position
	 */
	public int position() {
		try {
			// If the player is in an illegal state, the last cached position is returned instead.
			mCurrentPosition = mMediaPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return mCurrentPosition;
	}

	private void pauseImp() {
		try {
			mMediaPlayer.pause();
			mLogIsPause = true;
			mLogPauseTime = System.currentTimeMillis();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Values assigned in this class: 0 after reset, 1 start or seek, 2 pause, 3 stop, 4
	 * completion, 5 error, 6 blocked.
	 */
	private int mPlayerState = 0;

	/**
	 * pause the play
	 */
	public void pause() {
		LogUtil.d(TAG, "pause ");

		mPlayerState = 2;
		// Removing a queued MSG_PLAY means that start() followed by pause() before the handler
		// runs never starts playback.
		mHandler.removeMessages(MSG_PLAY);
		mHandler.sendEmptyMessage(MSG_PAUSE);
	}

	private void startImp() {
		try {
			mMediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
    /**
     * start to play
     */
	public void start() {
		// Paused time is logged only when a pause was recorded. For example, resuming 4000 ms
		// after pauseImp() adds 4000 to this play's log.
		if (mLogIsPause && mLogPauseTime > 0) {
			long pauseTime = System.currentTimeMillis() - mLogPauseTime;
			mLogController.addPauseTime(mLogPlayId, pauseTime);
			mLogIsPause = false;
			mLogPauseTime = -1;
		}

		// At most one MSG_PLAY is ever queued. A pending MSG_PAUSE is kept, so pause() then
		// start() still run in that order.
		mHandler.removeMessages(MSG_PLAY);
		mHandler.sendEmptyMessage(MSG_PLAY);
		mPlayerState = 1;

		LogUtil.d(TAG, "++++start,mPlayLogId;" + mLogPlayId);
	}
	
	private void stopImp() {
		try {
			mMediaPlayer.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// Sets the state back to 0 after stopping, so the 3 set by stop() lasts only until the
		// handler runs.
		resetState();
	}
	/**
	 * stop the play
	 */
	public void stop() {
		LogUtil.d(TAG, "stop");
		mPlayerState = 3;
		mHandler.sendEmptyMessage(MSG_STOP_PLAY);

		// The log is closed right away, even though the player itself stops later, on the handler.
		mLogController.endPlayAction(mLogPlayId);
		mLogController.sendPlayLog(mLogPlayId);
		mLogPlayId = -1;
	}


	/**
	 * seek to a position
	 * 
	 * @param position
	 *            the position to seek
	 * @return the actually seek position
	 */
	public int seek(int position) {
		LogUtil.d(TAG, " seek position = " + position);
		try {

			// A paused player stays paused across a seek. Any other state, including stopped or
			// completed, becomes 1.
			if (mPlayerState != 2) {
				mPlayerState = 1;
			}
			mMediaPlayer.seekTo(position);
			// Stores the requested position, not the one the player reports. If seekTo throws, the
			// previous cached value is returned.
			mCurrentPosition = position;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return mCurrentPosition;
	}

	/**
	 * get the total duration of the media
	 * 
	 * @return the total duration
	 */
	public int duration() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getDuration();
		}
		return 0;
	}

	public int getPlayerState() {
		return mPlayerState;
	}

	/**
	 * set the audio session id,to support the equalizer
	 * 
	 * @param sessionId
	 *            the audio session id
	 */
	public void setSessionId(int sessionId) {
		if (mMediaPlayer == null) {
			LogUtil.d(TAG, "the mMediaPlayer is null ,can't set sessionid");
			return;
		}
		mMediaPlayer.setAudioSessionId(sessionId);
	}


	/**
	 * get the audio session id,to support the equalizer
	 * 
	 * @return the audio session id
	 */
	public int getSessionId() {
		int sessionId = 0;
		try {
			// getAudioSessionId exists only from API level 9. Below that level, 0 is returned.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
				sessionId = mMediaPlayer.getAudioSessionId();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return sessionId;
	}

	public interface OnStartPlayListener {
		public void onStartPlay(Music music);
	}

	/**
	 * runs the queued player operations
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PAUSE) {
				pauseImp();
			} else if (msg.what == MSG_PLAY) {
				startImp();
			} else if (msg.what == MSG_STOP_PLAY) {
				stopImp();
			} else if (msg.what == MSG_PLAY_NEXT) {
				playNextImp();
			} else if (msg.what == MSG_PLAY_PREVIOUS) {
				playPreviousImp();
			}
		}
	};

	public interface OnCompletionListener {
		public void onCompletion();
	}

	private OnCompletionListener mCompletionListener;
	
	public interface OnPreparedListener {
		public void onPrepared();
	}

	private OnPreparedListener mPreparedListener;
	
	public interface OnErrorListener {
		public boolean onError(int what);

	}

	public interface OnSeekCompleteListener {
		public void onSeekComplete();
	}

	private OnSeekCompleteListener mSeekCompleteListener;
	
	public interface OnBufferingUpdateListener {

		public void onBufferingUpdate(int percent);

		public void onBufferingEnd();
	}

	private OnBufferingUpdateListener mBufferingUpdateListener;
	
	public interface OnShowLinkListener {
		public void onIsShowLink(boolean isShowLink, String isShowLinkData);

		public void onGetShowLink(String show, String title);

	}

	private OnShowLinkListener mShowLinkListener;
	
	public interface OnBlockListener {
		public void onBlocked();
	}

	private OnBlockListener mOnBlockListener;
	
	private OnCompletionListener mMediaCompletionListner = new OnCompletionListener() {

		@Override
		public void onCompletion() {
			LogUtil.d(TAG, "in complete mBitRate = ");
			// The state is set and the log closed before the client callback, so a listener that
			// starts the next song inside onCompletion keeps that song's state.
			mPlayerState = 4;
			mLogController.endPlayAction(mLogPlayId);
			mLogController.sendPlayLog(mLogPlayId);
			mLogPlayId = -1;
			if (mCompletionListener != null) {
				mCompletionListener.onCompletion();
			}
			
			LogUtil.d(TAG, "mMusicId 3: " + String.valueOf(mMusicId) + "----"+ String.valueOf("mPlayerState:" + mPlayerState));
		}
	};

	private OnPreparedListener mMediaPreparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared() {
			if (mPreparedListener != null)
				mPreparedListener.onPrepared();
		    // callback when next music prepared
            if (mPlayListListener != null) {
                mPlayListListener.onPlayerPrepared();
            }

		}
	};

	private OnErrorListener mMediaErrorListener = new OnErrorListener() {

		@Override
		public boolean onError(int what) {
            if (mPlayListListener != null)
                mPlayListListener.onPlayError(what);
			// mark the player as failed
			mPlayerState = 5;
			// Returning true reports the error as handled.
			return true;
		}
	};

	// when the user seek to some position,will call it
	private OnSeekCompleteListener mMediaSeekCompleteListener = new OnSeekCompleteListener() {

		@Override
		public void onSeekComplete() {
			if (mSeekCompleteListener != null)
				mSeekCompleteListener.onSeekComplete();

		}
	};

	private OnBufferingUpdateListener mMediaBufferUpdateListener = new OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(int percent) {
			if (mBufferingUpdateListener != null) {
				mBufferingUpdateListener.onBufferingUpdate(percent);
			}
		}

		@Override
		public void onBufferingEnd() {
			if (mBufferingUpdateListener != null) {
				mBufferingUpdateListener.onBufferingEnd();
			}
		}
	};

	private OnStartPlayListener mMediaStartPlayListener = new OnStartPlayListener() {
		@Override
		public void onStartPlay(Music music) {
			if (mStartPlayListener != null) {
				mStartPlayListener.onStartPlay(music);
			}
		}
	};

	private OnShowLinkListener mMediaShowLinkListener = new OnShowLinkListener() {

		@Override
		public void onIsShowLink(boolean isShowLink, String isShowLinkData) {
			if (mShowLinkListener != null) {
				mShowLinkListener.onIsShowLink(isShowLink, isShowLinkData);
			}
		}

		@Override
		public void onGetShowLink(String show, String title) {
			if (mShowLinkListener != null) {
				mShowLinkListener.onGetShowLink(show, title);
			}
		}
	};

	public static interface OnPlayStateChangedListener {
		public void onPlayStateChanged();
	}

	private OnPlayStateChangedListener mMediaPlayStateChangedListener = new OnPlayStateChangedListener() {
		@Override
		public void onPlayStateChanged() {
			 if (mPlayListListener != null) {
				 mPlayListListener.onPlayStatusChanged();
			 }
		}
	};

	private OnBlockListener mMediaOnBlockListener = new OnBlockListener() {
		@Override
		public void onBlocked() {
			if (mOnBlockListener != null) {
				mOnBlockListener.onBlocked();
			}
			// As with completion, the blocked state is set only after the client callback returns.
			mPlayerState = 6;
		}
	};

	/**
	 * Interface definition for a callback to be invoked when the play info
	 * changed.
	 */
	public interface OnPlayInfoChangedListener {
		/**
		 * Called when the music being played has changed.
		 * 
		 * @param t
		 *            the current music
		 */
		void onPlayInfoChanged(Music t);
	}

	private OnPlayInfoChangedListener mMediaPlayInfoChangedListener = new OnPlayInfoChangedListener() {
		@Override
		public void onPlayInfoChanged(Music t) {
			 mCurrentMusic = t;
			 if (mPlayListListener != null) {
				 mPlayListListener.onPlayInfoChanged();
			 }
			// Every play-info change opens a new log record. prepare(), stop() and completion
			// later close the record through this id.
			mLogPlayId = mLogController.beginPlayAction(t);

			mLogController.addTotalTime(mLogPlayId, duration());

			mLogController.beginPlay(mLogPlayId);
		}
	};

	public void setOnStartPlayListener(OnStartPlayListener listener) {
		mStartPlayListener = listener;
	}

	private OnStartPlayListener mStartPlayListener;


	public void setOnPreparedListener(OnPreparedListener listener) {
		mPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mCompletionListener = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mBufferingUpdateListener = listener;
	}

	public void setOnBlockListener(OnBlockListener listener) {
		mOnBlockListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mSeekCompleteListener = listener;
	}

	public void setOnShowLinkListener(OnShowLinkListener listener) {
		mShowLinkListener = listener;
	}
	/**
	 * set the playlist listener
	 * @param playlistListener
	 */
    public void setPlaylistListener(PlayinglistManager.OnPlayListListener playlistListener) {
        mPlayListListener = playlistListener;
    }
    /**
     * set if resume the download cache
     * @param autoResumeFlag
     */
	public void setAutoResumeDownload(int autoResumeFlag) {
		isResumeDownloadType = autoResumeFlag;
	}
	/**
	 * get the show link
	 * @return the show link
	 */
	public String getShowLink() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getShowLink();
		}
		return null;
	}

	public boolean isThirdLink() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.isThirdLink();
		}
		return false;
	}


	/**
	 * get the music id
	 * @return the music id
	 */
	public long getMusicId() {
		try {
			if (mMediaPlayer != null) {
				// A missing or non-numeric id from the player yields 0 rather than an exception.
				return Long.parseLong(mMediaPlayer.getMusicId());
			} else {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}



	/**
	 * get the loading progress
	 * @return
	 */
	public int getLoadingProgress() {
		if (mMediaPlayer != null) {
			return mMediaPlayer.getLoadingProgress();
		}
		return 0;
	}

	public void addPlayList(List<Music> list) {
		// The lock is the list object itself, which is never reassigned here. A null or empty list
		// is ignored and the current list is kept.
		synchronized (mCurrentList) {
			if( null != list && !list.isEmpty()){
				LogUtil.d(TAG, "addPlaylist..." + list.size());
				mCurrentList.addAll(list);
				if (mPlayListListener != null) {
					mPlayListListener.onPlayListChanged();
				}
			}
		}
	}

	public void setPlayList(List<Music> list) {
		synchronized (mCurrentList) {
			if( null != list && !list.isEmpty()){
				LogUtil.d(TAG, "setPlayList..." + list.size());
				mCurrentList.clear();
				mCurrentList.addAll(list);
				mCurrentIndex = 0;
				// The first entry becomes the current music, but nothing plays until playCurrent()
				// or play(Music) is called.
				mCurrentMusic = mCurrentList.get(mCurrentIndex);
				if (mPlayListListener != null) {
					mPlayListListener.onPlayListChanged();
				}
				resetAdPolicy();
			}
		}
	}

	public String getMusicTitle() {
		if( null != mCurrentMusic ){
			return mCurrentMusic.mTitle;
		}
		return null;
	}

	public String getMusicArtist() {
		if( null != mCurrentMusic ){
			return mCurrentMusic.mArtist;
		}
		return null;
	}

	public String getMusicAlbum() {
		if( null != mCurrentMusic ){
			return mCurrentMusic.mAlbumTitle;
		}
		return null;
	}

	public void play(Music music) {
		// The lookup uses Music.equals. Music that is not in the list is ignored.
		int index = mCurrentList.indexOf(music);
		if (index < 0 || index >= mCurrentList.size())
			return;
		mCurrentIndex = index;
		playCurrent();
	}
	
	public void play(long id) {
		mMediaPlayer.reset();
		prepare(id);
	}
	
	public void playCurrent() {
		LogUtil.d(TAG, "playCurrent..." + mCurrentIndex);
		// An index outside the list returns silently. Moving past either end therefore leaves the
		// index out of range and plays nothing.
		if (mMediaPlayer == null || mCurrentList == null || mCurrentList.size() <= mCurrentIndex || mCurrentIndex < 0)
			return;
		mCurrentMusic = mCurrentList.get(mCurrentIndex);
		mMediaPlayer.reset();

		try {
			prepare(mCurrentMusic);
		} catch (IllegalArgumentException e) {
			// Any entry with a bad id is skipped by queuing MSG_PLAY_NEXT. This repeats until a
			// valid entry is found or the index runs past the end.
			playNext();
		}
	}
	
	public void playNextImp() {
		mCurrentIndex++;
		playCurrent();
	}
	
	public void playPreviousImp() {
		mCurrentIndex--;
		playCurrent();

	}

	public boolean playNext() {

		// From the last entry (index size-1), this returns false and nothing is queued.
		if (mCurrentIndex < mCurrentList.size() - 1) {
			// Drops any MSG_PLAY_NEXT that is still pending, so rapid repeated calls advance only
			// one entry per queued message.
			mHandler.removeMessages(MSG_PLAY_NEXT);
			mHandler.sendEmptyMessage(MSG_PLAY_NEXT);
			return true;
		}
		return false;
	}

	public boolean playPrevious() {

		if (mCurrentIndex > 0) {
			mHandler.removeMessages(MSG_PLAY_PREVIOUS);
			mHandler.sendEmptyMessage(MSG_PLAY_PREVIOUS);
			return true;
		}
		return false;
	}
	
	
	public boolean shouldLoadMore() {
		// For example, with 10 entries this is true from index 7 onward. With 3 or fewer entries
		// it is always true.
		return mCurrentIndex >= mCurrentList.size() - 3;
	}

	public void resetAdPolicy(){
		if( null != mMediaPlayer ){
			mMediaPlayer.resetAdPolicy();
		}
	}

	public boolean isAdPlaying(){
		if( null != mMediaPlayer ){
			return mMediaPlayer.isAdPlaying();
		}
		return false;
	}

	public int getmCurrentIndex() {
		return mCurrentIndex;
	}

	public void setmCurrentIndex(int mCurrentIndex) {
		this.mCurrentIndex = mCurrentIndex;
	}
}
