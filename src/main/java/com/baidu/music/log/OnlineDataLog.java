/*
 * Builds tracking URLs for install, start, search, favorite, behaviour and ad events by appending
 * key=value pairs to base URLs from a shared LogHelper. Most senders check the network: if
 * connected the URL goes to sendLog, otherwise it is written to the database under a numeric code.
 * The single instance made by createInstance sets the static context and LogHelper that every
 * method uses. Lyric fetches are tracked through a current LyricAction that moves from connect to
 * download to done. When one ends, its URL is kept in a map of at most ten entries keyed by lyric
 * id.
 */
package com.baidu.music.log;

import android.content.Context;

import com.baidu.utils.LogUtil;
import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.TextUtil;

import java.util.HashMap;

/**
 * 采集日志控制类
 */
public class OnlineDataLog {
    public static final String TAG_SEARCH_RESULT = "hasresult";
    private static final String TAG = "OnlineDataLog";
    private static final String KEY = "baiduting";

    private static final int CACHE_LYRIC_NUM = 10;
    /**
     * Singleton returned by createInstance.
     */
    private static OnlineDataLog mLogController;
    /**
     * Static and set only by the constructor, so it holds the context from the first
     * createInstance call.
     */
    static Context mContext;
    private static LogHelper log;
    /**
     * Lyric methods act only when the id they are given matches this action's id; null makes them
     * all return at once.
     */
    private LyricAction mCurLyricAction = null;
    /**
     * Finished lyric URLs keyed by lyric id; created on first use and capped at CACHE_LYRIC_NUM
     * entries.
     */
    private HashMap<Long, String> mLyricActionUrls;

    boolean mIsBuildingCache;

    private OnlineDataLog(Context context) {
        super();
        mContext = context;
        log = LogHelper.createInstance(mContext);
    }

    /**
     * Synchronized so concurrent first calls create one instance; later calls ignore cxt and
     * return the existing one.
     */
    public static synchronized OnlineDataLog createInstance(Context cxt) {
        if (mLogController == null) {
            mLogController = new OnlineDataLog(cxt);
        }
        return mLogController;
    }

    public void sendFirstLaunch() {
        // Returns at once unless LogHelper reports a first launch.
        if (!log.isFirstLauch())
            return;

        String url = log.getCommonUrl();
        url += "&" + "action=" + "install";
        if (NetworkUtil.isNetworkConnected(mContext)) {
            log.sendLog(url, "install");
        } else {
            // With no network the install URL is stored in the database under code 10 instead of
            // sent.
            log.writeUrltoDb(10, url);
        }
        // 标记为不是第一次启动
        log.setFirstLaunch();
    }

    public void sendStartLog() {
        String url = log.getCommonUrl();
        url += getStartParams();
        url += "&" + "action=" + "start";
        // Unlike the other senders there is no network check, so the URL always goes to sendLog.
        log.sendLog(url, "start");
    }

    /** 采集搜索行为 */
    public void sendSearchActionLog(String searchStr) {
        String url = log.getCommonUrl();
        // The raw search text becomes the skey pair; action 8 matches the code used for offline
        // storage below.
        url += "&" + LogHelper.getKeyAndValue("skey", searchStr);
        url += "&" + log.getAction(8);

        if (NetworkUtil.isNetworkConnected(mContext)) {
            log.sendLog(url, "search");
        } else {
            log.writeUrltoDb(8, url);
        }
    }

    /** 采集收藏行为 */
    public void sendFavoriteActionLog(String id) {
        String url = log.getCommonUrl();
        // Favorite and unfavorite build the same singid pair and differ only in action code and
        // send tag.
        url += "&" + LogHelper.getKeyAndValue(FavoriteAction.TAG_SINGID, id);
        url += "&" + log.getAction(5);
        if (NetworkUtil.isNetworkConnected(mContext)) {
            log.sendLog(url, "af");
        } else {
            log.writeUrltoDb(5, url);
        }
    }

    /** 用户行为日志 */
    public void sendBehaviourLog() {
        // Starts from getBehaviourUrl instead of getCommonUrl, so the common fields are not added
        // here.
        String url = log.getBehaviourUrl();
        url += "&" + log.getAction(12); // 12用户行为
        if (NetworkUtil.isNetworkConnected(mContext)) {
            log.sendLog(url, "behaviour");
        } else {
            log.writeUrltoDb(12, url);
        }
    }

