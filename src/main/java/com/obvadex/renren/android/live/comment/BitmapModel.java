package com.obvadex.renren.android.live.comment;

import android.graphics.Bitmap;

/** A cached level icon of the comment list with the alignment type it was drawn for. */
public class BitmapModel {

    private Bitmap mBitmap;
    public int type;

    public BitmapModel(Bitmap bitmap, int type) {
        mBitmap = bitmap;
        this.type = type;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
