/*
 * Receives recorder events: each call carries one of the listed integer codes plus any number of
 * extra result values for that event.
 */
package com.obvadex.renren.android.videochat.recorder;

public interface FCRecorderCallback {
    int CODE_INIT_DONE         = 0;
    int CODE_ON_START          = 1;
    int CODE_ON_BREAK          = 2;
    int CODE_SEND_SLOW         = 3;
    int CODE_CODEC_INIT_ERROR  = 4;
    int CODE_AUDIO_INIT_ERROR  = 5;
    int CODE_CAMERA_INIT_ERROR = 6;
    int CODE_FACE_DETECTED     = 7;

    void onFCRecorderCallback(int code, Object... result);
}
