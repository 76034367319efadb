package com.obvadex.renren.android.publisher.imgpicker.mosaic;

/**
 * The mosaic and blur layers (getMosaic, getBlur of the camera library's helper) plus the brush
 * modes of DrawMosaicView.
 */
public class MosaicHelper extends com.obvadex.renren.android.lib.camera.utils.MosaicHelper {

    /** MOSAIC paints the effect layer in, ERASER wipes it out again. */
    public enum MosaicType {
        MOSAIC, ERASER
    }
}
