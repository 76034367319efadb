/*
 * Serializable pair of a chosen filter and its list position.
 */
package com.obvadex.renren.android.image.bean;

import java.io.Serializable;

/**
 * //图片滤镜实体类
 */
public class ImageFilterBean implements Serializable {
    //滤镜信息
    public FilterInfo filterInfo;
    public int filterPos = 0;
}
