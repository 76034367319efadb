/*
 * Plays or loads one playlist page by page, and offers asynchronous lookups of playlist listings,
 * tags and the songs of a playlist. loadPlaylist and playPlaylist store the list id, reset paging
 * to page 1 and call loadData. loadData queues a job on DataRequestThreadPool, and its result
 * reaches mGetMusicListListener, which replaces the play list for page 1 and appends later pages.
 * loadMore raises mPageNo and takes the same path; a failed page rolls mPageNo back so the next
 * loadMore asks for it again. collectPlayList chains three requests to copy the current page into
 * a new cloud songlist.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.model.Playlist;
import com.baidu.music.model.PlaylistMusicList;
import com.baidu.music.model.PlaylistTag;
import com.baidu.music.player.StreamPlayer;
import com.baidu.utils.LogUtil;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 播放一首歌单的管理类
 */
public class PlaylistManager extends PlayinglistManager {

    private static final String TAG = PlaylistManager.class.getSimpleName();

    /** 缓存过期时间 */
    private static final long CACHE_VAILD_TIME = 1000 * 1800;

    /** 一秒 */
    private static final long CACHE_TIME_ONE_SECOND = 1000;

    /**
     * Callback types for the asynchronous methods; the first three receive the model object built
     * by the request, which may carry an error code instead of data, and the collect callback
     * receives only a final error code.
     */
    public static interface PlayListInterface {
        /**
         * 获取歌单接口
         */
        public static interface onGetPlayListListener {
            public void onGetPlayList(Playlist playlist);
        }

        /**
         * 获取歌曲列表信息接口
         */
        public static interface onGetPlayListInfoListener {
            public void onGetPlayListInfo(PlaylistMusicList playlist);
        }

        /**
         * 获取歌单标签信息接口
         */
        public static interface onGetPlayListCatagoryListener {
            public void onGetPlayListCatagory(PlaylistTag playlisttag);
        }

        /**
         * 收藏歌曲列表接口
         */
        public static interface onCollectPlayLisListenert {
            public void onCollectPlayList(int errorcode);
        }
    }

    /**
     * Volatile so the unlocked first check in getPlaylistInstance never sees a partly built
     * instance.
     */
    private static volatile PlaylistManager instance = null;

