/*
 * Holds one chunk of MP3 bytes and its length, where the sentinel lengths mark end or error.
 */
package com.obvadex.renren.android.music.ugc.audio.mp3;

public class MP3Data {
    public final String TAG = "com.obvadex.renren.android.music.ugc.audio.stream.MP3Data";
    byte[] data;
    int length;

    static final int FINISH_LENGTH = -1;
    static final int ERROR_LENGTH = -1000;
    int errorCode;
}
