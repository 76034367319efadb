/*
 * Records one streamed song play at a time in a PlayAction, holding connect time, played seconds,
 * pause and total time, and turns it into a play log URL when the play ends. Callers start with
 * beginPlayAction, which returns the play id, then pass that id to endPlayConnect, beginPlay,
 * endPlay, addPauseTime and addTotalTime; each of these ignores an id that is not the current
 * action's. endPlayAction turns the action into a cached URL, and sendPlayLog later sends and
 * removes it. The singleton holds a static LogHelper that builds and sends the URLs.
 */
package com.baidu.music.log;

import android.content.Context;

import com.baidu.music.model.Music;
import com.baidu.utils.LogUtil;
import com.baidu.utils.TextUtil;

import java.util.HashMap;

/**
 * 流化播放日志
 * 
 */
public class StreamPlayerLog {
	private static final String TAG = "StreamPlayerLog";

	/**
	 * Cap on finished play URLs waiting in mPlayActionUrls.
	 */
	private static final int CACHE_PLAY_NUM = 10;
	private static StreamPlayerLog mLogController;
	private HashMap<Long, String> mPlayActionUrls;

	public static final String TAG_SONG_UID = "suid";
	public static final String TAG_SONG_VERSION = "svs";
	public static final String TAG_SINGER = "singer";
	public static final String TAG_TRACK_TITLE = "title";

	public static final String TAG_SONG_IN_LIST = "list";
	public static final String TAG_PLAYED_TIME = "pt";
	public static final String TAG_TOTAL_TIME = "tt";

	public PlayAction mCurPlayAction = null;

	static Context mContext;
	private static LogHelper log;

	private StreamPlayerLog(Context context) {
		super();
		mContext = context;
		log = LogHelper.createInstance(mContext);
	}

	public static synchronized StreamPlayerLog createInstance(Context cxt) {
		if (mLogController == null) {
			mLogController = new StreamPlayerLog(cxt);
		}
		return mLogController;
	}

	static class PlayAction {
		/**
		 * Static counter shared by all actions, so play ids run 1, 2, 3 in creation order.
		 */
		private static long mPlayIdx = 0;

		public static final int PLAY_STATE_NULL = 0;
		public static final int PlAY_STATE_CONNECT = 1;
		public static final int PLAY_STATE_PLAY = 2;

		private long mPlayId;
		public String mPlaySongUid;
		public int mPlayState = PLAY_STATE_NULL;
		public String mPlaySongVersion;
		public String mPlaySinger = "";
		public String mPlaySingerId = "";
		public String mPlayTrackTitle = "";
		public String mPlayAlbum = "";
		public String mPlayFrom = "";
		public String mPlayFrom2 = "";
		public boolean mIsLossless;
		public long mPlayBeginTime = -1;
		/**
		 * Whole seconds summed over every beginPlay/endPlay segment.
		 */
		public long mPlayDuration = 0;
		public long mPlayConnectBeginTime = 0;
		public long mPlayConnectDuration = 0;
		public boolean mIsConnectError;
		public long mTotalTime = 0;
		/**
		 * Milliseconds summed from addPauseTime; converted to seconds only in getPlayParams.
		 */
		public long mPauseTime = 0;

		public PlayAction() {
			super();
			mPlayIdx++;
			mPlayId = mPlayIdx;
			mPlayState = PLAY_STATE_NULL;
		}

		public void beginConnect() {
			mPlayState = PlAY_STATE_CONNECT;
			mPlayConnectBeginTime = System.currentTimeMillis();
		}

		/**
		 * The duration is rounded to the nearest second by adding 500 before dividing: 1499 ms
		 * gives 1 and 1500 ms gives 2.
		 */
		public void endConnect(boolean isSuccess) {
			if (isSuccess) {
				mPlayState = PLAY_STATE_PLAY;
			}

			// If beginConnect never ran, this returns before the duration and mIsConnectError are
			// set.
			if (mPlayConnectBeginTime <= 0) {
				return;
			}

			long currentTimeMillis = System.currentTimeMillis();
			if (currentTimeMillis > mPlayConnectBeginTime) {
				mPlayConnectDuration = (currentTimeMillis
						- mPlayConnectBeginTime + 500) / 1000;
			} else {
				// With no elapsed time the state drops to NULL, even if success just set PLAY.
				mPlayState = PLAY_STATE_NULL;
			}
			mIsConnectError = !isSuccess;
		}

		public void beginPlay() {
			mPlayBeginTime = System.currentTimeMillis();
		}

		public void endPlay() {
			if (mPlayBeginTime <= 0) {
				return;
			}

			// Whole seconds, truncated: a 59999 ms segment adds 59.
			long delta = System.currentTimeMillis() - mPlayBeginTime;
			if (delta > 0) {
				mPlayDuration += delta / 1000;
			}

			// Reset so a second endPlay without a new beginPlay adds nothing.
			mPlayBeginTime = 0;
		}
	}

