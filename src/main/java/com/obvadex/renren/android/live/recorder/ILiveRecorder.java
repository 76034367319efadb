/*
 * Contract for a live recorder: set up with an Activity and a context, then start and stop
 * streaming, apply beauty filters, follow the activity lifecycle, control camera and flash, report
 * bitrate and expose a live caller.
 */
package com.obvadex.renren.android.live.recorder;

import android.app.Activity;

import com.obvadex.renren.android.live.livecall.ILiveCaller;

public interface ILiveRecorder {
    void init(Activity activity, ILiveRecorderContext recorderContext);

    void setOnLiveRecorderCallback(OnLiveRecorderCallback callback);

    boolean startStream();

    void stopStream(boolean isFinal);

    void setBeautyFilter(LiveRecorderFilterType type);

    void onDestroy();

    boolean isRecording();

    void onResume();

    void onPause();

    void switchCamera();

    void toggleFlash();

    float getCurrentBitrate();

    ILiveCaller getLiveCaller();
}
