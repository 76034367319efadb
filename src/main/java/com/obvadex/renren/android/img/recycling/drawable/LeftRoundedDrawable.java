/*
 * Draws a bitmap with only its left corners rounded. It paints the inherited rounded rectangle,
 * then a plain rectangle over everything right of the corner radius, which squares off the right
 * corners. setMatrix rebuilds these covering rectangles whenever the inherited rects are
 * recomputed, and draw reads them. fromDrawable wraps any drawable, or each layer of a
 * TransitionDrawable, in this class.
 */
package com.obvadex.renren.android.img.recycling.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.widget.ImageView;

public class LeftRoundedDrawable extends RoundedDrawable {

    /**
     * Bitmap-paint cover running from x = mCornerRadius to the drawable width at full height;
     * radius 8 on a 100x60 rect gives (8, 0, 100, 60).
     */
    RectF leftRoundedRectF;
    /**
     * Same cover for the border paint, sized from mBorderRect.
     */
    RectF leftRoundedBorderRectF;

    public LeftRoundedDrawable(Bitmap bitmap, float cornerRadius, int border, int borderColor) {
        super(bitmap, cornerRadius, border, borderColor);
    }

    @Override
    protected void setMatrix() {
        super.setMatrix();
        // Built after super.setMatrix() so the covers match the rects it has just set. draw uses
        // them, so setMatrix must have run before the first draw.
        leftRoundedRectF = new RectF(mCornerRadius, 0, mDrawableRect.width(),
                mDrawableRect.height());
        leftRoundedBorderRectF = new RectF(mCornerRadius, 0, mBorderRect.width(),
                mBorderRect.height());
    }

    @Override
    public void draw(Canvas canvas) {
        // With a border, the border shape is painted first and the bitmap is painted on top of it.
        if (mBorderWidth > 0) {
            canvas.drawRoundRect(mBorderRect, mCornerRadius, mCornerRadius, mBorderPaint);
            canvas.drawRect(leftRoundedBorderRectF, mBorderPaint);
            // Inner radius is the corner radius minus the border width, floored at zero: radius 10
            // with border 4 gives 6, and radius 3 with border 4 gives 0.
            canvas.drawRoundRect(mDrawableRect, Math.max(mCornerRadius - mBorderWidth, 0),
                    Math.max(mCornerRadius - mBorderWidth, 0), mBitmapPaint);
            // Painting the cover after the rounded shape hides its rounded right corners.
            canvas.drawRect(leftRoundedRectF, mBitmapPaint);
        } else {
            canvas.drawRoundRect(mDrawableRect, mCornerRadius, mCornerRadius, mBitmapPaint);
            canvas.drawRect(leftRoundedRectF, mBitmapPaint);
        }
    }

    public static Drawable fromDrawable(Drawable drawable, ImageView.ScaleType scaleType, float cornerRadius,
            int border, int borderColor) {
        // A null input falls through, and null is returned.
        if (drawable != null) {
            if (drawable instanceof TransitionDrawable) {
                TransitionDrawable transitionDrawable = (TransitionDrawable) drawable;
                int len = transitionDrawable.getNumberOfLayers();
                Drawable[] drawableArr = new Drawable[len];
                for (int i = 0; i < len; i++) {
                    Drawable d = transitionDrawable.getDrawable(i);
                    // Color layers and layers already of this class are reused as they are; any
                    // other layer is converted to a bitmap and wrapped.
                    if (d instanceof ColorDrawable) {
                        drawableArr[i] = d;
                    } else if (d instanceof LeftRoundedDrawable) {
                        drawableArr[i] = d;
                    } else {
                        drawableArr[i] = new LeftRoundedDrawable(drawableToBitmap(d), cornerRadius,
                                border, borderColor);
                        if (scaleType != null) {
                            ((LeftRoundedDrawable) drawableArr[i]).setScaleType(scaleType);
                        }
                    }
                }
                // Returns a new TransitionDrawable that keeps the original layer order.
                return new TransitionDrawable(drawableArr);
            }

            Bitmap bm = drawableToBitmap(drawable);
            if (bm != null) {
                LeftRoundedDrawable roundedDrawable = new LeftRoundedDrawable(bm, cornerRadius,
                        border, borderColor);
                if (scaleType != null) {
                    roundedDrawable.setScaleType(scaleType);
                }
                return roundedDrawable;
            } else {
                // When no bitmap comes back, a warning is logged and the original drawable is
                // returned unwrapped.
                Log.w("RoundedDrawable", "Failed to create bitmap from drawable!");
            }
        }
        return drawable;
    }

}
