/*
 * Draws a pill-shaped progress bar. It first paints a full-size rounded track in the background
 * colour. Inside an offscreen layer, a track-sized rounded rectangle is then shifted left so its
 * right edge sits at the progress width and is painted with SRC_ATOP, so it only colours pixels
 * the track already covers. Progress is clamped to 0..mMaxProgress. Colours are hex strings parsed
 * on every draw, and the colour setters do not invalidate, so a new colour appears on the next
 * redraw.
 */
package com.obvadex.renren.android.discover.weekstar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

public class RoundedProgressBar extends View {
    private int mViewWidth;
    private int mViewHeight;
    private int mMaxProgress = 100;
    private int mProgress = 0;

    Xfermode xfermode;
    Paint onDrawPaint;
    private String colorBcg;
    private String colorProgress;

    public RoundedProgressBar(Context context) {
        this(context, null);
    }

    public RoundedProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clears any background so only the drawn track shows.
        this.setBackgroundResource(0);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

        onDrawPaint = new Paint();
        onDrawPaint.setFilterBitmap(false);
        onDrawPaint.setAntiAlias(true);
        colorBcg = "#262a49";
        colorProgress = "#FFD600";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fill width rounded to the nearest pixel; for example, a width of 200 at progress 30 of
        // 100 gives 60.5, which becomes 60.
        int progressDimen = (int) (mViewWidth * (mProgress * 1.0f / mMaxProgress) + 0.5f);

        // The separate layer makes SRC_ATOP compose against the track alone, not against whatever
        // lies behind the view.
        int sc = canvas.saveLayer(null, null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG |
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        onDrawPaint.setColor(Color.parseColor(colorBcg));
        // A corner radius of half the height gives the track semicircular ends.
        canvas.drawRoundRect(new RectF(0, 0, mViewWidth, mViewHeight), mViewHeight / 2, mViewHeight / 2, onDrawPaint);

        //mode
        onDrawPaint.setXfermode(xfermode);
        onDrawPaint.setColor(Color.parseColor(colorProgress));
        // Only the rectangle's right end moves with progress while its left part lies past the
        // track's left edge, so low progress shows as a rounded sliver clipped to the track.
        canvas.drawRoundRect(new RectF(progressDimen - mViewWidth, 0, progressDimen, mViewHeight), mViewHeight / 2, mViewHeight / 2, onDrawPaint);
        //mode clear
        onDrawPaint.setXfermode(null);
        canvas.restoreToCount(sc);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        invalidate();
    }

    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        // Out-of-range values are clamped: 150 with a maximum of 100 becomes 100, and -5 becomes
        // 0.
        mProgress = progress > mMaxProgress ? mMaxProgress : progress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        // Changing the maximum does not re-clamp the stored progress.
        this.mMaxProgress = maxProgress;
        invalidate();
    }

    public void setBcgColor(String colorBcg) {
        this.colorBcg = colorBcg;
    }


    public void setProgressColor(String colorProgress) {
        this.colorProgress = colorProgress;
    }
}
