/*
 * Pairs one mosaic stroke's Path with the MosaicType used to draw it.
 */
package com.obvadex.renren.android.lib.camera.beans;

import android.graphics.Path;

/**
 * 一笔马赛克：路径与效果
 */
public class MosaicPathBean {
    public Path mPath;
    public MosaicType mMosaicType;
}
