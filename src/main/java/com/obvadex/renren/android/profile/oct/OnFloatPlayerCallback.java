/*
 * Receives playback events from a FloatPlayer as one of the integer codes below, with optional
 * extra parameters.
 */
package com.obvadex.renren.android.profile.oct;

/**
 * 浮层播放器回调
 *
 */
public interface OnFloatPlayerCallback {

    int CODE_ON_PLAY_START = 0;
    int CODE_ON_PLAY_END = 1;
    int CODE_ON_BUFFERING_START = 2;
    int CODE_ON_BUFFERING_END = 3;
    int CODE_ON_PLAY_ERROR = 4;
    /**
     * @param code
     * @param params 回调参数
     */

    void onFloatPlayerCallback(int code, Object... params);
}
