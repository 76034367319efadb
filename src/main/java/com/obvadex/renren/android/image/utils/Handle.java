/*
 * Part of the crop rectangle a drag moves: corner, edge or centre.
 */
package com.obvadex.renren.android.image.utils;

/**
 * Grow/Shrink modes
 */
 public enum Handle {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    CENTER
}
