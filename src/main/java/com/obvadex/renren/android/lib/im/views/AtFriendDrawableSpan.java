/*
 * Turns any View into the image of a DynamicDrawableSpan. Each getDrawable call measures the view
 * at its wanted size, lays it out, and wraps a snapshot of its drawing cache in a BitmapDrawable.
 */
package com.obvadex.renren.android.lib.im.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

public class AtFriendDrawableSpan extends DynamicDrawableSpan {

    /**
     * UNSPECIFIED with size 0 puts no limit on the view, so it reports its own desired width and
     * height.
     */
    private static final int MEASURE_SPEC = View.MeasureSpec.makeMeasureSpec(
            0, View.MeasureSpec.UNSPECIFIED);
    private final Resources mResource;
    private final Context mContext;
    private final View mView;

    public AtFriendDrawableSpan(Context context, View view) {
        mContext = context;
        mView = view;
        mResource = context.getResources();
        // Turned on once here so that getDrawingCache in getDrawable can return a bitmap.
        view.setDrawingCacheEnabled(true);
    }

    @Override
    public Drawable getDrawable() {
        int width;
        int height;
        // The view may never be laid out by a parent, so measuring and laying it out here gives it
        // the size that the snapshot captures.
        mView.measure(MEASURE_SPEC, MEASURE_SPEC);
        width = mView.getMeasuredWidth();
        height = mView.getMeasuredHeight();
        mView.layout(0, 0, width, height);
        Bitmap localBitmap = mView.getDrawingCache();
        BitmapDrawable localBitmapDrawable = new BitmapDrawable(mResource, localBitmap);
        // The bounds come from the bitmap's intrinsic size as scaled by these Resources' density,
        // not from the measured size.
        width = localBitmapDrawable.getIntrinsicWidth();
        height = localBitmapDrawable.getIntrinsicHeight();
        localBitmapDrawable.setBounds(0, 0, width, height);
        return localBitmapDrawable;
    }
}
