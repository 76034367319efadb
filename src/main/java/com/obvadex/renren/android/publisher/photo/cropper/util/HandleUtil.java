/*
 * Decides which part of a crop window a touch at (x, y) grabs. Corners are tested first, then
 * edges, then the inside, so a touch near a corner grabs the corner and not an edge.
 */
package com.obvadex.renren.android.publisher.photo.cropper.util;

import com.obvadex.renren.android.image.utils.Handle;

/**
 * Which handle of a crop window a touch grabs.
 */
public class HandleUtil {

    /**
     * The corner or edge within targetRadius of (x, y) (corners first), CENTER inside the window,
     * else null.
     */
    public static Handle getPressedHandle(float x, float y, float left, float top, float right, float bottom,
                                          int targetRadius) {
        if (near(x, y, left, top, targetRadius)) {
            return Handle.TOP_LEFT;
        }
        if (near(x, y, right, top, targetRadius)) {
            return Handle.TOP_RIGHT;
        }
        if (near(x, y, left, bottom, targetRadius)) {
            return Handle.BOTTOM_LEFT;
        }
        if (near(x, y, right, bottom, targetRadius)) {
            return Handle.BOTTOM_RIGHT;
        }
        // Edges need the touch to lie strictly between the other two sides, so a touch past the
        // window's ends grabs only a corner or nothing.
        boolean betweenX = x > left && x < right;
        boolean betweenY = y > top && y < bottom;
        if (betweenX && Math.abs(y - top) <= targetRadius) {
            return Handle.TOP;
        }
        if (betweenX && Math.abs(y - bottom) <= targetRadius) {
            return Handle.BOTTOM;
        }
        if (betweenY && Math.abs(x - left) <= targetRadius) {
            return Handle.LEFT;
        }
        if (betweenY && Math.abs(x - right) <= targetRadius) {
            return Handle.RIGHT;
        }
        // A touch inside the window but within reach of an edge grabs that edge, so CENTER comes
        // only from deeper inside.
        if (betweenX && betweenY) {
            return Handle.CENTER;
        }
        return null;
    }

    private static boolean near(float x, float y, float hx, float hy, int radius) {
        // A square test, not a circle: each axis on its own must be within the radius.
        return Math.abs(x - hx) <= radius && Math.abs(y - hy) <= radius;
    }
}
