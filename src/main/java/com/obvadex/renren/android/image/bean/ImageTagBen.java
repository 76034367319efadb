package com.obvadex.renren.android.image.bean;

/**
 * 图片标签实体
 */
public class ImageTagBen {
    public float x; //标签x坐标
    public float y; //标签y坐标
    public String text; //标签内容
    /**
     * Nothing sets a default, so this may be null.
     */
    public ImageTagOrigin mImageTagOrigin; //标签箭头位置
}
