/*
 * Fetches the new-arrival song list from the open music API and turns it into the playing list
 * inherited from PlayinglistManager. getFreshMusicListAsync runs the blocking fetch on
 * DataRequestThreadPool, then passes the items to mGetMusicListListener in onPostRun. That
 * listener replaces the play list or reports its end, and forwards an encoded copy to
 * mOnLoadMusicListListener. Instances come from getInstance, which delegates to getInstance_2.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新歌管理
 * 
 */
public class FreshMusicManager extends PlayinglistManager{
	
    /**
     * 1000 * 60 * 30 = 1,800,000, handed to DataAcquirer.acquire as the period a fetched list
     * stays valid.
     */
    private static final long VALID_TIME = 1000 * 60 * 30;	

	private static FreshMusicManager instance;
	
	private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {

		@Override
		public void onGetMusicList(List<Music> musicList) {
			// A null or empty result leaves the current play list untouched and only signals that
			// the list has ended.
			if (musicList != null && !musicList.isEmpty()) {
				
				setPlayList(musicList);
				
				notifyLoadEnd();
			} else {
				notifyPlayListEnd();
			}

			// Runs for both outcomes, so the load listener hears about empty fetches too.
			if (mOnLoadMusicListListener != null) {
				mOnLoadMusicListListener.onLoadMusicList(enCodeMusicList(musicList));
			}
		}
	};
	
	public static PlayinglistManager getInstance(Context context) {
		return getInstance_2(context);
	}
	
	protected FreshMusicManager(Context context) {
		super(context);
		mContext = context;
	}	
	
	/**
	 * 异步获取新歌列表
	 */
	public void getFreshMusicListAsync(final int limitCount) {
		DataRequestThreadPool.submit(new Job() {
			MusicList mMusicList;

			@Override
			protected void run() {
				mMusicList = getFreshMusicListSync(limitCount);
			}

			@Override
			protected void onPostRun() {
				if(mGetMusicListListener != null) {
					mGetMusicListListener.onGetMusicList(mMusicList.getItems());
				}
			}
		});
	}
	
	/**
	 * 同步获取新歌列表
	 * @param limitCount 个数
	 */
	public MusicList getFreshMusicListSync(int limitCount) {
		MusicList list = new MusicList();
		// Zero passes this check and only negative counts are rejected, returning an error-coded
		// empty list without any request.
		if(limitCount < 0) {
			list.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
			return list;
		}
		// The requested count goes through MusicHelper.getPageSize before it becomes the page_size
		// parameter.
		final int pageSize = MusicHelper.getPageSize(limitCount);
		
		final String httpUrl = "http://openapi.baidu.com/rest/2.0/music/plaza/newarrival?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("page_size", String.valueOf(pageSize));
		DataAcquirer<MusicList> dataAcquirer = new DataAcquirer<MusicList>();
		// The empty list is the object acquire fills, and its return value is what the caller
		// receives.
		MusicList musicList = dataAcquirer.acquire(
				mContext, httpUrl, params, list, VALID_TIME);
		return musicList;
	}

	/**
	 * 新歌获取监听器
	 * 
	 */
	public static interface FreshMusicListener {
		void onGetFreshMusic(MusicList list);
	}	

	public static FreshMusicManager getInstance_2(Context context) {
		if (instance == null) {
			synchronized (FreshMusicManager.class) {
				instance = new FreshMusicManager(context);
			}
		}
		return instance;
	}

}
