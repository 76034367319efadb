/*
 * Records microphone PCM on a worker thread and feeds it to a SpeexEncoder, which is built with
 * filePath and runs on its own thread. startRecord spawns the worker. stopRecord only sets
 * volatile flags that the read loop polls, so it returns before recording has ended. Every
 * listener callback is posted to the main looper.
 */
package com.obvadex.renren.android.lib.audio.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obvadex.renren.android.lib.audio.config.AudioParams;
import com.obvadex.renren.android.lib.audio.listeners.RecordAudioListener;

import java.io.File;

/**
 * 语音录制：8kHz 单声道 16 位 PCM，每 160 个采样交给 Speex 编码写入文件；
 * 录音中回调音量与时长，最长 60 秒，最后 10 秒倒计时，到时自动结束
 */
public class RecordThread {

    private static final String TAG = RecordThread.class.getSimpleName();
    private static final long MAX_DURATION = 60 * 1000;
    private static final long COUNT_DOWN = 10 * 1000;

    private static RecordThread mRecordThread;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean isRecording;
    private volatile boolean isSaveFile = true;
    private volatile Thread mThread;

    private RecordThread() {
    }

    public static synchronized RecordThread getInstance() {
        if (mRecordThread == null) {
            mRecordThread = new RecordThread();
        }
        return mRecordThread;
    }

    public void startRecord(final String filePath, final RecordAudioListener listener) {
        if (isRecording) {
            return;
        }
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // isSaveFile is reset so that a discard from the previous session does not carry over.
        // isRecording is set before start so the loop condition already holds when the worker
        // runs.
        synchronized (this) {
            isSaveFile = true;
            mThread = new Thread(() -> record(filePath, listener), "RecordThread");
            isRecording = true;
            mThread.start();
        }
    }

    /**
     * @param isSaveFile false 时丢弃本次录音
     */
    public void stopRecord(boolean isSaveFile) {
        // The worker leaves its loop at its next check, and its finally block stops and releases
        // the AudioRecord.
        this.isSaveFile = isSaveFile;
        isRecording = false;
    }

    private void record(final String filePath, final RecordAudioListener listener) {
        int bufferSize = AudioParams.getRecorderBufferSize(AudioParams.SAMPLE_RATE);
        AudioRecord audioRecord = null;
        final SpeexEncoder encoder = new SpeexEncoder(filePath);
        final long start = System.currentTimeMillis();
        boolean stoppedByUser = true;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioParams.SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioParams.ENCODING_PCM_NUM_BITS, bufferSize);
            audioRecord.startRecording();
            encoder.setRecording(true);
            Thread encoderThread = new Thread(encoder, "SpeexEncoder");
            // Runs when the encoder finishes, so duration and isSaveFile are read at that moment,
            // not when capture stopped. A stopRecord(false) before this point deletes the file
            // instead of reporting it.
            encoder.setRecordAudioListener(() -> {
                final long duration = System.currentTimeMillis() - start;
                if (isSaveFile) {
                    post(() -> listener.onEncoderEnd(filePath, duration));
                } else {
                    new File(filePath).delete();
                }
            });
            encoderThread.start();
            post(listener::onStartRecord);
            short[] frame = new short[AudioParams.FRAME_SIZE];
            // The mThread comparison lets an older worker exit once a newer startRecord has
            // replaced mThread.
            while (isRecording && mThread == Thread.currentThread()) {
                int read = audioRecord.read(frame, 0, frame.length);
                // A read of zero or an AudioRecord error code is skipped, and the loop reads
                // again.
                if (read <= 0) {
                    continue;
                }
                encoder.putData(frame, read);
                final long millis = System.currentTimeMillis() - start;
                final int vol = PCMUtil.getVolume(frame, read);
                post(() -> listener.onRecording(vol, millis));
                // The countdown begins at 60000 - 10000 = 50000 ms elapsed. For example, at 53200
                // ms left is 6800. Math.max keeps it at 0 for a frame past 60000.
                if (millis >= MAX_DURATION - COUNT_DOWN) {
                    final long left = MAX_DURATION - millis;
                    post(() -> listener.onCountDown(Math.max(left, 0)));
                }
                if (millis >= MAX_DURATION) {
                    // Reaching the limit makes onRecordEnd get isStop false. A user stop or an
                    // exception leaves it true.
                    stoppedByUser = false;
                    break;
                }
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "record failed", e);
        } finally {
            synchronized (this) {
                // Only the current worker clears isRecording, so a finishing older worker cannot
                // end a newer session.
                if (mThread == Thread.currentThread()) {
                    isRecording = false;
                }
            }
            encoder.setRecording(false);
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (RuntimeException e) {
                    Log.w(TAG, "stop failed", e);
                }
                audioRecord.release();
            }
        }
        final boolean isStop = stoppedByUser;
        post(() -> listener.onRecordEnd(filePath, isStop));
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
