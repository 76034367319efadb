/*
 * Draws a seven-bar volume meter. init builds the bar rectangles once, each narrower than the one
 * above and separated by a gap of one bar height. onDraw paints each bar in one of two colors
 * depending on how its index compares with mVolume, and setVolume triggers a redraw only when the
 * level changes.
 */
package com.obvadex.renren.android.lib.im.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.renren.android.lib.base.utils.BaseDimensionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 录制语音音量View
 */
public class ChatRecordVoiceVolumeView extends View {

    private Paint mPaint;
    /**
     * Filled once in init. Index 0 is the top and widest bar.
     */
    private List<RectF> mRectFList = new ArrayList<>();
    private int height = 3;
    private int maxWidth = 39;
    private int minWidth = 13;
    private int rectangleCount = 7;
    private int mCheckColor = Color.parseColor("#3580F9");
    private int mNormalColor = Color.WHITE;
    private int mVolume = 0;

    public ChatRecordVoiceVolumeView(Context context) {
        super(context);
        init(context);
    }

    public ChatRecordVoiceVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatRecordVoiceVolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void init(Context context) {
        int height = BaseDimensionUtils.getInstance().dpToPx(4);
        int maxWidth = BaseDimensionUtils.getInstance().dpToPx(39);
        int minWidth = BaseDimensionUtils.getInstance().dpToPx(13);
        // Integer division: with widths of 78 px and 26 px, (78 - 26) / 6 = 8, so the last bar is
        // 78 - 48 = 30 px wide rather than exactly minWidth.
        int reduceWidth = (maxWidth - minWidth) / (rectangleCount - 1);

        for (int i = 0; i < rectangleCount; i++) {
            RectF rectF = new RectF();
            rectF.left = 0;
            // With a height of 8 px, bar 0 spans 16 to 24 and bar 1 spans 32 to 40, leaving one
            // bar height between bars.
            rectF.top = height * (i * 2 + 2);
            rectF.bottom = rectF.top + height;
            rectF.right = maxWidth - (reduceWidth * i);
            mRectFList.add(rectF);
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < rectangleCount; i++) {
            // For mVolume = 2, bars 0 to 2 get mNormalColor and bars 3 to 6 get mCheckColor. Any
            // mVolume of 6 or more paints every bar normal.
            if (i > mVolume) {
                mPaint.setColor(mCheckColor);
            } else {
                mPaint.setColor(mNormalColor);
            }

            canvas.drawRect(mRectFList.get(i), mPaint);
        }
    }

    public void setVolume(int volume) {
        // Skips the invalidate when the level is unchanged.
        if (volume == mVolume) {
            return;
        }
        mVolume = volume;
        invalidate();
    }
}
