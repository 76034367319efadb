/*
 * Five image editing modes: NONE, CLIP, MOSAIC, PAINT and TAG.
 */
package com.obvadex.renren.android.lib.camera.beans;

/**
 * 图片编辑的当前模式：无、裁剪、马赛克、涂鸦、标签
 */
public enum ImageEditViewMode {
    NONE,
    CLIP,
    MOSAIC,
    PAINT,
    TAG
}
