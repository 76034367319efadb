/*
 * Clips its children to an animated rectangle, so content grows from a source rectangle to the
 * full screen on enter and shrinks back on exit. Each animation rewrites the shared rectF on every
 * frame and requests a redraw. dispatchDraw then applies the current rectF as the clip before the
 * children draw.
 */
package com.obvadex.renren.android.feed.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obvadex.base.utils.AppUtils;

public class VideoClipView extends FrameLayout {

    /**
     * Current clip rectangle in this view's drawing coordinates; it is null until an animation
     * starts, and children draw unclipped until then.
     */
    private RectF rectF;
    private Path mPath = new Path();
    /**
     * Selects path clipping during enter and plain rectangle clipping during exit.
     */
    private boolean isEnter;

    public VideoClipView(Context context) {
        super(context);
    }

    public VideoClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The clip is set before the children draw, so only the area inside rectF is shown. During
     * enter, the path clip is intersected with the canvas's current clip.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (rectF != null) {
            mPath.addRect(rectF, Path.Direction.CW);
            if (isEnter) {
                canvas.clipPath(mPath);
            } else {
                canvas.clipRect(rectF);
            }
        }
        super.dispatchDraw(canvas);
    }

    public void startEnterAnim(final RectF rectF, long duration) {
        isEnter = true;
        // A copy is stored, so the caller's rectangle, read on every frame as the start value, is
        // not changed by the updates to the field.
        this.rectF = new RectF(rectF);
        mPath.reset();
        final int screenWidth = AppUtils.instance().getScreenWidth(getContext());
        final int screenHeight = AppUtils.instance().getScreenHeight(getContext());
        final float widthOffset = screenWidth - rectF.right;
        final float heightOffset = screenHeight - rectF.bottom;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(rectF.bottom, screenHeight);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the animated fraction drives the rectangle; the float range given to
                // ofFloat is not read.
                float scale = animation.getAnimatedFraction();
                if (scale == 1) {
                    VideoClipView.this.rectF.left = 0;
                    VideoClipView.this.rectF.top = 0;
                    VideoClipView.this.rectF.right = screenWidth;
                    VideoClipView.this.rectF.bottom = screenHeight + rectF.bottom;
                } else {
                    // Linear move from the start rectangle toward the screen edges: a start of
                    // 100,200,500,600 on a 1080 by 1920 screen gives 50,100,790,1260 at fraction
                    // 0.5.
                    VideoClipView.this.rectF.left = rectF.left * (1 - scale);
                    VideoClipView.this.rectF.top = rectF.top * (1 - scale);
                    VideoClipView.this.rectF.right = rectF.right + widthOffset * scale;
                    VideoClipView.this.rectF.bottom = rectF.bottom + heightOffset * scale;
                }
                postInvalidate();
            }
        });
        valueAnimator.start();
    }

    public void startExitAnim(final RectF rectF, long duration) {
        isEnter = false;
        mPath.reset();
        int screenWidth = AppUtils.instance().getScreenWidth(getContext());
        int screenHeight = AppUtils.instance().getScreenHeight(getContext());
        // Exit starts from the full screen and shrinks toward the given rectangle, mirroring the
        // enter interpolation with the fraction reversed.
        this.rectF = new RectF(0, 0, screenWidth, screenHeight);
        final float widthOffset = screenWidth - rectF.right;
        final float heightOffset = screenHeight - rectF.bottom;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(rectF.bottom, screenHeight);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = animation.getAnimatedFraction();
                // Here rectF is the target parameter, not the field; at fraction 0 the clip spans
                // the full screen width and height, and at 1 it equals the target.
                VideoClipView.this.rectF.left = rectF.left * scale;
                VideoClipView.this.rectF.top = rectF.top * scale;
                VideoClipView.this.rectF.right = rectF.right + widthOffset * (1 - scale);
                VideoClipView.this.rectF.bottom = rectF.bottom + heightOffset * (1 - scale);
                postInvalidate();
            }
        });
        valueAnimator.start();
    }
}
