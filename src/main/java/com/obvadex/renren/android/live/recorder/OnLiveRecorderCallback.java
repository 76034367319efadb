/*
 * Single callback through which the recorder reports events, with the event given as one of the
 * CODE constants.
 */
package com.obvadex.renren.android.live.recorder;

/**
 * 直播录制事件回调
 */
public interface OnLiveRecorderCallback {

    // 初始化完成
    int CODE_INIT_DONE = 0;
    // 推流成功
    int CODE_OPEN_STREAM_SUCC = 1;
    // 连接断开
    int CODE_CONNECT_BREAK = 2;
    // 发送卡顿
    int CODE_SEND_SLOW = 3;
    // 音视频编码器错误
    int CODE_CODEC_INIT_ERROR = 4;
    // 音频采集初始化错误
    int CODE_AUDIO_INIT_ERROR = 5;
    // 摄像头初始化错误
    int CODE_CAMERA_INIT_ERROR = 6;

    /**
     * what is one of the CODE values above. obj carries optional extra data and may be empty.
     */
    void onRecorderCallback(int what, Object... obj);
}
