package com.obvadex.renren.android.live.recorder;

/**
 * The comment labels match the names shown in LiveRecorderFilterSelectPW's list.
 */
public enum LiveRecorderFilterType {
    // 无滤镜
    NONE,

    // K系列滤镜
    K_DENOISE,//自然
    K_SKINWHITEN,//白肤
    K_ILLUSION,//柔肤
    K_SOFT_SHARPEN,//简单
    K_SOFT_EXT,//轻嫩
    K_SMOOTH,//粉嫩
    K_SOFT,//嫩肤

    // R系列美颜滤镜
    RRBEAUTY,  // 美颜
    RRDERMA,   // 磨皮
    RRWHITE    // 美白
}
