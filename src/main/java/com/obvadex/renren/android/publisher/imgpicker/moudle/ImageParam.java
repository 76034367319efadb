/*
 * Serializable record of an image's start bounds, its final display position and size, and its
 * index in the list. getRect builds a new Rect from the four edge fields on every call; width and
 * height are stored separately, not derived.
 */
package com.obvadex.renren.android.publisher.imgpicker.moudle;

import android.graphics.Rect;

import java.io.Serializable;

/**
 * 储存图片的开始位置, 结束位置各项信息
 */
public class ImageParam implements Serializable {

    public int left;
    public int top;
    public int right;
    public int bottom;
    public int width;
    public int height;
    //操作的图片在图片列表中地位置
    public int position;

    //最终图片显示的位置,即使在缩小时图片显示不全，在最后添加到view之后位置差
    public int targetTop;
    //最终图片显示的位置,即使在缩小时图片显示不全,在最后添加到view之后位置差
    public int targetLeft;

    public int targetWidth;
    public int targetHeight;

    //自适应 view 高度情况下，图片和 view 顶部的差值，主要为了方便关闭页面的时候图片劈开的高度代理
    public int heightOffset;

    public Rect getRect() {
        return new Rect(left, top, right, bottom);
    }
}
