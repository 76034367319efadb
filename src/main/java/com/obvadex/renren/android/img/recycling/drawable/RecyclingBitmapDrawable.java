package com.obvadex.renren.android.img.recycling.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A bitmap drawable of the image cache, tagged with the uri it was loaded from. It stays valid
 * while its bitmap is not recycled.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable implements IRecyclingDrawable {

    private String mUri = "";
    private boolean mIsCached;

    /** Size of the picture as loaded (before the view scales it) */
    public int realWidth;
    public int realHeight;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        if (bitmap != null) {
            realWidth = bitmap.getWidth();
            realHeight = bitmap.getHeight();
        }
    }

    @Override
    public boolean isValid() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

    /** Bytes held by the bitmap. */
    @Override
    public int getSize() {
        Bitmap bitmap = getBitmap();
        return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public Drawable getDrawable() {
        return this;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setUri(String uri) {
        mUri = uri;
    }

    @Override
    public void setIsCached(boolean isCached) {
        mIsCached = isCached;
    }
}
