/*
 * Pairs one painted stroke's Path with its int color.
 */
package com.obvadex.renren.android.lib.camera.beans;

import android.graphics.Path;

/**
 * 一笔涂鸦：路径与颜色
 */
public class PaintPathBean {
    public Path mPath;
    public int mColor;
}
