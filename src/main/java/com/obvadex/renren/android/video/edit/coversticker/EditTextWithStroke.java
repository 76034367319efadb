/*
 * An EditText that sets its own text paint to fill-and-stroke with a stroke width of 50 just
 * before each draw, so the glyphs are drawn thicker on every frame.
 */
package com.obvadex.renren.android.video.edit.coversticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextWithStroke extends EditText {
    private Paint mTextPaint;
    private int mStrokeColor;

    public EditTextWithStroke(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getPaint gives the paint the view draws its text with, so changes made to mTextPaint in
        // onDraw show in the rendered text.
        mTextPaint = getPaint();
    }


    public void setStrokeColor(int color) {
        this.mStrokeColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mTextPaint.setStrokeWidth(50);
        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        super.onDraw(canvas);
    }
}