    /** 采集取消收藏行为 */
    public void sendUnfavoriteActionLog(String id) {
        String url = log.getCommonUrl();
        url += "&" + LogHelper.getKeyAndValue(FavoriteAction.TAG_SINGID, id);
        // Action 6 and offline code 6 mark an unfavorite, against 5 for a favorite.
        url += "&" + log.getAction(6);

        if (NetworkUtil.isNetworkConnected(mContext)) {
            log.sendLog(url, "cf");
        } else {
            log.writeUrltoDb(6, url);
        }
    }

    /**
     * Each pair is prefixed with '&', so the result can be appended straight onto the common URL;
     * action 0 marks a start.
     */
    private String getStartParams() {
        String params = "";
        params += "&" + log.getAction(0);
        params += "&" + log.getSystemVersion();
        params += "&" + log.getCarrior();
        params += "&" + log.getNetworkState();

        params += "&" + log.getMarketChannel();
        params += "&" + log.getFirstLauncher();
        return params;
    }

    static class SearchAction {
        public static final String TAG_SEARCH = "skey";
    }

    static class FavoriteAction {
        public static final String TAG_SINGID = "singid";
    }

    /**
     * Timing and state for one lyric fetch: NULL, then CONNECT after beginConnect, DL after a
     * successful endConnect, and DL_DONE after a successful endLyricAction.
     */
    static class LyricAction {
        private static final int LYRIC_STATE_NULL = 0;
        private static final int LYRIC_STATE_CONNECT = 1;
        private static final int LYRIC_STATE_DL = 2;
        private static final int LYRIC_STATE_DL_DONE = 3;
        private long mLyricId;
        /**
         * Static counter shared by all instances; each constructor increments it, so ids run 1, 2,
         * 3 in creation order.
         */
        private static long mLyricIdx;
        public int mLyricState = LYRIC_STATE_NULL;
        public long mLyricSongUid;
        public String mLyricSongVersion;
        public String mLyricSinger;
        public String mLyricAlbum;
        public String mLyricFrom;
        public String mLyricFrom2;
        /**
         * -1 until beginConnect, then the connect start, then the download start after a
         * successful connect, and 0 after a failed one.
         */
        public long mLyricBeginTime;
        public long mLyricConnectDuration;
        public long mLyricConnectBegin;
        public String mLyricTrackTitle;

        public LyricAction() {
            super();
            mLyricSongUid = 0;
            mLyricSinger = "";
            mLyricAlbum = "";
            mLyricFrom = "";
            mLyricFrom2 = "";
            mLyricBeginTime = -1;
            mLyricConnectDuration = 0;
            mLyricConnectBegin = 0;
            mLyricTrackTitle = "";

            mLyricIdx++;
            mLyricId = mLyricIdx;
            mLyricState = LYRIC_STATE_NULL;
        }

        public void beginConnect() {
            long now = System.currentTimeMillis();
            mLyricState = LyricAction.LYRIC_STATE_CONNECT;
            mLyricConnectBegin = now;
            mLyricBeginTime = now;
        }

        /**
         * Duration is in whole seconds, truncated: a connect begun at 10000 ms and ended at 12700
         * ms gives (12700 - 10000) / 1000 = 2.
         */
        public void endConnect(boolean connectSuccess) {
            long now = System.currentTimeMillis();
            if (connectSuccess == true) {
                mLyricState = LyricAction.LYRIC_STATE_DL;
                if (mLyricConnectBegin > 0) {
                    if (now > mLyricConnectBegin) {
                        mLyricConnectDuration = (now - mLyricConnectBegin) / 1000;
                        mLyricBeginTime = now;
                    } else {
                        // The clock did not advance, so the state drops to NULL and the begin time
                        // is left as it was.
                        mLyricState = LyricAction.LYRIC_STATE_NULL;
                    }
                } else {
                    // beginConnect never ran, so the state and begin time are cleared.
                    mLyricState = LyricAction.LYRIC_STATE_NULL;
                    mLyricBeginTime = 0;
                }
            } else {
                mLyricState = LyricAction.LYRIC_STATE_NULL;
                mLyricBeginTime = 0;
            }
        }

