/*
 * Accepts stream data items of a generic type, with a PCM queue size and log tag.
 */
package com.obvadex.renren.android.music.ugc.audio.mp3;

/**
 * for mp3 stream data
 */
public interface StreamDataTreator<Data> {
    int PCM_QUEUE_SIZE = 1300;
    String TAG = "com.obvadex.renren.android.music.ugc.audio.mp3.MP3StreamDataTreater";

    void addStreamData(Data data);
}
