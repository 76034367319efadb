/*
 * Looks up lyrics and pictures by title and optional artist. Each request runs on the caller's
 * thread through DataAcquirer and passes a thirty-minute time value.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.LrcPic;
import com.baidu.music.model.LrcPicList;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Searches of the music API for a song's lyric and pictures.
 */
public class SearchManager {

    private static final String LRC_PIC_URL = "http://openapi.baidu.com/rest/2.0/music/search/lrcpic?";
    private static final String LRC_URL = "http://openapi.baidu.com/rest/2.0/music/search/lrc?";
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, shared by both searches.
     */
    private static final long VALID_TIME = 1000 * 60 * 30;

    private static SearchManager instance;
    private final Context mContext;

    private SearchManager(Context context) {
        mContext = context;
    }

    public static synchronized SearchManager getSearchManagerInstance(Context context) {
        if (instance == null) {
            instance = new SearchManager(context);
        }
        return instance;
    }

    private static Map<String, String> query(String title, String artist) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", title);
        // The artist is sent only when it is not empty, so ("Yesterday", "") gives just
        // {title=Yesterday}.
        if (!TextUtil.isEmpty(artist)) {
            params.put("artist", artist);
        }
        return params;
    }

    /** Lyric links and pictures of the songs matching the title (and artist). */
    public LrcPicList getLyricPic(Context context, String title, String artist) {
        LrcPicList list = new LrcPicList();
        // An empty title is answered without a request: the list comes back with
        // ERROR_INVALID_PARAMETER set.
        if (TextUtil.isEmpty(title)) {
            list.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
            return list;
        }
        // The same list object is handed to acquire as the one to fill.
        return new DataAcquirer<LrcPicList>().acquire(context, LRC_PIC_URL, query(title, artist), list, VALID_TIME);
    }

    /** The lyric link of the song matching the title (and artist), or null. */
    public String searchLyricSync(String title, String artist) {
        if (TextUtil.isEmpty(title)) {
            return null;
        }
        // Uses the manager's stored Context, unlike getLyricPic, which takes one per call.
        LrcPic pic = new DataAcquirer<LrcPic>().acquire(mContext, LRC_URL, query(title, artist), new LrcPic(), VALID_TIME);
        // Also null when the answer is not available or carries an empty lyric link.
        return pic.isAvailable() && !TextUtil.isEmpty(pic.getLrclink()) ? pic.getLrclink() : null;
    }
}
