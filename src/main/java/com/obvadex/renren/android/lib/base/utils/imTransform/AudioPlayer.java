/*
 * Records microphone audio to a timestamped .m4a file under RECORD_DIR through one shared
 * instance. startRecord stores the callback, starts MediaRecorder and schedules a volume task on
 * the main thread every 100 ms. stopRecord, or a failed start, removes the task, releases the
 * recorder and reports success through onCompletion, then drops the callback. getPath and
 * getDuration read back the last recording afterwards.
 */
package com.obvadex.renren.android.lib.base.utils.imTransform;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

/**
 * 语音消息的录音：录成 AAC（m4a）文件，录音中回调音量，结束后回调结果
 */
public class AudioPlayer {

    private static final String TAG = AudioPlayer.class.getSimpleName();
    public static final String RECORD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/renren/record/";
    /**
     * 下载的语音文件目录
     */
    public static final String RECORD_DOWNLOAD_DIR = RECORD_DIR + "download/";
    private static final int VOLUME_INTERVAL_MS = 100;

    private static AudioPlayer sInstance = new AudioPlayer();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Callback mRecordCallback;
    private String mAudioRecordPath;
    private MediaRecorder mAudioRecorder;
    private long mStartTime;
    private int mDuration;
    private boolean mStopSucceeded;

    private final Runnable mVolumeTask = new Runnable() {
        @Override
        public void run() {
            if (mAudioRecorder == null) {
                return;
            }
            int radio = 0;
            try {
                // getMaxAmplitude gives the peak since the previous call, and dividing by 32767
                // scales it to 0-100, so 16384 gives 50.
                radio = mAudioRecorder.getMaxAmplitude() * 100 / 32767;
            } catch (RuntimeException e) {
                Log.w(TAG, "getMaxAmplitude failed", e);
            }
            if (mRecordCallback != null) {
                mRecordCallback.onRecording(radio);
            }
            // Reschedules itself until stopInternalRecord removes it or the recorder is gone.
            mHandler.postDelayed(this, VOLUME_INTERVAL_MS);
        }
    };

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return sInstance;
    }

    public void startRecord(Callback callback) {
        mRecordCallback = callback;
        try {
            File dir = new File(RECORD_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            mAudioRecordPath = RECORD_DIR + System.currentTimeMillis() + ".m4a";
            mAudioRecorder = new MediaRecorder();
            // The recorder setters run in the order MediaRecorder requires: source, format,
            // encoder and file, then prepare and start.
            mAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mAudioRecorder.setOutputFile(mAudioRecordPath);
            mAudioRecorder.prepare();
            mAudioRecorder.start();
            mStartTime = System.currentTimeMillis();
            mHandler.postDelayed(mVolumeTask, VOLUME_INTERVAL_MS);
        } catch (Exception e) {
            Log.w(TAG, "startRecord failed", e);
            // On failure the partly built recorder is released and the callback receives false.
            stopInternalRecord();
            onRecordCompletion(false);
        }
    }

    public void stopRecord() {
        // Without an active recording nothing happens and no callback fires.
        if (mAudioRecorder == null) {
            return;
        }
        stopInternalRecord();
        onRecordCompletion(mStopSucceeded);
    }

    private void stopInternalRecord() {
        mHandler.removeCallbacks(mVolumeTask);
        if (mAudioRecorder == null) {
            return;
        }
        // Reset before stop so that a throwing stop reports failure; the recorder is released
        // either way.
        mStopSucceeded = false;
        try {
            mAudioRecorder.stop();
            mStopSucceeded = true;
        } catch (RuntimeException e) {
            Log.w(TAG, "stop failed", e);
        }
        mAudioRecorder.release();
        mAudioRecorder = null;
        // Duration is the wall-clock time from start to stop, in milliseconds.
        mDuration = (int) (System.currentTimeMillis() - mStartTime);
    }

    private void onRecordCompletion(boolean success) {
        if (mRecordCallback != null) {
            mRecordCallback.onCompletion(success);
        }
        // Cleared so that later completions or volume ticks do not reach an old callback.
        mRecordCallback = null;
    }

    /**
     * @return 最近一次录音的文件路径
     */
    public String getPath() {
        return mAudioRecordPath;
    }

    /**
     * @return 最近一次录音的时长（毫秒）
     */
    public int getDuration() {
        return mDuration;
    }

    public interface Callback {
        void onCompletion(Boolean success);

        void onRecording(int radio);
    }
}
