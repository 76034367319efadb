/*
 * Reads a border color, mode and left and right insets from the borderLayout attributes once, then
 * draws straight lines along the edges of whatever view it is given. Mode 1 draws the top edge, 2
 * the bottom edge and 4 all four sides; any other value, including the default 0, draws nothing.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.renren.android.R;

public class BorderFunction {

    public BorderFunction(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.borderLayout);
        // Field initializers run before this body, so both flags are false here and the color and
        // mode are always read from the attributes.
        if (!borderIsCodeSettting) {
            borderColor = typedArray.getColor(R.styleable.borderLayout_border_color, Color.WHITE);
        }
        // The color is fixed on the paint once; white is used when no color attribute is set.
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.FILL);

        if (!modeIsCodeSettting) {
            borderMode = typedArray.getInt(R.styleable.borderLayout_border_mode, 0);
        }
        // 边框线左右两端的内缩距离
        this.leftPadding = typedArray.getDimension(R.styleable.borderLayout_left_padding, 0);
        this.rightPadding = typedArray.getDimension(R.styleable.borderLayout_right_padding, 0);

        typedArray.recycle();
    }

    /**
     * These values match the border_mode attribute; note there is no mode 3.
     */
    private static final int BORDER_TOP = 1;
    private static final int BORDER_BOTTOM = 2;
    private static final int BORDER_FOUR = 4;
    private Paint paint = new Paint();
    private float leftPadding, rightPadding;
    private int borderMode;
    private float left, top, right, bottom;

    public void drawBorder(View view, Canvas canvas) {
        // The bounds are recomputed on every draw from the view's current size. For a 200x50 view
        // with insets 10 and 5: left 10, right 200 - 1 - 5 = 194, top 0.5, bottom 49.
        left = 0.f + leftPadding;
        top = 0.5f;
        right = view.getWidth() - 1 - rightPadding;
        bottom = view.getHeight() - 1;
        switch (borderMode) {
            case BORDER_TOP:
                canvas.drawLine(left, top, right, top, paint);
                break;
            case BORDER_BOTTOM:
                canvas.drawLine(left, bottom, right, bottom, paint);
                break;
            case BORDER_FOUR:
                canvas.drawLine(left, top, right, top, paint);
                canvas.drawLine(left, bottom, right, bottom, paint);
                // The side lines run at the inset x positions, so with insets the box is narrower
                // than the view.
                canvas.drawLine(left, top, left, bottom, paint);
                canvas.drawLine(right, top, right, bottom, paint);
                break;
        }
    }

    private int borderColor;
    private boolean borderIsCodeSettting = false;
    private boolean modeIsCodeSettting = false;
}
