package com.obvadex.renren.android.image.bean;

/**
 * 马赛克类型
 */
public enum MosaicType {
    /**
     * Chooses pixel blocks or blur for the stroke area.
     */
    MOSAIC_TYPE,    //马赛克
    BLUR_TYPE       //模糊
}
