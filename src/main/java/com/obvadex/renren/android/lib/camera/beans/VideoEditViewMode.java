/*
 * Two video editing modes: NONE or PAINT.
 */
package com.obvadex.renren.android.lib.camera.beans;

/**
 * 视频编辑的当前模式：无、涂鸦
 */
public enum VideoEditViewMode {
    NONE,
    PAINT
}
