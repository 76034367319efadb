package com.obvadex.renren.android.camera.entity;

/**
 * Pairs an MP4 path with its TS path and the flip flag, the same inputs FFMpegUtils.mP42Ts takes.
 */
public class Mp4TsVideo {
    /**
     * 是否翻转
     */
    public boolean flip;
    /**
     * mp4 地址
     */
    public String mp4Path;
    /**
     * ts 地址
     */
    public String tsPath;
}
