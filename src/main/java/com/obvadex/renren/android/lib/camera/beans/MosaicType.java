/*
 * Two mosaic stroke effects: MOSAIC_TYPE and BLUR_TYPE.
 */
package com.obvadex.renren.android.lib.camera.beans;

/**
 * 马赛克的效果：马赛克格子或模糊
 */
public enum MosaicType {
    MOSAIC_TYPE,
    BLUR_TYPE
}
