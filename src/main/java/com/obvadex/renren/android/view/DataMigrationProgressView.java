/*
 * Draws progress as a row of blue rounded bars, each 10dp wide with 5dp gaps, starting 18dp from
 * the left edge. setProgress clamps its value to 0..100 and triggers a redraw. onDraw turns that
 * percentage into the number of whole bars that fit in the width minus 36dp.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.personal.adapter.DimensionUtil;
import com.obvadex.renren.android.utils.DisplayUtil;

public class DataMigrationProgressView extends View {

    private int itemWidth = DisplayUtil.dip2px(10f);
    private int itemMargin = DisplayUtil.dip2px(5f);
    private int progress;
    private Paint mPaint;
    public DataMigrationProgressView(Context context) {
        this(context, null);
    }

    public DataMigrationProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataMigrationProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division drops partial bars: with a width of 1080, dpToPx(36) at 108 and a pitch
        // of 45 px, progress 50 gives (972*50/100)/45 = 486/45 = 10 bars.
        int count = (((getWidth()-DimensionUtil.dpToPx(36))*progress/100)/((itemMargin+itemWidth)));
        for (int i = 0; i < count; i++) {
            int startL = (itemWidth + itemMargin) * i + DimensionUtil.dpToPx(18);
            // Bars are inset 6dp top and bottom, and a corner radius of half the bar width gives
            // fully rounded ends.
            RectF rectF = new RectF(startL,DimensionUtil.dpToPx(6),startL+ itemWidth, getHeight() - DimensionUtil.dpToPx(6));
            canvas.drawRoundRect(rectF, rectF.width() / 2, rectF.width() / 2, mPaint);
        }
    }

    public void setProgress(int progress) {
        if (progress<0){
            progress = 0;
        }

        if (progress>100){
            progress = 100;
        }

        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }
}
