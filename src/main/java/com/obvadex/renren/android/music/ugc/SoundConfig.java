/*
 * Shared audio constants: a changeable 16000 Hz sample rate, mono channel masks with a count of 1,
 * a 44-byte WAV header size and a 20 MiB spare-space threshold.
 */
package com.obvadex.renren.android.music.ugc;

import android.media.AudioFormat;

public class SoundConfig {
    public static int SAMPLE_RATE = 16000;// 采样频率
    public static final long LEAST_SDCARD_SPARE_SIZE = 20 * 1024 * 1024;
    public static final int _1MINUTE = 60;
    public static final int CHANNEL_IN = AudioFormat.CHANNEL_IN_MONO;
    public static final int CHANNEL_OUT = AudioFormat.CHANNEL_OUT_MONO;
    public static final int NUM_CHANNEL = 1;
    public static final int WAV_HEADER_LENGTH = 44;
}
