/*
 * Draws the capture button as a filled center circle inside a stroked ring and turns clicks into
 * button codes. In image mode (cameraType 1) a click reports 1. In video mode a click reports 2
 * when no animation runs, and stops the animation and reports 3 when one does. The running
 * animation thus stands in for the recording state. startAnimation pulses the ring outward and the
 * center inward, and onAnimationEnd restarts it in the opposite direction until stopAnimation sets
 * isStopAnimation. Radii are kept in dp and converted at draw time.
 */
package com.obvadex.renren.android.lib.camera.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.obvadex.base.utils.DimensionUtils;

public class CameraBottomTakeOrRecordButton extends View implements View.OnClickListener, Animator.AnimatorListener {

    private Paint mCenterCirclePaint;
    private Paint mOuterCirclePaint;
    private int paintColor = Color.WHITE;
    // 1 = 创建图片 2 = 创建视频
    private int cameraType = 1;
    /**
     * Holds the view bounds from onLayout; a zero width means the view is not laid out yet.
     */
    private RectF mRectF = new RectF();

    /**
     * These radius limits are in dp. During a pulse the ring moves between 35 and 45, and the
     * center moves inversely between 25 and 15.
     */
    private int outCircleMaxRadius = 45;
    private int outCircleMinRadius = 35;
    private float outCircleRadius = 35;

    private int centerCircleMinRadius = 15;
    private int centerCircleMaxRadius = 25;

    private float centerCircleRadius = 25;
    private OnCameraBottomButtonClickListener mOnCameraBottomButtonClickListener;
    private ValueAnimator mValueAnimator;
    /**
     * Direction of the current half-cycle: true grows the ring and shrinks the center.
     */
    private boolean isZoom = true;
    private boolean isStopAnimation = false;
    /**
     * Time of the previous click, whether accepted or dropped; 0 means no click yet.
     */
    private long downTime;

    public CameraBottomTakeOrRecordButton(Context context) {
        super(context);
        init(context);
    }

    public CameraBottomTakeOrRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraBottomTakeOrRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mCenterCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterCirclePaint.setStyle(Paint.Style.FILL);

        mOuterCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOuterCirclePaint.setStyle(Paint.Style.STROKE);
        mOuterCirclePaint.setStrokeWidth(DimensionUtils.instance().dip2px(context, 5));

        setPaintColor(paintColor);
        setOnClickListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            this.mRectF.set(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing before the first layout, when the center would be at the origin.
        if (mRectF.width() == 0) {
            return;
        }


        // In video mode a vertical gradient shader is set on both paints, and it takes the place
        // of the paint color set by setCameraType.
        if (cameraType == 2) {
            LinearGradient centerLinearGradient = new LinearGradient(mRectF.centerX(), 0,
                    mRectF.centerX(), mRectF.centerY() + outCircleRadius,
                    Color.parseColor("#FF64A0"),
                    Color.parseColor("#FF8960"), Shader.TileMode.CLAMP);

            mCenterCirclePaint.setShader(centerLinearGradient);
            mOuterCirclePaint.setShader(centerLinearGradient);

        } else {
            // Clearing the shader lets the plain paint color show again after switching back to
            // image mode.
            mCenterCirclePaint.setShader(null);
            mOuterCirclePaint.setShader(null);
        }
        // The dp radius is converted on every frame, so animated values stay in dp.
        canvas.drawCircle(mRectF.centerX(), mRectF.centerY(),
                DimensionUtils.instance().dip2px(getContext(), centerCircleRadius), mCenterCirclePaint);

        canvas.drawCircle(mRectF.centerX(), mRectF.centerY(),
                DimensionUtils.instance().dip2px(getContext(), outCircleRadius), mOuterCirclePaint);

    }

    /**
     * Values other than 1 or 2 keep the previous paint color but still change click behavior and
     * redraw.
     */
    public void setCameraType(int type) {
        this.cameraType = type;

        if (type == 1) {
            setPaintColor(Color.WHITE);
        } else if (type == 2) {
            setPaintColor(Color.parseColor("#ff0337"));
        }

        invalidate();
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
        mCenterCirclePaint.setColor(paintColor);
        mOuterCirclePaint.setColor(paintColor);
    }

