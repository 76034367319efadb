/*
 * Records 16-bit mono microphone audio at 8000 Hz and passes it to a Speex encoder that writes to
 * a file path given for each recording. One shared instance owns the AudioRecord and the encoder.
 * startRecord starts the recorder, sets the volatile status to START and launches a thread that
 * reads and encodes 160-sample frames under the instance lock. The thread keeps going until stop()
 * changes the status; stop() then releases the recorder and closes the encoder under the same
 * lock, and hands the file to AudioEncodeUtils for conversion.
 */
package com.obvadex.renren.android.chat.voices.core;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.voice.AudioEncodeUtils;

import net.valleto.jni.speex.Speex;

/**
 * 录制音频
 * 将录音数据编码为speex数据
 */

public class CustomAudioRecord {
    /**
     * Null after stop() releases it; checkAudioRecord builds a new one on the next startRecord.
     */
    private AudioRecord mAudioRecord;
    private static CustomAudioRecord mCustomAudioRecord;
    /**
     * One frame is 160 samples, which at 8000 Hz is 20 ms of audio (160 / 8000 = 0.02 s).
     */
    private short[] mPcmFrame;
    private int mOffset;
    /**
     * The recording thread reads this flag in its loop condition without the lock while stop()
     * writes it from another thread, so volatile makes the STOP write visible to the loop.
     */
    private volatile RecordStatus mRecordStatus = RecordStatus.IDEL; // 标记
    private Speex speex;

    //相关参数
    private static final int audioSource = MediaRecorder.AudioSource.MIC; //麦克风
    private static final int AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO; //单声道
    private static final int AUDIO_SAMPLE_RATE = 8000; //采样率，一般都是8000
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private String filePath;


    private CustomAudioRecord() {
        // The frame must exist before checkAudioRecord runs, because the buffer sizing divides by
        // mPcmFrame.length.
        mPcmFrame = new short[160];
        mOffset = 0;
        speex = new Speex();
        checkAudioRecord(audioSource, AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING);
        speex.init();
    }

    public static CustomAudioRecord getInstance() {
        // Locking on the class keeps concurrent first callers from building two recorders.
        synchronized (CustomAudioRecord.class) {
            if (mCustomAudioRecord == null) {
                mCustomAudioRecord = new CustomAudioRecord();
            }
        }
        return mCustomAudioRecord;
    }

    public static interface OnItemClickListener {
    }

    /**
     * 开始录制
     */
    public void startRecord(String filePath) {
        // Kept in the field so stop() can log the path and hand it to the converter.
        this.filePath = filePath;
        checkAudioRecord();
        mAudioRecord.startRecording();
        // START must be set before the thread starts, otherwise its loop condition fails at once
        // (status is IDEL or a previous STOP) and nothing is recorded.
        setRecordStatus(RecordStatus.START);
        new RecordThread() {
            @Override
            public void run() {
                super.run();
                // Every read writes from the start of the frame, so the frame is overwritten each
                // pass.
                mOffset = 0;
                int result;
                speex.encodeOpen(4, 1, AUDIO_SAMPLE_RATE, filePath);
                while (isStartStatus()) {
                    synchronized (CustomAudioRecord.this) {
                        // Checked again after taking the lock, because stop() may have set STOP
                        // and released the recorder while this thread waited, and reading then
                        // would use a null AudioRecord.
                        if (!isStartStatus()) {
                            break;
                        }
                        // Blocks until up to 160 samples arrive; returns the count read, or a
                        // negative error code.
                        result = mAudioRecord.read(mPcmFrame, mOffset, 160);
                        initVolume(result);
                        // Frames with zero or an error result are not passed to the encoder.
                        if (result > 0) {
                            // An encoder exception is printed and the loop moves on to the next
                            // frame.
                            try {
                                speex.encodeEncode(mPcmFrame, mPcmFrame.length);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }.start();
    }

    private void initVolume(double result) {
        long v = 0;
        for (int i = 0; i < mPcmFrame.length; i++) {
            // Each square of a short fits in an int (at most 32768² = 1,073,741,824), but 160 of
            // them can reach about 1.7e11, so the sum is kept in a long.
            v += mPcmFrame[i] * mPcmFrame[i];
        }
        Math.log10(v / result);
    }

    /**
     * 停止录制
     */
    public void stop() {
        // STOP is set only after this sleep, so recording carries on for roughly half a second
        // after stop() is called, and the caller is blocked for that time.
        try {
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // STOP is set before taking the lock, so the recording thread leaves its loop after the
        // frame it is reading and cannot keep taking the lock back.
        setRecordStatus(RecordStatus.STOP);
        // Taking the lock waits for any frame the thread is reading or encoding, so the recorder
        // is not released and the encoder is not closed in the middle of it.
        synchronized (this) {
            if (mAudioRecord != null) {
                mAudioRecord.release();
                // Nulled so checkAudioRecord builds a fresh recorder on the next start.
                mAudioRecord = null;
            }
            speex.encodeClose();
        }

        Log.d("音频的存储路径是什么", filePath);
        //对录音文件进行编码
        AudioEncodeUtils.getInstance().encodeAudio(filePath, new AudioEncodeUtils.onConverListener() {
            @Override
            public void onComverFinish(boolean status) {
                if (status) {
                    Log.d("转换音频的存储路径是什么", filePath);
                }
            }
        });
    }

    private void checkAudioRecord() {
        checkAudioRecord(audioSource, AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_ENCODING);
    }

    private void checkAudioRecord(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat) {
        int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, AUDIO_CHANNEL, audioFormat);
        // Rounds the minimum size up to a multiple of 160 and never goes below 8000. For example,
        // a minimum of 1000 gives ceil(6.25) × 160 = 1120, and max(8000, 1120) = 8000; a negative
        // error code also ends as 8000.
        bufferSize = Math.max(sampleRateInHz, (int) Math.ceil(1.0 * bufferSize / mPcmFrame.length) * mPcmFrame.length);
        if (mAudioRecord == null) {
            mAudioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSize);
        }
    }

    /**
     * 是否是开始录制
     */
    private boolean isStartStatus() {
        return getRecordStatus() == RecordStatus.START;
    }

    private void setRecordStatus(RecordStatus recordStatus) {
        mRecordStatus = recordStatus;
    }

    private RecordStatus getRecordStatus() {
        return mRecordStatus;
    }


    /**
     * 录制状态
     * IDEL 空闲状态
     * START 开始
     * STOP 停止
     */
    public enum RecordStatus {
        /**
         * Starts as IDEL; the shown code sets only START and STOP afterwards.
         */
        IDEL, START, STOP;
    }
}
