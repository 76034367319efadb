/*
 * Plays radio channels page by page, and offers asynchronous requests for the channel catalog,
 * personal radio and radio actions. playChannel stores the channel id, resets mPageNo to 1, bumps
 * mLoadGeneration and calls loadData. getMusicList then picks one of four fetches by mChannelType,
 * so setChannelType must be called before playChannel. Each callback drops a response whose
 * captured generation is stale, and successful pages go to mGetMusicListListener, which replaces
 * or appends the play list. Public and artist results are kept in mChannel for hasMore, and
 * personal and favorite requests first need a user token that isValid checks.
 */
package com.baidu.music.onlinedata;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.music.SDKEngine;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Channel;
import com.baidu.music.model.Music;
import com.baidu.music.model.RadioList;
import com.baidu.music.model.ServRadio;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.player.StreamPlayer;
import com.baidu.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * FM收听管理类
 *
 */
public class RadioManager extends PlayinglistManager {

    private static final String TAG = RadioManager.class.getSimpleName();

    /** 缓存过期时间 */
    private static final long CACHE_VAILD_TIME = 1000 * 1800;

    /** 一秒 */
    private static final long CACHE_TIME_ONE_SECOND = 1000;

    private final String servName = "private";

    /**
     * Callbacks for the catalog and for the public and artist channel fetches; each anonymous
     * instance in getMusicList fills in only the method its fetch calls.
     */
    public static interface RadioListener {

        /**
         * 获取电台频道列表
         */
        public void onGetRadioList(RadioList radiolist);

        /**
         * 获取公开分类列表
         */
        public void onGetPublicChannel(Channel channel);

        /**
         * 获取歌手频道
         */
        public void onGetArtistChannel(Channel channel);

    }

    /***
     * 私人电台
     *
     */
    public static interface ServRadioListener {

        /**
         * 获取私人电台歌曲
         */
        public void onGetServRadio(ServRadio radio);

        /**
         * 私人电台操作
         */
        public void onRadioAction(ServRadio radio);

        /**
         * 获取我的收藏电台歌曲
         */
        public void onGetFavorivateRadio(ServRadio radio);
    }

    /**
     * One-based page of the current channel; playChannel resets it, loadMore raises it, and a
     * failed public or artist page lowers it again.
     */
    private int mPageNo = 1;

    /** Incremented by playChannel so that responses of an earlier channel are ignored. */
    private int mLoadGeneration = 0;

    /**
     * Songs requested per page; the value is passed through MusicHelper.getPageSize before it is
     * sent.
     */
    private int mPageSize = 50;

    private String mChannelId;

    // "频道类型，1公开，2歌手，3私人，4收藏"
    private int mChannelType = 1;

    /**
     * The value is not checked; anything other than the four CHANNEL_TYPE constants makes
     * getMusicList send no request at all.
     */
    public void setChannelType(int type) {
        mChannelType = type;
    }

    public static final int CHANNEL_TYPE_PUBLIC = 1;

    public static final int CHANNEL_TYPE_ARTIST = 2;

    public static final int CHANNEL_TYPE_PRIVATE = 3;

    public static final int CHANNEL_TYPE_FAVORIVATE = 4;

    private Context mContext;

    /**
     * Page 1 replaces the play list and later pages append, using mPageNo as it stands when the
     * response arrives; a null or empty list signals the end of the channel rather than an error.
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

        }
    };

    /**
     * Volatile so the unlocked check in getRadioInstance never sees a partly built instance.
     */
    private static volatile RadioManager instance = null;

    private RadioManager(Context context) {
        super(context);
        mContext = context;
        LogUtil.i("PlayinglistManager", "getRadioInstance..isPlaying = " + this.isPlaying());
    }

