package com.obvadex.renren.android.music.ugc.audio.mp3;

/**
 * pcm data
 */
public class PcmData {
    public final String TAG = "com.obvadex.renren.android.music.ugc.audio.stream.PcmData";
    /**
     * error type
     */
    static final int ERROR_LENGTH = -1000;

    /**
     * finish type
     */
    static final int FINISH_LENGTH = -1;

    /**
     * pcm data
     */
    short[] data;

    /**
     * pcm length
     */
    int length;

    int errorCode;
}