    private PlaylistManager(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Double-checked locking. The fast path returns an existing instance without locking, and the
     * synchronized block creates it at most once. The Context of the first call is the one kept;
     * contexts passed later are ignored.
     */
    protected static PlaylistManager getPlaylistInstance(Context context) {

        if (instance != null) {
            return instance;
        }
        synchronized (PlaylistManager.class) {
            if (instance == null) {
                instance = new PlaylistManager(context);
            }
        }
        return instance;
    }

    /**
     * One-based page currently requested; loadPlaylist resets it to 1, loadMore raises it, and
     * loadData lowers it again when that page fails.
     */
    private int mPageNo = 1;

    /**
     * Songs requested per page; the value is passed through MusicHelper.getPageSize before it is
     * sent.
     */
    private int mPageSize = 50;

    private Context mContext;

    @Override
    public void setAdListenTypeAndId(String type, String id) {
        super.setAdListenTypeAndId(type, id);
    }

    /**
     * 歌单id，和AlbumId公用
     */
    private String mListId;

    /**
     * Receives each page of songs; page 1 replaces the play list and later pages append, so
     * mPageNo must still hold the requested page when this runs. A null or empty page is treated
     * as the end of the list rather than an error, and the load listener, if set, is told in every
     * case.
     */
    private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {

        @Override
        public void onGetMusicList(List<Music> musicList) {

            if (musicList != null && !musicList.isEmpty()) {

                if (mPageNo == 1) {
                    setPlayList(musicList);
                } else {
                    addPlayList(musicList);
                }
                notifyLoadEnd();
            } else {
                notifyPlayListEnd();
            }
            if (null != mOnLoadMusicListListener) {
                mOnLoadMusicListListener.onLoadMusicList(enCodeMusicList(musicList));
            }
        }
    };

    /**
     * 播放一个歌单
     *
     * @param listId 歌单id
     *
     */
    public void playPlaylist(String listId) {
        loadPlaylist(listId, MusicListType.play);
    }

    /**
     * 加载一个歌单
     *
     * @param listId 歌单id
     */
    public void loadPlaylist(String listId) {
        loadPlaylist(listId, MusicListType.load);
    }

    /**
     * Fields are set before loadData because the queued job reads mListId when it runs, and the
     * page listener reads mPageNo and mMusicType when the result arrives. Installing
     * mCompletionListener makes finished tracks advance to the next song.
     */
    private void loadPlaylist(String listId, MusicListType MusicType) {
        mListId = listId;
        mPageNo = 1;
        mMusicType = MusicType;
        setmCompletionListener(mCompletionListener);
        loadData();
        setAdListenTypeAndId("3", listId);
    }

    private void loadData() {
        LogUtil.i(TAG, "PageNum = " + mPageNo + "...");
        getPlayListInfo(mPageNo, mPageSize, new PlayListInterface.onGetPlayListInfoListener() {

            @Override
            public void onGetPlayListInfo(PlaylistMusicList playlist) {
                if (playlist != null && playlist.getErrorCode() == BaseObject.OK) {
                    mGetMusicListListener.onGetMusicList(playlist.getItems());

                } else {
                    // Undo the increment from loadMore so a retry requests the same page: if page
                    // 3 fails, mPageNo returns to 2 and the next loadMore asks for 3 again. Page 1
                    // is never lowered.
                    if (mPageNo > 1) {
                        mPageNo--;
                    }
                    // A null response has no code of its own, so ERROR_INVALID_PARAMETER is
                    // reported for it.
                    notifyError(playlist != null ? playlist.getErrorCode() : BaseObject.ERROR_INVALID_PARAMETER);
                }
            }
        });
    }

    /**
     * 加载歌单更多
     */
    @Override
    public void loadMore() {
        // Raised before the request so both the page listener and the rollback in loadData refer
        // to the page being fetched.
        mPageNo++;
        loadData();
    }

    /**
     * 获取歌单列表
     *
     * @param context
     * @param pageNo
     * @param pageSize
     * @param tag
     * @return
     */
    public Playlist getPlayList(Context context, int pageNo, int pageSize, String tag) {
        // Fetches one page of playlists, optionally filtered by tag; a negative page number or a
        // page size of zero or less returns ERROR_INVALID_PARAMETER without any request.
        Playlist result = new Playlist();
        if (pageNo >= 0 && pageSize > 0) {
            int size = MusicHelper.getPageSize(pageSize);
            HashMap<String, String> mKeyvalue = new HashMap<String, String>();
            // The tag "全部" (all) means no filter, so the tag key is left out; tag must not be null
            // here.
            if (!tag.equals("全部")) {
                mKeyvalue.put("tag", tag);
            }
            mKeyvalue.put("page_no", String.valueOf(pageNo));
            mKeyvalue.put("page_size", String.valueOf(size)); // pagesize
            // The tag is recorded on the object handed to DataAcquirer together with the query and
            // the one-second cache constant.
            result.setTag(tag);
            return new DataAcquirer<Playlist>().acquire(context,
                    "http://openapi.baidu.com/rest/2.0/music/officialdiy/getGeDanList?", mKeyvalue, result,
                    CACHE_TIME_ONE_SECOND);
        } else {
            result.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
            return result;
        }
    }

    /**
     * Runs the synchronous getPlayList on DataRequestThreadPool; run stores the result in the job
     * and onPostRun passes it to the listener when one is given.
     */
    public void getPlayList(final Context context, final int pageNo, final int pageSize, final String tag,
            final PlayListInterface.onGetPlayListListener listener) {
        DataRequestThreadPool.submit(new Job() {
            Playlist mPlaylist;

            @Override
            protected void run() {
                mPlaylist = getPlayList(context, pageNo, pageSize, tag);

            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetPlayList(mPlaylist);
                }
            }
        });

    }

    /**
     * 获取歌单中的歌曲
     *
     * @param context
     * @param listid: 歌单id
     * @return
     */
    private PlaylistMusicList getPlayListInfo(Context context, String listid, int pageNo, int pageSize) {
        // Fetches one page of the songs of playlist listid; an empty id yields
        // ERROR_INVALID_PARAMETER without a request. Unlike getPlayList, page number and size are
        // not range-checked here.
        PlaylistMusicList result = new PlaylistMusicList();
        if (TextUtil.isEmpty(listid)) {
            result.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
            return result;
        }

        int size = MusicHelper.getPageSize(pageSize);

        HashMap<String, String> mKeyvalue = new HashMap<String, String>();
        mKeyvalue.put("page_no", String.valueOf(pageNo));
        mKeyvalue.put("page_size", String.valueOf(size));
        mKeyvalue.put("listid", listid);

        return new DataAcquirer<PlaylistMusicList>().acquire(context,
                "http://openapi.baidu.com/rest/2.0/music/officialdiy/getGeDanInfo?", mKeyvalue,
                result, CACHE_TIME_ONE_SECOND);

    }

