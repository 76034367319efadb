/*
 * Position and subtitle item for one caption overlay. copy duplicates x and y, and deep-copies the
 * subtitle through its own copy method when one is set.
 */
package com.obvadex.renren.android.video.entity;

public class SubtitleConfig {
    public static final int FRAME_RATE = 17;
    public static final int SUBTITLE_DELAY_FRAME = 34;

    public int x;
    public int y;
    public SubtitleItem subtitle;

    public SubtitleConfig copy(){
        SubtitleConfig config = new SubtitleConfig();
        config.x = x;
        config.y = y;
        if(subtitle != null){
            config.subtitle = subtitle.copy();
        }
        return config;
    }

}
