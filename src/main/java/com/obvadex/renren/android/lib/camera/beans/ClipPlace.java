/*
 * Names the nine grab points of a crop frame: four corners, four edges and the center.
 */
package com.obvadex.renren.android.lib.camera.beans;

/**
 * 裁剪框上被拖动的位置：四角、四边或中间
 */
public enum ClipPlace {
    TOP_LEFT,
    TOP,
    TOP_RIGHT,
    LEFT,
    CENTER,
    RIGHT,
    BOTTOM_LEFT,
    BOTTOM,
    BOTTOM_RIGHT
}
