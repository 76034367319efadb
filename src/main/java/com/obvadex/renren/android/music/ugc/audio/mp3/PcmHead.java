package com.obvadex.renren.android.music.ugc.audio.mp3;

import android.media.AudioFormat;

/**
 * pcm head info
 */
public class PcmHead extends PcmData {
    public final String TAG = "com.obvadex.renren.android.music.ugc.audio.stream.PcmHead";

    /**
     * audio format
     */
    int pAudioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * sample rate
     */
    int pSampleRateInHz;

    /**
     * channel config
     */
    int pChannelConfig;

    /**
     * These are plain channel counts. pChannelConfig holds AudioFormat constants, set in
     * getPcmHead.
     */
    public static final int CHANNEL_OUT_MONO = 1;//单声道
    public static final int CHANNEL_OUT_STEREO = 2;//双声道
}
