/*
 * Plain record of one text sticker's content, colour, background flag, scale, position and
 * rotation.
 */
package com.obvadex.renren.android.image.bean;

/**
 * //新建贴花文字图层
 */
public class ImgStickerTextBean {
    public String content;
    public int color;
    public boolean isBgColor;
    public float scale;
    public float x;
    public float y;
    public float route;
}
