/*
 * An ImageSpan that draws its bitmap shifted up from the line bottom by the font descent plus an
 * optional extra spacing.
 */
package com.obvadex.renren.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class LinkImageSpan extends ImageSpan {

    /**
     * Extra upward shift in pixels. It stays 0 when the two-argument constructor is used.
     */
    private float spacing;
    
    public LinkImageSpan(Context context, Bitmap b, float f) {
        super(context, b);
        spacing = f;
    }

    public LinkImageSpan(Context context, Bitmap b) {
        super(context, b);
    }
    
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b == null) { return; }
        
        canvas.save();
        // The vertical offset is bottom minus the drawable's bounds bottom minus spacing minus
        // descent. For example, with bottom 40, bounds bottom 20, spacing 2 and descent 5, the
        // offset is 13. The cast to int truncates any fraction.
        canvas.translate(x,(int) (bottom - b.getBounds().bottom - spacing - paint.getFontMetricsInt().descent));
        b.draw(canvas);
        canvas.restore();
    }
    
}
