/*
 * Lazily creates one shared TopicManager that keeps the Context of the first
 * getTopicManagerInstance call; later calls return it and ignore their Context.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

/**
 * Topics of the music API.
 */
public class TopicManager {

    private static TopicManager instance;
    private final Context mContext;

    private TopicManager(Context context) {
        mContext = context;
    }

    public static synchronized TopicManager getTopicManagerInstance(Context context) {
        if (instance == null) {
            instance = new TopicManager(context);
        }
        return instance;
    }
}
