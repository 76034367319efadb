/*
 * Names the effect bitmaps DoodleView can stamp through mosaic strokes.
 */
package com.obvadex.renren.android.publisher.imgpicker.mosaic;

public enum MosaicEffect {
    MOSAIC, GLUSS
}
