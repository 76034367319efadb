/*
 * Draws its children everywhere except inside a circle, then grows that circle from radius 0 to
 * the screen height over one second, so the content is cut away from the middle outward. The
 * circle's centre sits at the horizontal middle and is raised from the vertical middle by offset.
 * When the radius reaches the screen height, the optional listener's enterApp is called.
 */
package com.obvadex.renren.android.login.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvadex.base.utils.AppUtils;
import com.obvadex.base.utils.DimensionUtils;

public class EnterAppView extends ConstraintLayout {

    /**
     * Distance in pixels by which the circle's centre sits above the view's vertical middle. It
     * stays 0, so the centre is the exact middle, until startEnterAnim runs.
     */
    private int offset = 0;
    private Path mPath = new Path();
    /**
     * Current radius of the hidden circle. At 0 nothing is hidden, so children draw normally
     * before the animation starts.
     */
    private int clipRadius = 0;
    private ValueAnimator valueAnimator;
    private EnterAnimCompleteListener animCompleteListener;

    public EnterAppView(Context context) {
        super(context);
    }

    public EnterAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnterAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        // For example, with height 1920 and offset 267, the centre is at 960 − 267 = 693 pixels
        // from the top.
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2 - offset;
        // The path is reused across frames, so it is reset first. Otherwise each frame would add
        // one more circle to it.
        mPath.reset();
        mPath.addCircle(centerX, centerY, clipRadius, Path.Direction.CW);
        // DIFFERENCE with the current clip removes the circle. At radius 0 the circle is empty and
        // all children draw.
        canvas.clipPath(mPath, Region.Op.DIFFERENCE);
        super.dispatchDraw(canvas);
    }

    public void startEnterAnim() {
        // Half of dip2px(128) plus half of dip2px(50). If those calls return 384 and 150, offset =
        // 192 + 75 = 267. It is recomputed on every start.
        offset = (DimensionUtils.instance().dip2px(getContext(), 128) / 2) + (DimensionUtils.instance().dip2px(getContext(), 50) / 2);
        final int screenHeight = AppUtils.instance().getScreenHeight(getContext());
        // The animator is built once. Its end value and the screenHeight captured by the listener
        // come from the first call, and later calls reuse both.
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofInt(0, screenHeight);
            valueAnimator.setDuration(1000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // postInvalidate requests a redraw, so dispatchDraw clips with the new radius.
                    // It can also be called off the UI thread.
                    clipRadius = (int) animation.getAnimatedValue();
                    postInvalidate();
                    // enterApp fires only when the animated value equals the end value exactly. A
                    // cancelled run never fires it.
                    if (screenHeight == clipRadius && animCompleteListener != null) {
                        animCompleteListener.enterApp();
                    }
                }
            });
        } else if (valueAnimator.isRunning()) {
            // Cancelling first lets start() below restart the reveal from radius 0 instead of
            // continuing a run in progress.
            valueAnimator.cancel();
        }
        valueAnimator.start();
    }

    public void setAnimCompleteListener(EnterAnimCompleteListener animCompleteListener) {
        this.animCompleteListener = animCompleteListener;
    }

    public interface EnterAnimCompleteListener {
        void enterApp();
    }
}