    @Override
    public void onClick(View view) {
        // Debounce: for clicks at t=1000, 1200 and 1450, the first is accepted. The second is
        // dropped (200 < 300) and moves downTime to 1200. The third is also dropped (250 < 300),
        // so rapid tapping keeps extending the block.
        if (downTime == 0) {
            downTime = System.currentTimeMillis();
        } else {
            long nowTime = System.currentTimeMillis();
            if (nowTime - downTime < 300) {
                downTime = System.currentTimeMillis();
                return;
            } else {
                downTime = System.currentTimeMillis();
            }
        }
        if (cameraType == 2) {
            if (isAnimation()) {
                stopAnimation();
                if (mOnCameraBottomButtonClickListener != null) {
                    mOnCameraBottomButtonClickListener.onCameraBottomButtonClick(3);
                }
            } else {
                // Re-arms looping for the next startAnimation; onClick itself does not start the
                // animation.
                isStopAnimation = false;
                if (mOnCameraBottomButtonClickListener != null) {
                    mOnCameraBottomButtonClickListener.onCameraBottomButtonClick(2);
                }
            }
        } else if (cameraType == 1) {
            if (mOnCameraBottomButtonClickListener != null) {
                mOnCameraBottomButtonClickListener.onCameraBottomButtonClick(1);
            }
        }
    }

    public void startAnimation(boolean isZoom) {

        this.isZoom = isZoom;
        if (isZoom) {
            // The animator runs over 0..255, which is then used as a fraction of the radius
            // ranges.
            mValueAnimator = ValueAnimator.ofFloat(0, 255);
        } else {
            mValueAnimator = ValueAnimator.ofFloat(255, 0);
        }

        mValueAnimator.setDuration(500);

        // Both ranges are 10 dp with the default limits.
        int outCDiff = outCircleMaxRadius - outCircleMinRadius;

        int centerCDiff = centerCircleMaxRadius - centerCircleMinRadius;

        mValueAnimator.addUpdateListener((value) -> {
            float valueF = (float) value.getAnimatedValue();
            int animationValue = Math.round(valueF);

            // Worked value: at 128, 128/255 ≈ 0.502, so the ring is 35 + 5.02 = 40.02 and the
            // center is 25 − 5.02 = 19.98. Rounding first limits the radii to 256 steps.
            float outF = ((float) animationValue / (float) 255) * (outCDiff);
            outCircleRadius = outCircleMinRadius + outF;

            float centerF = ((float) animationValue / (float) 255) * centerCDiff;
            centerCircleRadius = centerCircleMaxRadius - centerF;
            invalidate();
        });
        mValueAnimator.start();
        // A new animator is created each half-cycle, so the listener is attached to each one in
        // turn.
        mValueAnimator.addListener(this);
    }



    public void stopAnimation() {
        // set before end() so onAnimationEnd does not start another cycle
        isStopAnimation = true;
        if (mValueAnimator != null) {
            // end() jumps to the final value and runs onAnimationEnd, whose else branch restores
            // the resting radii.
            mValueAnimator.end();
        }
    }

    public boolean isAnimation() {
        if (mValueAnimator != null) {
            // Stays true across half-cycles because the next animator starts inside
            // onAnimationEnd.
            return mValueAnimator.isRunning();
        }
        return false;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Alternates direction forever, 500 ms per half, until stopAnimation is called.
        if (!isStopAnimation) {
            startAnimation(!isZoom);
        } else {
            outCircleRadius = outCircleMinRadius;
            centerCircleRadius = centerCircleMaxRadius;
            invalidate();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    public void setOnCameraBottomButtonClickListener(OnCameraBottomButtonClickListener onCameraButtonClickListener) {
        this.mOnCameraBottomButtonClickListener = onCameraButtonClickListener;
    }

    public interface OnCameraBottomButtonClickListener {
        void onCameraBottomButtonClick(int buttonType);//1 = 图片拍照 2 = 录制视频开始 3 = 录制视频结束
    }

}