    /**
     * Double-checked locking creates at most one instance; the Context of the first call is kept
     * and later ones are ignored.
     */
    protected static RadioManager getRadioInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (RadioManager.class) {
            if (instance == null) {
                instance = new RadioManager(context);
            }
        }
        return instance;
    }

    /**
     * 播放一个电台
     *
     * @param channelid 频道id
     */
    public void playChannel(String channelid) {
        // These fields are set before loadData because getMusicList reads the channel id, the page
        // and the new generation when it builds the request. Setting mCompletionListener makes
        // each finished track advance through playNext.
        mChannelId = channelid;
        mPageNo = 1;
        mLoadGeneration++;
        mMusicType = MusicListType.play;
        setmCompletionListener(mCompletionListener);
        loadData();
        setAdListenTypeAndId("7", channelid);
    }

    @Override
    public void setAdListenTypeAndId(String type, String id) {
        super.setAdListenTypeAndId(type, id);
    }

    private void loadData() {
        LogUtil.i(TAG, "PageNum = " + mPageNo + "...");
        getMusicList(mGetMusicListListener);
    }

    private void getMusicList(final OnGetMusicListListener listener) {
        // Captured before the request so each callback can compare it with the live field. After
        // playChannel("a") at generation 1 and playChannel("b") at generation 2, a late answer for
        // "a" sees 1 != 2 and is dropped. loadMore does not bump the generation, so further pages
        // of the same channel are accepted.
        final int generation = mLoadGeneration;
        if (mChannelType == CHANNEL_TYPE_PUBLIC) {
            getPublicChannelAsync(mChannelId, mPageNo, mPageSize, new RadioListener() {

                @Override
                public void onGetRadioList(RadioList radiolist) {
                    System.out.println();
                }

                @Override
                public void onGetPublicChannel(Channel channel) {
                    if (generation != mLoadGeneration) {
                        return;
                    }
                    if (channel != null && channel.getErrorCode() == BaseObject.OK) {
                        List<Music> items = channel.getItems();
                        if (listener != null) {
                            listener.onGetMusicList(items);
                        }
                        // Stored after the listener runs, so hasMore sees the song count of the
                        // latest successful page.
                        mChannel = channel;
                    } else if (channel != null) {
                        if (mPageNo > 1) {
                            mPageNo--;
                        }
                        notifyError(channel.getErrorCode());
                    }
                }

                @Override
                public void onGetArtistChannel(Channel channel) {

                }
            });
        } else if (mChannelType == CHANNEL_TYPE_ARTIST) {
            // The artist fetch takes the page size before the page number, the reverse of the
            // public fetch.
            getArtistChannelAsync(mChannelId, mPageSize, mPageNo, new RadioListener() {

                @Override
                public void onGetRadioList(RadioList radiolist) {
                }

                @Override
                public void onGetPublicChannel(Channel channel) {
                }

                @Override
                public void onGetArtistChannel(Channel channel) {
                    if (generation != mLoadGeneration) {
                        return;
                    }
                    if (channel != null && channel.getErrorCode() == BaseObject.OK) {
                        List<Music> items = channel.getItems();
                        if (listener != null) {
                            listener.onGetMusicList(items);
                        }
                        mChannel = channel;
                    } else if (channel != null) {
                        if (mPageNo > 1) {
                            mPageNo--;
                        }
                        notifyError(channel.getErrorCode());
                    }
                }
            });
        } else if (mChannelType == CHANNEL_TYPE_PRIVATE) {
            // Personal radio has no paging: mPageNo is neither sent nor rolled back on failure,
            // and mChannel is left unchanged.
            getServRadioAsync(mContext, new ServRadioListener() {

                @Override
                public void onGetServRadio(ServRadio radio) {
                    if (generation != mLoadGeneration) {
                        return;
                    }
                    if (radio != null && radio.getErrorCode() == BaseObject.OK) {
                        List<Music> items = radio.getItems();
                        if (listener != null) {
                            listener.onGetMusicList(items);
                        }
                    } else if (radio != null) {
                        notifyError(radio.getErrorCode());
                    }
                }

                @Override
                public void onRadioAction(ServRadio radio) {
                }

                @Override
                public void onGetFavorivateRadio(ServRadio radio) {
                }
            });
        } else if (mChannelType == CHANNEL_TYPE_FAVORIVATE) {
            // Favorite songs are handled like personal radio, with no paging and no update of
            // mChannel.
            getFavorivateRadioAsync(mContext, new ServRadioListener() {

                @Override
                public void onGetServRadio(ServRadio radio) {

                }

                @Override
                public void onRadioAction(ServRadio radio) {

                }

                @Override
                public void onGetFavorivateRadio(ServRadio radio) {
                    if (generation != mLoadGeneration) {
                        return;
                    }
                    if (radio != null && radio.getErrorCode() == BaseObject.OK) {
                        List<Music> items = radio.getItems();
                        if (listener != null) {
                            listener.onGetMusicList(items);
                        }
                    } else if (radio != null) {
                        notifyError(radio.getErrorCode());
                    }
                }
            });
        }
    }

    // 电台播放行为 4加入我的电台 5移除我的电台
    public static final String RADIO_PLAYACTION_ADDFAVORIVATE = "4";

    public static final String RADIO_PLAYACTION_CANCELFAVORIVATE = "5";

    /** 跳过 */
    public static final String RADIO_PLAYACTION_PLAY_NEXT = "2";

    /**
     * 加载电台更多
     */
    @Override
    public void loadMore() {
        LogUtil.i("PlayinglistManager", "radio ...loadMore.....");
        // Raised before loadData so the page listener and the rollback both refer to the page
        // being fetched.
        mPageNo++;
        loadData();
    }

    @Override
    protected boolean hasMore() {
        // No further pages unless a public or artist page has loaded, a channel id is set and a
        // current list exists; personal and favorite radio never page.
        if (mChannel == null || TextUtils.isEmpty(mChannelId) || getCurrentList() == null) {
            return false;
        }
        if (mChannelType == CHANNEL_TYPE_FAVORIVATE || mChannelType == CHANNEL_TYPE_PRIVATE) {
            return false;
        }
        // mMusicCount is the total reported by the last successful page. A total of "120" with 100
        // songs loaded gives true, and with 120 loaded gives false.
        return (Integer.parseInt(mChannel.mMusicCount)) > getCurrentList().size();
    }

    /**
     * Last successful public or artist response, written only by the callbacks in getMusicList and
     * read by hasMore.
     */
    private Channel mChannel;

    /**
     * 获取开放接口获取电台频道列表
     */
    public RadioList getRadioListSync() {
        // Fetches the channel catalog with no query parameters, using the four-argument acquire
        // that takes no cache constant.
        RadioList result = new RadioList();
        return new DataAcquirer<RadioList>().acquire(mContext,
                "http://openapi.baidu.com/rest/2.0/music/radio/catalog?", null, result);
    }

    /**
     * Runs getRadioListSync in a Job and hands the RadioList to onGetRadioList when a listener is
     * given.
     */
    public void getRadioListAsync(final RadioListener listener) {
        DataRequestThreadPool.submit(new Job() {
            private RadioList mRadioList;

            @Override
            protected void run() {
                mRadioList = getRadioListSync();
            }

            @Override
            protected void onPostRun() {
                if (null != listener) {
                    listener.onGetRadioList(mRadioList);
                }
            }
        });
    }

    /**
     * 获取指定频道歌曲接口
     *
     * @param channelid 频道id
     * @param pageno
     * @param pageSize
     * @return
     */
    private Channel getPublicChannelSync(String channelid, int pageno, int pageSize) {
        // Fetches one page of a public channel; a negative page number or a page size of zero or
        // less returns ERROR_INVALID_PARAMETER without a request.
        Channel result = new Channel();
        if (pageno >= 0 && pageSize > 0) {
            int size = MusicHelper.getPageSize(pageSize);

            HashMap<String, String> mKeyvalue = new HashMap<String, String>();
            mKeyvalue.put("channelid", String.valueOf(channelid));
            mKeyvalue.put("page_no", String.valueOf(pageno));
            mKeyvalue.put("page_size", String.valueOf(size)); // pagesize
            return new DataAcquirer<Channel>().acquire(mContext,
                    "http://openapi.baidu.com/rest/2.0/music/radio/songlist?",
                    mKeyvalue, result, CACHE_TIME_ONE_SECOND);
        } else {
            result.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
            return result;
        }
    }

    private void getPublicChannelAsync(final String channelid, final int pageno, final int pageSize,
            final RadioListener listener) {
        DataRequestThreadPool.submit(new Job() {
            // This job field shadows the class field mChannel, so running the job never changes
            // what hasMore reads.
            Channel mChannel;

            @Override
            protected void run() {
                mChannel = getPublicChannelSync(channelid, pageno, pageSize);

            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetPublicChannel(mChannel);
                }
            }
        });

    }

    /**
     * 获取歌手频道歌曲接口
     *
     * @param channId 歌手id
     * @param pageSize
     * @param pageno
     * @return
     */
    private Channel getArtistChannelSync(String channId, int pageSize, int pageno) {
        // Same validation as the public fetch, but the id is sent as artist_id.
        Channel result = new Channel();
        if (pageno >= 0 && pageSize > 0) {
            int size = MusicHelper.getPageSize(pageSize);
            HashMap<String, String> mKeyvalue = new HashMap<String, String>();
            mKeyvalue.put("artist_id", String.valueOf(channId));
            mKeyvalue.put("page_no", String.valueOf(pageno));
            mKeyvalue.put("page_size", String.valueOf(size)); // pagesize
            return new DataAcquirer<Channel>().acquire(mContext,
                    "http://openapi.baidu.com/rest/2.0/music/radio/artistsonglist?",
                    mKeyvalue, result, CACHE_TIME_ONE_SECOND);
        } else {
            result.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
            return result;
        }
    }

    /**
     * Job wrapper whose result goes to onGetArtistChannel; like the public wrapper, its mChannel
     * is local to the job.
     */
    private void getArtistChannelAsync(final String channId, final int pageSize, final int pageno,
            final RadioListener listener) {
        DataRequestThreadPool.submit(new Job() {
            Channel mChannel;

            @Override
            protected void run() {
                mChannel = getArtistChannelSync(channId, pageSize, pageno);

            }

            @Override
            protected void onPostRun() {

                if (listener != null) {
                    listener.onGetArtistChannel(mChannel);
                }
            }
        });

    }

    /**
     * 获取私人电台歌曲
     *
     * @param context
     * @return
     */
    private ServRadio getServRadio(Context context) {
        // Without a valid token the request is skipped and the result carries error code -1000,
        // which getMusicList then reports through notifyError.
        ServRadio result = new ServRadio();

        if (!isValid(context)) {
            result.setErrorCode(-1000);
            return result;
        }

        return new DataAcquirer<ServRadio>().acquire(mContext,
                "https://openapi.baidu.com/rest/2.0/music/radio/serv?", null, result,
                CACHE_TIME_ONE_SECOND, 3);
    }

    /**
     * Job wrapper delivering the personal radio result to onGetServRadio.
     */
    private void getServRadioAsync(final Context context, final ServRadioListener listener) {
        DataRequestThreadPool.submit(new Job() {
            ServRadio mSongInfo;

            @Override
            protected void run() {
                mSongInfo = getServRadio(context);

            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetServRadio(mSongInfo);
                }
            }
        });

    }

    /**
     * 获取我的收藏电台
     */
    private ServRadio getFavorivateRadio(Context context) {
        // Same token check and -1000 result as getServRadio, for the favorite songs.
        ServRadio result = new ServRadio();

        if (!isValid(context)) {
            result.setErrorCode(-1000);
            return result;
        }

        return new DataAcquirer<ServRadio>().acquire(mContext,
                "https://openapi.baidu.com/rest/2.0/music/radio/getFavoriteSong?", null, result,
                CACHE_TIME_ONE_SECOND, 3);

    }

    /**
     * Job wrapper delivering the favorite songs to onGetFavorivateRadio.
     */
    private void getFavorivateRadioAsync(final Context context, final ServRadioListener listener) {
        DataRequestThreadPool.submit(new Job() {
            ServRadio mSongInfo;

            @Override
            protected void run() {
                mSongInfo = getFavorivateRadio(context);

            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetFavorivateRadio(mSongInfo);
                }
            }
        });

    }

    /**
     * 用户电台操作接口
     *
     * @param context
     * @param id:歌曲id
     * @param actionno:操作类型
     * @return
     */
    public ServRadio radioAction(Context context, String id, String actionno) {
        // Records a user action on song id for the channel named by servName; an invalid token
        // returns the -1000 result without a request.
        ServRadio result = new ServRadio();

        if (!isValid(context)) {
            result.setErrorCode(-1000);
            return result;
        }

        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("ch_name", servName);
        postData.put("item_id", id);
        postData.put("action_no", actionno);

        return new DataAcquirer<ServRadio>().acquire(mContext,
                "https://openapi.baidu.com/rest/2.0/music/radio/playAction?",
                postData, result, CACHE_TIME_ONE_SECOND, 3);

    }

    /**
     * Asynchronous twin of radioAction, delivering its result to onRadioAction when a listener is
     * given.
     */
    public void radioPlayAction(final Context context, final String mId, final String action,
            final ServRadioListener listener) {
        DataRequestThreadPool.submit(new Job() {
            ServRadio mSongInfo;

            @Override
            protected void run() {
                mSongInfo = radioAction(context, mId, action);

            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onRadioAction(mSongInfo);
                }
            }
        });

    }

    private boolean isValid(Context context) {
        // A validate result of zero or less counts as an invalid token. onAccountTokenInvalid is
        // called on the SDK interface before false is returned, and each caller then answers with
        // -1000.
        long cacheValidTime = OAuthHelper.validate(context, "user_implicit_grant_token");
        if (cacheValidTime <= 0) {
            SDKEngine.getInstance().getInterface().onAccountTokenInvalid();
            return false;
        }
        return true;
    }

    /**
     * Installed by playChannel; logs each completion and moves on to the next track.
     */
    StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {

        @Override
        public void onCompletion() {
            LogUtil.i("PlayinglistManager", "onCompletion...");
            playNext();
        }
    };

}
