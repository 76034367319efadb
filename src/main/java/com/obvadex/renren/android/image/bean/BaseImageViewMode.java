package com.obvadex.renren.android.image.bean;

/**
 * The active editing tool; NONE means no tool is active.
 */
public enum BaseImageViewMode {
    NONE,  //初始状态
    MOSAIC, //马赛克
    PAINT,  //画笔
    CLIP,   //裁剪
    TAG     //标签
}
