package com.baidu.music.audiofp;

/**
 * Sample settings sent by the server for PCMConfig, as text.
 */
public class PCMInfo {

    public String version;
    public String mode;
    public String channel_num;
    public String bgn_time;
    public String end_time;
    public String bit_rate;
    public String pcm_rate;
    public String pcm_offset1;
    public String pcm_offset2;
    public String md5_bgn;
    public String md5_end;
}
