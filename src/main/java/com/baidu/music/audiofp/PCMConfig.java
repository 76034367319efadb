package com.baidu.music.audiofp;

/**
 * How the fingerprint sample is cut from a song file (the server may send new values, PCMInfo):
 * the sample runs from bgn_time to end_time (s) of audio at bit_rate (bits/s) after pcm_offset1
 * bytes of header; the begin and end fingerprints each cover md5_end_time - md5_bgn_time ms of it.
 */
public class PCMConfig {

    public static int version = 1;
    public static int mode = 0;
    public static int channel_num = 2;
    public static double bgn_time = 0.0;
    public static double end_time = 10.0;
    public static long bit_rate = 128000;
    public static long pcm_rate = 44100;
    public static long pcm_offset1 = 0;
    public static long pcm_offset2 = 0;
    public static long md5_bgn_time = 0;
    public static long md5_end_time = 2000;
}
