/*
 * Two-call contract for starting and stopping a video recording.
 */
package com.obvadex.renren.android.video.recorder;

/**
 * Desc:录制动作抽象
 */

public interface RecorderAction {
    void startRecorderVideo();
    void stopRecorderVideo();
}
