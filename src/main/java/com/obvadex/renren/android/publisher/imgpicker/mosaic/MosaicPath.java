package com.obvadex.renren.android.publisher.imgpicker.mosaic;

import android.graphics.Path;

/**
 * Holds a stroke path together with the width to draw it.
 */
public class MosaicPath {
    public int paintWidth;
    public Path drawPath;
}
