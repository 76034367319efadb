/*
 * Recording constants (8 kHz, 16-bit PCM, 160-sample frames) plus a helper that sizes the recorder
 * buffer.
 */
package com.obvadex.renren.android.lib.audio.config;

import android.media.AudioFormat;
import android.media.AudioRecord;

public class AudioParams {
    // 采样率
    public final static int SAMPLE_RATE = 8000;
    // 采样精度，16bit
    public final static int ENCODING_PCM_NUM_BITS = AudioFormat.ENCODING_PCM_16BIT;

    public final static int FRAME_SIZE = 160;

    /**
     * 计算缓冲区大小, 必须是frame size的倍数
     */
    public static int getRecorderBufferSize(int sample_rate) {
        // Rounds the device minimum for mono 16-bit up to a multiple of 160, then takes at least
        // sample_rate; e.g. a minimum of 640 stays 640, so 8000 is returned.
        return Math.max(
                sample_rate, ceil(AudioRecord.getMinBufferSize(sample_rate, AudioFormat.CHANNEL_IN_MONO, ENCODING_PCM_NUM_BITS)));
    }

    private static int ceil(int frameNum) {
        return (int) Math.ceil((double) frameNum / (double) FRAME_SIZE) * FRAME_SIZE;
    }

}
