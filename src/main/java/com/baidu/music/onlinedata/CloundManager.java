/*
 * Sends two song-list requests to the cloud endpoint, each as a Job on DataRequestThreadPool. In
 * each job, run builds the parameters and fetches a CloudResult, and onPostRun hands the result's
 * fields and error code to the listener. The singleton takes no Context, so the one passed to each
 * call is used for the request.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.BaseObject;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's song lists kept on the server (cloud): making a list and adding songs to it.
 */
public class CloundManager {

    private static final String CLOUD_URL = "https://openapi.baidu.com/rest/2.0/music/cloud/";

    private static CloundManager instance;

    public interface CloundInterface {
        interface onAddSonglistListener {
            void onAddSonglist(String songlistID, int errorcode);
        }

        interface onAddSongToSonglistListener {
            void onAddSongToSonglist(String status, String songIds, int errorcode);
        }
    }

    /** Answer of the cloud calls: the song list's id, the added songs and their status. */
    private static class CloudResult extends BaseObject {
        /**
         * Each field comes from optString, so a key missing from the answer leaves an empty
         * string, not null.
         */
        String mListId;
        String mStatus;
        String mSongIds;

        @Override
        protected void parse(JSONObject json) {
            JSONObject result = json.optJSONObject("result");
            // Falls back to the top-level object when the answer has no "result" wrapper.
            if (result == null) {
                result = json;
            }
            mListId = result.optString("listid");
            mStatus = result.optString("status");
            mSongIds = result.optString("songids");
        }
    }

    private CloundManager() {
    }

    /**
     * The Context argument is not used to build the instance.
     */
    public static synchronized CloundManager getCloundInstance(Context context) {
        if (instance == null) {
            instance = new CloundManager();
        }
        return instance;
    }

    /** Makes a song list with the title; the listener gets its id and the result code. */
    public void addSonglist(final Context context, final String title, final CloundInterface.onAddSonglistListener listener) {
        DataRequestThreadPool.submit(new Job() {
            // Holds this job's answer for onPostRun to read.
            private CloudResult mResult;

            @Override
            protected void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("title", title);
                // A title of "Mix" sends the single parameter title=Mix.
                mResult = new DataAcquirer<CloudResult>().acquire(context, CLOUD_URL + "addSonglist?", params,
                        new CloudResult(), 0, 3);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    // Only the list id and the error code are passed on; the answer's status and
                    // song ids are not.
                    listener.onAddSonglist(mResult.mListId, mResult.getErrorCode());
                }
            }
        });
    }

    /** Adds the songs (comma-separated ids) to the list; the listener gets the status and the result code. */
    public void addSongToSonglist(final Context context, final String songlistId, final String songIds,
            final CloundInterface.onAddSongToSonglistListener listener) {
        DataRequestThreadPool.submit(new Job() {
            private CloudResult mResult;

            @Override
            protected void run() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("listid", songlistId);
                // Both values go in as given, so ids "11,12" send songids=11,12 with listid
                // alongside.
                params.put("songids", songIds);
                mResult = new DataAcquirer<CloudResult>().acquire(context, CLOUD_URL + "addSongToSonglist?", params,
                        new CloudResult(), 0, 3);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    // The song ids passed on are those of the answer, not the songIds argument.
                    listener.onAddSongToSonglist(mResult.mStatus, mResult.mSongIds, mResult.getErrorCode());
                }
            }
        });
    }
}
