/*
 * Draws an ImageSpan centred on the middle of the text line instead of on the baseline. getSize
 * widens the line's font metrics around that middle so a tall image fits, and draw translates the
 * canvas so the image's centre lands there.
 */
package com.obvadex.renren.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * An image in text that is centred on the text line instead of sitting on the baseline.
 */
public class VerticalImageSpan extends ImageSpan {

    /**
     * Every constructor passes straight to ImageSpan; because getSize and draw are overridden, a
     * verticalAlignment argument has no effect on placement.
     */
    @SuppressWarnings("deprecation")
    public VerticalImageSpan(Bitmap b) {
        super(b);
    }

    @SuppressWarnings("deprecation")
    public VerticalImageSpan(Bitmap b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public VerticalImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public VerticalImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    public VerticalImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public VerticalImageSpan(Drawable d, String source) {
        super(d, source);
    }

    public VerticalImageSpan(Drawable d, String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    public VerticalImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public VerticalImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public VerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public VerticalImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    /**
     * Uses the drawable's current bounds, so they must be set before layout; the returned width is
     * rect.right, which assumes the bounds start at x 0.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // ascent is negative, so with ascent -40 and descent 10 the font height is 50.
            int fontHeight = fmPaint.descent - fmPaint.ascent;
            int drHeight = rect.bottom - rect.top;
            // Middle of the text box relative to the baseline: -40 + 25 gives -15.
            int centerY = fmPaint.ascent + fontHeight / 2;
            // A 30-pixel drawable then gets ascent -30 and bottom 0, spreading half its height
            // each way from the middle.
            fm.ascent = centerY - drHeight / 2;
            fm.top = fm.ascent;
            fm.bottom = centerY + drHeight / 2;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Baseline y plus the middle of ascent and descent, minus half the drawable height: y 100,
        // ascent -40, descent 10 and height 30 give 100 - 15 - 15 = 70, so the image spans 70 to
        // 100 around 85.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
