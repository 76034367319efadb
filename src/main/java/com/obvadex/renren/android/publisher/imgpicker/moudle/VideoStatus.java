package com.obvadex.renren.android.publisher.imgpicker.moudle;

/**
 * 视频播放器内部状态机
 */
public enum VideoStatus {
    /**
     * Player states. Only the constants are defined here; no transitions are enforced.
     */
    IDLE,//闲置.
    PREPARED,//准备好
    START,//开始
    PAUSE,//暂停
    STOP;//停止

}
