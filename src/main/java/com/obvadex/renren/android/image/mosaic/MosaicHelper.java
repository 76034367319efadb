package com.obvadex.renren.android.image.mosaic;

/**
 * The mosaic and blur layers of an image (getMosaic, getBlur of the camera library's helper) and
 * the brush modes of DrawMosaicView.
 */
public class MosaicHelper extends com.obvadex.renren.android.lib.camera.utils.MosaicHelper {

    /** MOSAIC paints the effect layer in, ERASER paints the original back. */
    public enum MosaicType {
        MOSAIC, ERASER
    }
}
