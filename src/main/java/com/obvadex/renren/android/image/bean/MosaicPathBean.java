/*
 * Pairs one mosaic or blur path with its type and scale.
 */
package com.obvadex.renren.android.image.bean;

import android.graphics.Path;

/**
 * 马赛克set
 */
public class MosaicPathBean {
    public MosaicType mMosaicType;

    public Path mPath;

    public float scale;
}
