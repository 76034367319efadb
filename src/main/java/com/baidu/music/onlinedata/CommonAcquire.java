/*
 * Keeps one shared instance holding the first caller's Context. It fetches the songs recommended
 * after a given song as a Job on DataRequestThreadPool: run stores the fetched list, and onPostRun
 * passes it to the listener.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.RecommandSongList;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls shared by the play lists: songs recommended after a song.
 */
public class CommonAcquire {

    private static final String RECOMMAND_URL = "http://openapi.baidu.com/rest/2.0/music/song/recommand?";
    /**
     * 1000 * 60 * 10 = 600,000 ms, or ten minutes, handed to acquire with every recommendation
     * request.
     */
    private static final long VALID_TIME = 1000 * 60 * 10;

    private static CommonAcquire instance;
    private final Context mContext;

    public interface OnGetRecommandSongListListener {
        void onGetRecommandSongList(RecommandSongList songList);
    }

    private CommonAcquire(Context context) {
        mContext = context;
    }

    public static synchronized CommonAcquire getCommonInstance(Context context) {
        if (instance == null) {
            instance = new CommonAcquire(context);
        }
        return instance;
    }

    /** Fetches the songs recommended after the song; the listener gets them on the main thread. */
    public void getRecommandSonglistAsync(final long songId, final OnGetRecommandSongListListener listener) {
        DataRequestThreadPool.submit(new Job() {
            private RecommandSongList mList;

            @Override
            protected void run() {
                Map<String, String> params = new HashMap<String, String>();
                // The id is sent as its decimal text, so 9876 becomes song_id=9876.
                params.put("song_id", String.valueOf(songId));
                // Uses the Context stored at construction rather than one passed per call.
                mList = new DataAcquirer<RecommandSongList>().acquire(mContext, RECOMMAND_URL, params,
                        new RecommandSongList(), VALID_TIME);
            }

            @Override
            protected void onPostRun() {
                // With a null listener, the list is fetched and then dropped.
                if (listener != null) {
                    listener.onGetRecommandSongList(mList);
                }
            }
        });
    }
}
