/*
 * Names the two sources of frames that get encoded into a video.
 */
package com.obvadex.renren.android.shortvideo.utils;

/**
 * 合成图片到视频的来源
 */
public enum VideoEncodeFromType {
    VIDEORECORD,//来源视频录制功能
    VIDEOCUTTER,//来源于视频剪切功能
}