        /**
         * Only the DL state can move to DL_DONE, and only on success; in every other case the
         * state stays and is just logged.
         */
        public void endLyricAction(boolean downloadSuccess) {
            if (mLyricState == LyricAction.LYRIC_STATE_DL) {
                LogUtil.d(TAG, "+++endLyricAction,LYRIC_STATE_DL");
                if (downloadSuccess == true) {
                    mLyricState = LyricAction.LYRIC_STATE_DL_DONE;
                }
            } else if (mLyricState == LyricAction.LYRIC_STATE_CONNECT) {
                LogUtil.d(TAG, "+++endLyricAction,LYRIC_STATE_CONNECT");
            } else {
                LogUtil.d(TAG, "+++endLyricAction,Lyric_STATE_NULL");
            }
        }
    }

    public void endLyricAction(long LyricId, boolean ret) {
        if (mCurLyricAction == null)
            return;

        // An id that does not match the current action is ignored, as in beginLyricConnect and
        // endLyricConnect.
        if (LyricId == mCurLyricAction.mLyricId) {
            mCurLyricAction.endLyricAction(ret);

            if (mLyricActionUrls == null) {
                mLyricActionUrls = new HashMap<Long, String>();
            }

            // Once ten URLs are held this returns before building a URL, so mCurLyricAction stays
            // set.
            if (mLyricActionUrls.size() >= CACHE_LYRIC_NUM) {
                return;
            }

            String url = getLyricParams(mCurLyricAction);
            if (TextUtil.isEmpty(url)) {
                return;
            }

            String host_url = log.getCommonUrl();

            // A repeated lyric id replaces its entry without growing the map.
            mLyricActionUrls.put(LyricId, host_url + url);
            // Cleared only after the URL is stored, so later calls with this id do nothing.
            mCurLyricAction = null;
        }
    }

    /**
     * Lyric URL pairs use action 3; the success flag is true only when the state reached DL_DONE,
     * and the connect time is the whole-second duration from endConnect.
     */
    private String getLyricParams(LyricAction value) {
        if (value == null) {
            return "";
        }
        String params = "";
        params += "&" + log.getAction(3);
        params += "&" + log.getSongUid(Long.toString(value.mLyricSongUid));
        params += "&" + log.getSongVersion(value.mLyricSongVersion);
        params += "&" + log.getSinger(value.mLyricSinger);
        params += "&" + log.getTrackTitle(value.mLyricTrackTitle);
        params += "&" + log.getAlbum(value.mLyricAlbum);
        params += "&" + log.getSuccess(value.mLyricState == LyricAction.LYRIC_STATE_DL_DONE);
        params += "&" + log.getConnectTime(value.mLyricConnectDuration);
        params += "&" + log.getFrom(value.mLyricFrom);
        params += "&" + log.getFrom2(value.mLyricFrom2);
        params += "&" + log.getBeginTime(value.mLyricBeginTime);

        return params;
    }

    public void beginLyricConnect(long LyricId) {
        if (mCurLyricAction == null)
            return;

        if (LyricId == mCurLyricAction.mLyricId) {
            mCurLyricAction.beginConnect();
        }
    }

    public void endLyricConnect(long LyricId, boolean ret) {
        if (mCurLyricAction == null)
            return;

        if (LyricId == mCurLyricAction.mLyricId) {
            mCurLyricAction.endConnect(ret);
        }
    }

    /** 发送拿广告策略请求日志 */
    public void sendAdTactics() {
        // Ad URLs start from getAdCommonUrl; this one adds the s2l and net fields and type
        // loadtactic, and with no network it is stored under code 13.
        StringBuilder sb = new StringBuilder();
        sb.append(log.getAdCommonUrl());
        sb.append("&");
        sb.append(log.getAdS2L());
        sb.append("&");
        sb.append(log.getAdNet());
        sb.append("&");
        sb.append("type=loadtactic");
        LogUtil.i(TAG, "sendAdTactics:" + sb.toString());
        if (NetworkUtil.isNetworkConnected(mContext)) {
            log.sendLog(sb.toString(), "loadtactic");
        } else {
            log.writeUrltoDb(13, sb.toString());
        }
        // Called only after the URL string is built, so the ad values read above are captured
        // before the reset.
        log.resetAdvDatas();
    }