	/**
	 * True when there is no current action or no play segment is running, since endPlay sets the
	 * begin time to 0 and it starts at -1.
	 */
	public boolean isSavedCurrentPlayActionLog() {
		if (mCurPlayAction == null) {
			return true;
		}
		if (mCurPlayAction.mPlayBeginTime <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns -1 for a null song; any current action is replaced without being finalized.
	 */
	public long beginPlayAction(Music mSongItem) {
		if (mSongItem == null) {
			return -1;
		}
		PlayAction action = new PlayAction();
		action.mPlaySongUid = mSongItem.mId;
		action.mPlaySinger = mSongItem.mArtist;
		action.mPlaySingerId = mSongItem.mArtistId;
		action.mPlayAlbum = mSongItem.mAlbumTitle;
		action.mPlayTrackTitle = mSongItem.mTitle;
		mCurPlayAction = action;
		beginPlayConnect(action.mPlayId);
		return action.mPlayId;
	}

	public void endPlayAction(long playid) {
		if (mCurPlayAction == null) {
			return;
		}

		if (playid != mCurPlayAction.mPlayId) {
			return;
		}

		if (mPlayActionUrls == null) {
			mPlayActionUrls = new HashMap<Long, String>();
		}

		// A full cache or an already cached id returns before endPlay, leaving the current action
		// set.
		if (mPlayActionUrls.size() >= CACHE_PLAY_NUM) {
			return;
		}

		if (mPlayActionUrls.containsKey(playid)) {
			return;
		}

		endPlay(playid);

		// Built after endPlay so the last segment is counted; by then the begin time passed on is
		// 0, or -1 if beginPlay never ran.
		String url = getPlayParams(mCurPlayAction);
		if (TextUtil.isEmpty(url)) {
			return;
		}

		String host_url = log.getCommonUrl();
		mPlayActionUrls.put(playid, host_url + url);
		mCurPlayAction = null;
	}

	public void beginPlayConnect(long playid) {
		if (mCurPlayAction == null) {
			return;
		}

		if (playid != mCurPlayAction.mPlayId) {
			return;
		}
		mCurPlayAction.beginConnect();
	}

	public void endPlayConnect(long playid, boolean isSuccess) {
		if (mCurPlayAction == null) {
			return;
		}

		if (playid != mCurPlayAction.mPlayId) {
			return;
		}
		mCurPlayAction.endConnect(isSuccess);
	}

	public void beginPlay(long playid) {
		if (mCurPlayAction == null) {
			return;
		}

		if (playid != mCurPlayAction.mPlayId) {
			return;
		}
		mCurPlayAction.beginPlay();
	}

	public void endPlay(long playid) {
		if (mCurPlayAction == null) {
			return;
		}

		if (playid != mCurPlayAction.mPlayId) {
			return;
		}
		mCurPlayAction.endPlay();
	}

	public void addPauseTime(long playid, long pauseTime) {
		if (mCurPlayAction == null) {
			return;
		}

		if (playid != mCurPlayAction.mPlayId) {
			return;
		}

		if (pauseTime > 0) {
			LogUtil.d(TAG, "in pause time = " + pauseTime + " playId = "
					+ playid);
			mCurPlayAction.mPauseTime += pauseTime;
		}
	}

	public void addTotalTime(long playid, long totalTime) {
		if (mCurPlayAction == null) {
			return;
		}

		if (playid != mCurPlayAction.mPlayId) {
			return;
		}

		if (totalTime > 0) {
			mCurPlayAction.mTotalTime = totalTime;
		}
	}

	/**
	 * 发送播放日志，基础接口
	 * */
	public void sendPlayLog(long playid) {
		if (mPlayActionUrls == null) {
			return;
		}

		if (mPlayActionUrls.size() == 0) {
			return;
		}

		// Sends with no network check; the entry is removed only after sendLog is called.
		String url = mPlayActionUrls.get(playid);
		LogUtil.d(TAG, "++++sendPlayLog, playId " + playid + " url;" + url);
		if (TextUtil.isEmpty(url)) {
			return;
		}
		log.sendLog(url, "play");
		mPlayActionUrls.remove(playid);
	}

	/**
	 * Play URL pairs use action 1; played time is seconds minus pause milliseconds divided by
	 * 1000, so 120 s played with 15500 ms paused reports 120 - 15 = 105.
	 */
	private String getPlayParams(PlayAction value) {
		if (value == null) {
			return "";
		}

		String params = "";
		params += "&" + log.getAction(1);
		params += "&" + log.getSongUid(value.mPlaySongUid);
		params += "&" + log.getSongVersion(value.mPlaySongVersion);
		params += "&" + log.getSinger(value.mPlaySinger);
		params += "&" + log.getSingerId(value.mPlaySingerId);
		params += "&" + log.getTrackTitle(value.mPlayTrackTitle);
		params += "&" + log.getAlbum(value.mPlayAlbum);
		params += "&" + log.getSuccess(!value.mIsConnectError);
		params += "&" + log.getConnectTime(value.mPlayConnectDuration);
		params += "&" + log.getBeginTime(value.mPlayBeginTime);
		// 扣除暂停时间
		params += "&" + log.getPlayTime(value.mPlayDuration
				- (value.mPauseTime / 1000));
		params += "&" + log.getFrom(value.mPlayFrom);
		params += "&" + log.getFrom2(value.mPlayFrom2);

		// 歌曲的总时间
		params += "&" + log.getTotalTime(value.mTotalTime);
		// 返回是否为品质音源
		params += "&" + log.isLossless(value.mIsLossless);
		// 获取厂商
		params += "&" + log.getFactory();
		// sdk版本
		params += "&" + log.getSdkVersion();
		return params;
	}

	/**
	 * 20 * 60 * 1000 = 1,200,000 milliseconds.
	 */
	public static final long MAX_PLAY_TIME = 20 * 60 * 1000; // 20 minutes
}
