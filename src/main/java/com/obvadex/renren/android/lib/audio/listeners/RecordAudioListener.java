/*
 * Callbacks a recorder uses to report start, countdown, volume and elapsed time while recording,
 * the end of recording, and the end of encoding.
 */
package com.obvadex.renren.android.lib.audio.listeners;

/**
 * 录音监听
 */
public interface RecordAudioListener {
    /**
     * 录音结束
     */
     void onRecordEnd(String filePath, boolean isStop);

    /**
     * 音频编码结束
     */
     void onEncoderEnd(String wavPath, long duration);

    /**
     * 录音过程
     */
     void onRecording(int vol, long millis);

     void onStartRecord();

     void onCountDown(long millisInFuture);
}
