/*
 * Chooses whether DoodleView draws plain red strokes or mosaic-effect strokes.
 */
package com.obvadex.renren.android.publisher.imgpicker.mosaic;

public enum DoodleType {
    MOSAIC, PAINT
}
