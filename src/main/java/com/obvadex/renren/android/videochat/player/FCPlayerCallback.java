/*
 * Event codes a player reports through onFCPlayerCallback, with any extra values for the event
 * passed in the obj varargs.
 */
package com.obvadex.renren.android.videochat.player;

public interface FCPlayerCallback {
    static final int CODE_ON_PREPARED = 0;
    static final int CODE_ON_PLAY_START = 1;
    static final int CODE_ON_PLAY_END = 2;
    static final int CODE_ON_BUFFERING_START = 3;
    static final int CODE_ON_BUFFERING_END = 4;
    static final int CODE_ON_PLAY_ERROR = 5;
    static final int CODE_ON_SEEK_COMPLETE = 6;

    void onFCPlayerCallback(int code, Object... obj);
}
