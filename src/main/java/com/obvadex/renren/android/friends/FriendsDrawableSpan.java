/*
 * Lets a View appear inside text by snapshotting it into a bitmap drawable for a
 * DynamicDrawableSpan. getDrawable measures the view at its unconstrained size, lays it out at the
 * origin and wraps the drawing cache that the constructor switched on.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;

public class FriendsDrawableSpan extends DynamicDrawableSpan {
    private final View mButton;

    private final Context mContext;

    private final Resources mResource;

    private static final int MESEASURE_SPEC = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    public FriendsDrawableSpan(Context context, View button) {
        super();
        this.mContext = context;
        this.mResource = mContext.getResources();
        this.mButton = button;
        mButton.setDrawingCacheEnabled(true);
    }

    @Override
    public Drawable getDrawable() {
        // An UNSPECIFIED spec lets the view report its own preferred size in both directions.
        mButton.measure(MESEASURE_SPEC, MESEASURE_SPEC);
        final int textViewWidth = mButton.getMeasuredWidth();
        final int textViewHeight = mButton.getMeasuredHeight();
        // Layout gives the view the measured width and height that its drawing cache is built
        // from.
        mButton.layout(0, 0, textViewWidth, textViewHeight);
        Bitmap cache = mButton.getDrawingCache();
        BitmapDrawable done = new BitmapDrawable(mResource, cache);
        done.setBounds(0, 0, done.getIntrinsicWidth(),
                done.getIntrinsicHeight());
        return done;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        // Any exception while drawing is printed and swallowed, so it does not propagate to the
        // code rendering the text.
        try{
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
