/*
 * Draws a rule-of-thirds grid of four lines across its area in one paint color.
 */
package com.obvadex.renren.android.publisher.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraGridCover extends View {

    private int topOffest;
    private int bottomOffest;

    private Paint paint = new Paint();

    public CameraGridCover(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraGridCover(Context context) {
        this(context, null, 0);
    }

    public CameraGridCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#66FFFFFF"));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Horizontal lines sit at thirds of the height plus topOffest and bottomOffest, not of the
        // view height alone; with both offsets at 0 and a height of 900 they fall at 300 and 600.
        canvas.drawLine(0, 1.0f * getExpectHeight() / 3, getWidth(), 1.0f * getExpectHeight() / 3, paint);
        canvas.drawLine(0, 2.0f * getExpectHeight() / 3, getWidth(), 2.0f * getExpectHeight() / 3, paint);

        // Vertical lines split the width into thirds and run the full view height.
        canvas.drawLine(1.0f * getWidth()/3,0,1.0f *getWidth() /3,getHeight(),paint);
        canvas.drawLine(2.0f * getWidth() / 3,0,2.0f * getWidth() /3,getHeight(),paint);
    }

    private final int getExpectHeight() {
        return getHeight() + topOffest + bottomOffest;
    }
}
