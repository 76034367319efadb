/*
 * Pairs one drawn path with its colour, white by default, and its scale.
 */
package com.obvadex.renren.android.image.bean;

import android.graphics.Color;
import android.graphics.Path;

/**
 * 画笔set
 */
public class PaintPathBean {
    public Path mPath;
    public int mColor = Color.WHITE;
    public float mScale;
}
