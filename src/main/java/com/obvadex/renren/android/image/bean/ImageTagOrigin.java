/*
 * Two-value side choice used by the mImageTagOrigin field of ImageTagBen.
 */
package com.obvadex.renren.android.image.bean;

/**
 * 图片标签表述位置
 */
public enum ImageTagOrigin {
    LEFT,
    RIGHT
}