    /**
     * Asynchronous twin used by loadData and collectPlayList; the job reads mContext and mListId
     * when it runs, so it fetches whatever list loadPlaylist last set at that time.
     */
    private void getPlayListInfo(final int pageNo, final int pageSize,
            final PlayListInterface.onGetPlayListInfoListener listener) {
        DataRequestThreadPool.submit(new Job() {
            PlaylistMusicList mPlaylist;

            @Override
            protected void run() {
                mPlaylist = getPlayListInfo(mContext, mListId, pageNo, pageSize);

            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetPlayListInfo(mPlaylist);
                }
            }
        });
    }

    /**
     * 获取歌单标签信息
     */
    public PlaylistTag getPlayListTag(Context context, String num) {
        // Fetches the playlist tag categories; num is sent only when it is non-empty, otherwise
        // the request carries no parameters.
        PlaylistTag result = new PlaylistTag();

        HashMap<String, String> mKeyvalue = new HashMap<String, String>();
        if (!TextUtil.isEmpty(num)) {
            mKeyvalue.put("num", num);
        }

        return new DataAcquirer<PlaylistTag>().acquire(context,
                "http://openapi.baidu.com/rest/2.0/music/officialdiy/getGeDanCategory?", mKeyvalue, result,
                CACHE_TIME_ONE_SECOND);
    }

    /**
     * Same Job pattern as the other asynchronous getters, delivering the PlaylistTag to
     * onGetPlayListCatagory.
     */
    public void getPlayListTag(final Context context, final String num,
            final PlayListInterface.onGetPlayListCatagoryListener listener) {
        DataRequestThreadPool.submit(new Job() {
            PlaylistTag mPlaylistTag;

            @Override
            protected void run() {
                mPlaylistTag = getPlayListTag(context, num);

            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetPlayListCatagory(mPlaylistTag);
                }
            }
        });

    }

    /**
     * Copies the current page of the current playlist into a new cloud songlist. It fetches the
     * page, creates a songlist titled with the playlist's title, then adds the page's song ids. A
     * failing step reports its error code and stops the chain, and the last step's code is
     * reported whether it succeeded or not.
     */
    public void collectPlayList(final Context context, final String name,
            final PlayListInterface.onCollectPlayLisListenert listener) {
        getPlayListInfo(mPageNo, mPageSize, new PlayListInterface.onGetPlayListInfoListener() {

            @Override
            public void onGetPlayListInfo(final PlaylistMusicList playlist) {
                if (playlist.getErrorCode() != BaseObject.OK) {
                    listener.onCollectPlayList(playlist.getErrorCode());
                    return;
                }
                OnlineManagerEngine.getInstance(context).getCloundManager(context).addSonglist(context, playlist.getTitle(),
                        new CloundManager.CloundInterface.onAddSonglistListener() {

                            @Override
                            public void onAddSonglist(String songlistID, int errorcode) {
                                if (errorcode != BaseObject.OK) {
                                    listener.onCollectPlayList(errorcode);
                                    return;
                                }
                                // Join the song ids with commas and drop the trailing one, so ids
                                // 11 and 12 become "11,12"; an empty page leaves an empty string.
                                StringBuffer buffer = new StringBuffer();
                                for (Music music : playlist.getItems()) {
                                    buffer.append(music.mId).append(",");
                                }
                                if (buffer.length() > 0) {
                                    buffer.deleteCharAt(buffer.length() - 1);
                                }
                                OnlineManagerEngine.getInstance(context).getCloundManager(context).addSongToSonglist(context, songlistID, buffer.toString(),
                                        new CloundManager.CloundInterface.onAddSongToSonglistListener() {

                                            @Override
                                            public void onAddSongToSonglist(String status, String songIds, int errorcode) {
                                                listener.onCollectPlayList(errorcode);
                                            }
                                        });
                            }
                        });

            }
        });
    }

    /**
     * Installed by loadPlaylist; when a track finishes, playback moves on through playNext.
     */
    StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {

        @Override
        public void onCompletion() {
            playNext();
        }
    };

}
