/*
 * Wraps the open music API's lossless endpoints: the signed-in user's lossless song list, play
 * info for one lossless song, and the lossless channel list with or without paging. Each has a
 * blocking form built on DataAcquirer. The asynchronous forms run the blocking call on
 * DataRequestThreadPool and deliver its result to a listener in onPostRun. The user-list and
 * play-info async calls first check the user's implicit-grant token. When that token is invalid
 * they notify the SDK interface and submit nothing. No context is stored, so every request uses
 * the context argument of its own call.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.SDKEngine;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 无损数据管理类
 */
public class LosslessManager {
	// 缓存时间
	private static final long VALID_TIME = 1000 * 60;

	/**
	 * volatile so the unlocked first check in getInstance sees a fully built instance.
	 */
	private static volatile LosslessManager instance;

	/**
	 * The constructor ignores the context, so the first caller's context is not kept.
	 */
	protected static LosslessManager getInstance(Context context) {
		if (instance != null) {
			return instance;
		}

		// The second check inside the lock stops two racing threads from each creating an
		// instance.
		synchronized (LosslessManager.class) {
			if (instance == null) {
				instance = new LosslessManager(context);
			}
		}
		LogUtil.d("LosslessManager", "getInstance");
		return instance;
	}

	private LosslessManager(Context context) {
	}

	/**
	 * Fetches one page of the user's lossless songs over HTTPS. The page number and size are sent
	 * as given.
	 */
	private MusicList getUserSongListImp(Context context, int pageNo, int pageSize) {
		final String httpUrl = "https://openapi.baidu.com/rest/2.0/music/lossless/usersonglist?";
		MusicList list = new MusicList();
		Map<String, String> params = new HashMap<String, String>();
		params.put("page_no", String.valueOf(pageNo));
		params.put("page_size", String.valueOf(pageSize));
		DataAcquirer<MusicList> dataAcquirer = new DataAcquirer<MusicList>();
		MusicList musicList = dataAcquirer.acquire(context, httpUrl, params,
				list, VALID_TIME, 3);
		return musicList;
	}

	public MusicList getUserSongList(Context context, int pageNo, int pageSize) {
		return getUserSongListImp(context, pageNo,pageSize);
	}

	/**
	 * 获取用户无损歌曲列表
	 */
	public void getUserSongListSync(Context context, int pageNo, int pageSize,
			final LosslessListener listener) {
		// Without a valid token nothing is submitted and this listener is not called, so
		// onAccountTokenInvalid is the only signal.
		if (!isValid(context)) {
			return;
		}
		DataRequestThreadPool.submit(new Job() {

			// Starts as an empty list, and run replaces it with acquire's result.
			MusicList list = new MusicList();

			@Override
			protected void run() {
				list = getUserSongListImp(context,pageNo, pageSize);
			}

			@Override
			protected void onPostRun() {
				// A null listener still lets the request run, and the result is then dropped.
				if (listener != null) {
					listener.onGetUserSongList(list);
				}
			}

		});

	}

	public void getLosslessMusicSync(Context context, long songId,
			final LosslessListener listener) {
		// The same token gate as the user list applies.
		if (!isValid(context)) {
			return;
		}
		DataRequestThreadPool.submit(new Job() {

			Music music = new Music();

			@Override
			protected void run() {
				music = getLosslessMusic(context, songId);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetLosslessMusic(music);
				}
			}

		});
	}

	public Music getLosslessMusic(Context context, long songId) {
		return getLosslessMusicImp(context, songId);
	}

	private Music getLosslessMusicImp(Context context, long songId) {
		final String httpUrl = "https://openapi.baidu.com/rest/2.0/music/lossless/playinfo?";
		Music music = new Music();
		Map<String, String> params = new HashMap<String, String>();
		params.put("song_id", String.valueOf(songId));
		// The bitrate is preset on the object that acquire receives to fill with the play info.
		music.bitrate = "1000";

		DataAcquirer<Music> dataAcquirer = new DataAcquirer<Music>();

		Music songLink = dataAcquirer.acquire(context, httpUrl, params, music,
				VALID_TIME, 3);

		// Returns acquire's result, not necessarily the preset object.
		return songLink;
	}

	/**
	 * One listener type serves both the user-list and play-info calls, and each call invokes only
	 * its matching method.
	 */
	public static interface LosslessListener {

		void onGetLosslessMusic(Music music);

		void onGetUserSongList(MusicList songs);
	}

	private boolean isValid(Context context) {
		// validate returns a number for the named token, and zero or less is treated as invalid.
		long valid = OAuthHelper.validate(context,
				"user_implicit_grant_token");
		if (valid <= 0) {
			SDKEngine.getInstance().getInterface().onAccountTokenInvalid();
			return false;
		}
		return true;
	}

	//////////////////////////////////////// 无损频道
	
    /**
     * 获得无损频道歌曲列表 
     */
    public MusicList getLossLessMusicList(Context context) {

        // Unpaged request: no parameters are sent, and a fresh empty list is handed to acquire.
        final String httpUrl = "http://openapi.baidu.com/rest/2.0/music/hot/highsong?";
        DataAcquirer<MusicList> dataAcquirer = new DataAcquirer<MusicList>();
        return dataAcquirer.acquire(context, httpUrl, null, new MusicList(), VALID_TIME);
    }	

    /**
     * 分页获得无损频道歌曲列表 
     */
    public MusicList getLossLessMusicList(Context context, int pageNo, int pageSize) {
		MusicList list = new MusicList();
		// Example: pageNo 0 or pageSize -1 returns an empty list with ERROR_INVALID_PARAMETER, and
		// no request is made.
		if(pageNo <= 0 || pageSize <= 0) {
			list.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
			return list;
		}
    	
        final String httpUrl = "http://openapi.baidu.com/rest/2.0/music/hot/highsong?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("page_no", String.valueOf(pageNo));
        params.put("page_size", String.valueOf(pageSize));
        params.put("ver", "2");
        DataAcquirer<MusicList> dataAcquirer = new DataAcquirer<MusicList>();
        return dataAcquirer.acquire(context, httpUrl, params, list, VALID_TIME);
    }    
	
    /**
     * 异步分页获得无损频道歌曲列表 
     */
    public void getLossLessMusicListAsync(final Context mContext, final int pageNo, final int pageSize, final LossLessMusicListener listener) {
		// The channel list needs no token, so unlike the user calls this submits without checking
		// isValid.
		DataRequestThreadPool.submit(new Job() {
			MusicList mMusicList;

			@Override
			protected void run() {
				// Invalid paging yields the error-coded list, which still reaches the listener.
				mMusicList = getLossLessMusicList(mContext, pageNo, pageSize);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetLossLessMusicList(mMusicList);
				}
			}
		});
    }	    
    
    /**
     * 异步获得无损频道歌曲列表 
     */
    public void getLossLessMusicListAsync(final Context mContext, final LossLessMusicListener listener) {
		// Same flow as the paged form, using the unpaged request.
		DataRequestThreadPool.submit(new Job() {
			MusicList mMusicList;

			@Override
			protected void run() {
				mMusicList = getLossLessMusicList(mContext);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetLossLessMusicList(mMusicList);
				}
			}
		});
    }	    
    
	/**
	 * Receives channel lists from both async forms.
	 */
	public static interface LossLessMusicListener {
		void onGetLossLessMusicList(MusicList list);
	}    
}
