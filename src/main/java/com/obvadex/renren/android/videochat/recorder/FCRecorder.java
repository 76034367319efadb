/*
 * Declares a recorder's controls: a status callback, video, sticker and sound filters, face
 * detection, start to a file path and stop, camera switching, a recording query, and pause, resume
 * and destroy hooks.
 */
package com.obvadex.renren.android.videochat.recorder;

import com.meltavex.filter.gpuimage.util.DyStickerConfig;

public interface FCRecorder {
    void    setOnFCRecorderCallback(FCRecorderCallback recorderCallback);
    void    setVideoFilter(FCVideoFilterType filterType);
    void    setDySticker(DyStickerConfig stickerConfig);
    void    setSoundFilter(FCSoundFilterType filterType);
    void    setFaceDetectEnabled(boolean enabled);
    void    start(String filePath);
    void    stop();
    void    switchCamera();
    boolean isRecording();
    void    onPause();
    void    onResume();
    void    onDestroy();
}
