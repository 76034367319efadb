package com.obvadex.renren.android.image.mosaic;

/**
 * <pre>
 *     desc   : 马赛克效果
 * </pre>
 */
public enum MosaicEffect {
    /**
     * The two mosaic styles; code switching on this must handle both.
     */
    MOSAIC,//马赛克
    GLUSS;//磨砂
}
