/*
 * A TextView whose onDraw shifts the canvas horizontally, working out the shift from the measured
 * text width, the drawable's intrinsic width and the compound drawable padding, before letting
 * TextView draw normally.
 */
package com.obvadex.renren.android.newsfeed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class ImageCenterTextView extends TextView {
    public ImageCenterTextView(Context context) {
        super(context);
    }

    public ImageCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Shifts the canvas so that the text and its left or right drawable are centered together.
    @Override
    protected void onDraw(Canvas canvas) {

        // getCompoundDrawables returns left, top, right, bottom, so index 0 is the left drawable.
        // With width 300, text 100, drawable 40 and padding 10, the body is 150 and the canvas
        // moves right by 75.
        Drawable drawable = getCompoundDrawables()[0];
        if (drawable != null) {
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawable.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }

        // Index 2 is the right drawable. The same body width is computed, and the leftover width
        // becomes right padding before the same translation.
        drawable = getCompoundDrawables()[2];
        if (drawable != null) {
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawable.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            // With width 300 and body 150, the right padding is set to 150 and the shift is 75.
            // The cast truncates any fractional text width.
            setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }

}
