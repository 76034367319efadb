package com.meltavex.filter.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Applies a filter of the older pipeline to a still image, offscreen.
 */
public class GPUImageOld {
    private final Context mContext;
    private GPUImageFilterOld mFilter;
    private Bitmap mCurrentBitmap;

    public GPUImageOld(final Context context) {
        mContext = context;
        mFilter = new GPUImageFilterOld();
    }

    public void setFilter(final GPUImageFilterOld filter) {
        mFilter = filter;
    }

    public void setImage(final Bitmap bitmap) {
        mCurrentBitmap = bitmap;
    }

    /**
     * Draws the bitmap through the filter on an offscreen surface of the bitmap's size and
     * returns the result; null for no bitmap.
     */
    public Bitmap getBitmapWithoutView(final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        GPUImageRendererOld renderer = new GPUImageRendererOld(mContext, mFilter);
        renderer.setRotation(0, false, true);
        GPUImageNew.PixelBuffer buffer = new GPUImageNew.PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
        buffer.setRenderer(renderer);
        renderer.setImageBitmap(bitmap);
        Bitmap result = buffer.getBitmap();
        mFilter.destroy();
        renderer.deleteImage();
        buffer.destroy();
        return result;
    }
}
