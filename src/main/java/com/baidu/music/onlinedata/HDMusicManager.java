/*
 * Pages through the high-quality song list from the open music API and feeds it into the inherited
 * playing list. playHD or loadHD resets to page 1 and records the list type, and loadMore advances
 * the page. Both routes go through loadData and getMusicList to the paged asynchronous fetch. On
 * success the first page replaces the play list and later pages are appended, and the server's
 * response is kept in mMusicList so hasMore can compare its total with what has loaded. A failed
 * page rolls the page index back and reports the error code, and a finished track moves playback
 * to the next one.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;
import com.baidu.music.player.StreamPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HDMusicManager extends PlayinglistManager {

	/**
	 * 1000 * 60 * 60 = 3,600,000, the validity period handed to DataAcquirer.acquire.
	 */
	private static final long VALID_TIME = 1000 * 60 * 60;

	/**
	 * volatile so the unlocked first check in getHDMusicManagerInstance sees a fully built
	 * instance.
	 */
	private static volatile HDMusicManager instance;

	/**
	 * Reset to 1 by loadHD, raised by loadMore and lowered again when a later page fails.
	 */
	private int mPageNo = 1;// 当前的页面索引
	private int mPageSize = 50;// 每页歌曲数目
	private MusicList mMusicList;// 服务器端存储的歌曲列表
	private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {
		@Override
		public void onGetMusicList(List<Music> musicList) {
			if (musicList != null && !musicList.isEmpty()) {

				// Page 1 replaces the play list and later pages are appended. Example: loadHD then
				// loadMore twice requests pages 1, 2 and 3 of 50 songs each, which end up
				// concatenated in order.
				if (mPageNo == 1) {
					setPlayList(musicList);
				} else {
					addPlayList(musicList);
				}

				notifyLoadEnd();
			} else {
				notifyPlayListEnd();
			}
			if (mOnLoadMusicListListener != null) {
				mOnLoadMusicListListener
						.onLoadMusicList(enCodeMusicList(musicList));
			}
		}
	};

	protected static HDMusicManager getHDMusicManagerInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		synchronized (HDMusicManager.class) {
			// The second check inside the lock means two threads that both passed the first check
			// still create only one instance.
			if (instance == null) {
				instance = new HDMusicManager(context);
			}
		}

		return instance;
	}
	
	public void playHD() {
		loadHD(MusicListType.play);
	}	

	public void loadHD() {
		loadHD(MusicListType.load);
	}
	
	private void loadHD(MusicListType listType) {
		mPageNo = 1;
		mMusicType = listType;

		// Registers the listener whose onCompletion calls playNext, so a finished track advances
		// the list.
		setmCompletionListener(mCompletionListener);		
		loadData();
	}

	private void loadData() {
		getMusicList(mGetMusicListListener);
	}

	@Override
	public void loadMore() {
		mPageNo++;
		loadData();
	}

	protected boolean hasMore() {
		boolean hasMore = false;

		if (mMusicList != null && getCurrentList() != null) {
			// mCount is the server's total. Example: with mCount 120, 100 loaded songs after two
			// pages gives true, and 150 loaded gives false.
			if (mMusicList.mCount > getCurrentList().size()) {
				hasMore = true;
			}
		}
		return hasMore;
	}	

	private HDMusicManager(Context context) {
		super(context);
		mContext = context;
	}

	private void getMusicList(OnGetMusicListListener listener) {
		final OnGetMusicListListener listenerFinal = listener;
		getHDMusicListAsync(mPageNo, mPageSize, new HDMusicListener() {

			@Override
			public void onGetHDMusic(MusicList list) {
				// Only a list with error code OK reaches the listener and is stored, and a null
				// list is ignored entirely.
				if (list != null && list.getErrorCode() == BaseObject.OK) {
					List<Music> musicList = list.getItems();
					if (listenerFinal != null) {
						listenerFinal.onGetMusicList(musicList);
					}

					// Stored after the listener runs, so during that callback mMusicList still
					// holds the previous response.
					mMusicList = list;
				} else if (list != null) {
					// Undoes loadMore's increment so the next loadMore asks for the same page
					// again, while page 1 is never lowered.
					if (mPageNo > 1) {
						mPageNo--;
					}
					notifyError(list.getErrorCode());
				}
			}
		});
	}

    /**
     * Unpaged request: no parameters are sent, and a fresh empty list is handed to acquire.
     */
    private MusicList getHDMusicListSync() {
        final String httpUrl = "http://openapi.baidu.com/rest/2.0/music/hot/highsonglist?";
        DataAcquirer<MusicList> dataAcquirer = new DataAcquirer<MusicList>();
        return dataAcquirer.acquire(mContext, httpUrl, null, new MusicList(), VALID_TIME);
    }
	private MusicList getHDMusicListSync(int pageNo, int pageSize) {
		MusicList list = new MusicList();
		// A non-positive page number or size returns an error-coded list without any request.
		if(pageNo <= 0 || pageSize <= 0) {
			list.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
			return list;
		}
		
		final String httpUrl = "http://openapi.baidu.com/rest/2.0/music/hot/highsonglist?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("page_no", String.valueOf(pageNo));
		params.put("page_size", String.valueOf(pageSize));
		params.put("ver", "2");
		DataAcquirer<MusicList> dataAcquirer = new DataAcquirer<MusicList>();
		MusicList musicList = dataAcquirer.acquire(
				mContext, httpUrl, params, list, VALID_TIME);
		return musicList;
	}

	private void getHDMusicListAsync(final int pageNo, final int pageSize,
			final HDMusicListener listener) {
		// run fetches on the pool thread, and onPostRun hands the result, possibly error-coded, to
		// the listener.
		DataRequestThreadPool.submit(new Job() {
			MusicList mMusicList;

			@Override
			protected void run() {
				mMusicList = getHDMusicListSync(pageNo, pageSize);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetHDMusic(mMusicList);
				}
			}
		});
	}
	
	private void getHDMusicListAsync(final HDMusicListener listener) {
		DataRequestThreadPool.submit(new Job() {
			MusicList mMusicList;

			@Override
			protected void run() {
				mMusicList = getHDMusicListSync();
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetHDMusic(mMusicList);
				}
			}
		});
	}	

	public static interface HDMusicListener {
		void onGetHDMusic(MusicList list);
	}

    /**
     * Installed by loadHD through setmCompletionListener.
     */
    StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {

        public void onCompletion() {
            playNext();
        }
    };	
}