    /** 发送拿物料请求日志 */
    public void sendAdMatieral() {
        // Same fields as sendAdTactics but type loadmatieral and offline code 15 minus one, that
        // is 14.
        StringBuilder sb = new StringBuilder();
        sb.append(log.getAdCommonUrl());
        sb.append("&");
        sb.append(log.getAdS2L());
        sb.append("&");
        sb.append(log.getAdNet());
        sb.append("&");
        sb.append("type=loadmatieral");
        LogUtil.i(TAG, "sendAdMatieral:" + sb.toString());
        if (NetworkUtil.isNetworkConnected(mContext)) {
            log.sendLog(sb.toString(), "loadmatieral");
        } else {
            log.writeUrltoDb(14, sb.toString());
        }
        log.resetAdvDatas();
    }

    /** 发送播放开始日志 */
    public void sendAdPlayStart(String com_id) {
        // Offline code 15; unlike the tactics, material, playend and pic senders, ad data is not
        // reset here.
        StringBuilder sb = new StringBuilder();
        sb.append(log.getAdCommonUrl());
        sb.append("&");
        sb.append(LogHelper.getKeyAndValue("com_id", com_id));
        sb.append("&");
        sb.append("type=playstart");
        if (NetworkUtil.isNetworkConnected(mContext)) {
            log.sendLog(sb.toString(), "playstart");
        } else {
            log.writeUrltoDb(15, sb.toString());
        }
        LogUtil.i(TAG, "sendAdPlayStart:" + sb.toString());
    }

    /** 发送播放100毫秒日志 */
    public void sendAdPlay100ms(String com_id) {
        // Offline code 16; like playstart, ad data is not reset.
        StringBuilder sb = new StringBuilder();
        sb.append(log.getAdCommonUrl());
        sb.append("&");
        sb.append(LogHelper.getKeyAndValue("com_id", com_id));
        sb.append("&");
        sb.append("type=play100ms");
        if (NetworkUtil.isNetworkConnected(mContext)) {
            log.sendLog(sb.toString(), "play100ms");
        } else {
            log.writeUrltoDb(16, sb.toString());
        }
        LogUtil.i(TAG, "sendAdPlay100ms:" + sb.toString());
    }

    /** 发送播放结束日志 */
    public void sendAdPlayEnd(String com_id) {
        // Adds the buffct and L2P fields before com_id; offline code 17, and ad data is reset
        // after the URL is built.
        StringBuilder sb = new StringBuilder();
        sb.append(log.getAdCommonUrl());
        sb.append("&");
        sb.append(log.getAdBuffct());
        sb.append("&");
        sb.append(log.getAdL2P());
        sb.append("&");
        sb.append(LogHelper.getKeyAndValue("com_id", com_id));
        sb.append("&");
        sb.append("type=playend");
        if (NetworkUtil.isNetworkConnected(mContext)) {
            log.sendLog(sb.toString(), "playend");
        } else {
            log.writeUrltoDb(17, sb.toString());
        }
        log.resetAdvDatas();
        LogUtil.i(TAG, "sendAdPlayEnd:" + sb.toString());
    }

    /** 发送拉取图片日志 */
    public void sendAdPic(String pic_id, String com_id, String fCom_id) {
        // This URL starts from getAdCommonUrl and adds the picture id, the com_id and the type.
        StringBuilder sb = new StringBuilder();
        // Offline code 18; ad data is reset after sending or storing, as in playend.
        sb.append(log.getAdCommonUrl());
        sb.append("&");
        sb.append(LogHelper.getKeyAndValue("pic2load", pic_id));
        sb.append("&");
        sb.append(LogHelper.getKeyAndValue("com_id", com_id));
        sb.append("&");
        sb.append("type=loadpic");
        if (NetworkUtil.isNetworkConnected(mContext)) {
            log.sendLog(sb.toString(), "loadpic");
        } else {
            log.writeUrltoDb(18, sb.toString());
        }
        log.resetAdvDatas();
        LogUtil.i(TAG, "sendAdPic:" + sb.toString());
    }
}
