/*
 * Two-value side choice, LEFT or RIGHT, for an image tag.
 */
package com.obvadex.renren.android.lib.camera.beans;

/**
 * 图片标签的朝向：圆点在左侧或右侧
 */
public enum ImageTagOrigin {
    LEFT,
    RIGHT
}
