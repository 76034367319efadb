/*
 * Draws the selected-tab marker as one flat rectangle. Its width is an eighth of the tab-strip
 * width used by LiveContainerTitlebarTabLayout, and it slides with the current page plus the
 * scroll offset.
 */
package com.obvadex.renren.android.live.tag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.titlebarIndicator.TitlebarLineIndicator;

/**
 * <p>
 * 标签直播顶部的tab Indicator
 */
public class LiveContainerTitllebarLineIndicator extends TitlebarLineIndicator {
    public LiveContainerTitllebarLineIndicator(Context context) {
        super(context);
    }

    public LiveContainerTitllebarLineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveContainerTitllebarLineIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            float width = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(140))/8;
            // Each page moves the bar two widths, a quarter of the strip. For example, with width
            // 80, page 1 and offset 0.5 give left = (2 + 1) * 80 = 240 and right = 320.
            float left = (mCurrentPage * 2 + mPositionOffset * 2)*width;
            int right = (int) (left + width);
            int height = getHeight();

            RectF mBackgroundRectF = new RectF();
            mBackgroundRectF.set((int) left, 0, right, height);

            // Zero corner radii make this a plain rectangle.
            canvas.drawRoundRect(mBackgroundRectF, 0, 0, mPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
