/*
 * Draws a round capture button as a filled circle inside a ring, and turns touches into take-photo
 * and start/stop-recording callbacks. Touch events move pressState between idle, pressed and
 * recording. In image modes a release within 500 ms of the press reports onTakeImage; in video
 * modes a quick tap runs startZoomAnimation, which for VIDEO with a listener set enters recording,
 * calls onStartRecord and posts timerTask. timerTask adds 100 to videoTime and reposts itself
 * every 100 ms while recording, reporting each value through onLengthUpdate. The animators rewrite
 * pressInner and pressOut and invalidate, so onDraw redraws with the new sizes.
 */
package com.obvadex.renren.android.image.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obvadex.renren.android.utils.UIUtils;

public class RecordButton extends View {
    /**
     * These four sizes are diameters in pixels, since onDraw halves each to get a radius;
     * OUT_PRESS_RADIO, the largest, also fixes the circle centre and the measured size.
     */
    final int INNER_INIT_RADIO = UIUtils.dip2px(60);

    final int INNER_PRESS_RADIO = UIUtils.dip2px(40);
    final int OUT_INIT_RADIO = UIUtils.dip2px(80);
    final int OUT_PRESS_RADIO = UIUtils.dip2px(110);
    /**
     * Each radius is cut by half this width so the stroked ring stays inside its diameter; if
     * dip2px gives 80 and 5, the ring radius is 80/2 - 5/2 = 40 - 2 = 38.
     */
    int stokeWidth = 0;
    final int ON_PRESS = 1;
    final int ON_LONG_PRESS = 2;
    final int ON_IDLE = 3;
    final int ON_RECODING = 4;

    /**
     * When false, onTouchEvent returns false at once, so the view takes no gestures.
     */
    public boolean canTake = true;

    int pressState = ON_IDLE;
    /**
     * Current animated diameters, read by onDraw only in non-idle states outside IMAGE mode.
     */
    int pressOut = OUT_INIT_RADIO;
    int pressInner = INNER_INIT_RADIO;
    private Paint paint;
    private LinearGradient gradient;

    OnActionChangeListener onActionChangeListener;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One Paint is shared by every circle, so colour, shader and style are set again before
        // each draw.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setDither(true);
        stokeWidth = UIUtils.dip2px(5);

        float[] position = new float[2];
        position[0] = 0.0f;
        position[1] = 1.0f;
        // The gradient runs diagonally across the OUT_PRESS_RADIO square from its top-left corner
        // to its bottom-right corner, and CLAMP repeats the edge colours beyond it.
        gradient = new LinearGradient(0, 0, OUT_PRESS_RADIO, OUT_PRESS_RADIO, new int[]{0xFFFF64A0, 0xFFFF8960}, position, Shader.TileMode.CLAMP);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Idle and image mode draw the resting circles; otherwise the animated radii are used
        switch (pressState) {
            case ON_IDLE:
                // With the shader set, the gradient supplies the fill colour in both video modes.
                if (mediaType == MediaType.VIDEO || mediaType == MediaType.ONLY_VIDEO) {
                    paint.setColor(0xFFFF0337);
                    paint.setShader(gradient);
                } else {
                    paint.setColor(Color.WHITE);
                    paint.setShader(null);
                }
                paint.setStyle(Paint.Style.FILL);
                // Example: if dip2px gives 60 and 5, the fill radius is 30 - 2 = 28.
                canvas.drawCircle(OUT_PRESS_RADIO / 2, OUT_PRESS_RADIO / 2, INNER_INIT_RADIO / 2 - stokeWidth / 2, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(stokeWidth);
                canvas.drawCircle(OUT_PRESS_RADIO / 2, OUT_PRESS_RADIO / 2, OUT_INIT_RADIO / 2 - stokeWidth / 2, paint);
                break;
            default:
                // IMAGE mode keeps the resting sizes in every state, so only other modes show the
                // animated sizes.
                if (mediaType == MediaType.IMAGE) {
                    if (mediaType == MediaType.VIDEO || mediaType == MediaType.ONLY_VIDEO) {
                        paint.setColor(0xFFFF0337);
                        paint.setShader(gradient);
                    } else {
                        paint.setColor(Color.WHITE);
                        paint.setShader(null);
                    }
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(OUT_PRESS_RADIO / 2, OUT_PRESS_RADIO / 2, INNER_INIT_RADIO / 2 - stokeWidth / 2, paint);

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(stokeWidth);
                    canvas.drawCircle(OUT_PRESS_RADIO / 2, OUT_PRESS_RADIO / 2, OUT_INIT_RADIO / 2 - stokeWidth / 2, paint);
                } else {
                    if (mediaType == MediaType.VIDEO || mediaType == MediaType.ONLY_VIDEO) {
                        paint.setColor(0xFFFF0337);
                        paint.setShader(gradient);
                    } else {
                        paint.setColor(Color.WHITE);
                        paint.setShader(null);
                    }
                    paint.setStyle(Paint.Style.FILL);
                    // Example: at the midpoint of the zoom, if dip2px gives 60 and 40, pressInner
                    // is 50, so the radius is 25 - 2 = 23.
                    canvas.drawCircle(OUT_PRESS_RADIO / 2, OUT_PRESS_RADIO / 2, pressInner / 2 - stokeWidth / 2, paint);

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(stokeWidth);
                    canvas.drawCircle(OUT_PRESS_RADIO / 2, OUT_PRESS_RADIO / 2, pressOut / 2 - stokeWidth / 2, paint);
                }
                break;
        }

    }

    private void startZoomAnimation() {
        // Both spans are positive, so adding or subtracting them moves each diameter between its
        // rest and pressed size.
        final int dInner = Math.abs(INNER_INIT_RADIO - INNER_PRESS_RADIO);
        final int dOut = Math.abs(OUT_PRESS_RADIO - OUT_INIT_RADIO);

        // The animator runs 0 to 1 over 400 ms, then reverses and repeats without end, so the
        // inner circle shrinks while the ring grows and back. Example: if dip2px gives 60, 40, 80
        // and 110, the value 0.5 gives pressInner 60 - 20*0.5 = 50 and pressOut 80 + 30*0.5 = 95.
        ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(400);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                pressInner = (int) (INNER_INIT_RADIO - dInner * value);
                pressOut = (int) (OUT_INIT_RADIO + dOut * value);
                invalidate();
            }
        });
        animator.start();
        // Shows the pressed sizes straight away; the next animation frame overwrites them.
        pressOut = OUT_PRESS_RADIO;
        pressInner = INNER_PRESS_RADIO;
        invalidate();
        // Recording starts only with a listener set and mediaType exactly VIDEO; in ONLY_VIDEO the
        // button pulses without calling onStartRecord.
        if (onActionChangeListener != null) {
            if (mediaType == MediaType.VIDEO) {
                pressState = ON_RECODING;
                onActionChangeListener.onStartRecord();
                // The first tick comes 100 ms after recording starts; getHandler is only available
                // while the view is attached.
                getHandler().postDelayed(timerTask, 100);
            }
        }
    }

    /**
     * A single 200 ms pass from the pressed sizes back to the rest sizes; the end listener sets
     * the rest values exactly and redraws.
     */
    private void endAnimation() {
        final int dInner = Math.abs(INNER_INIT_RADIO - INNER_PRESS_RADIO);
        final int dOut = Math.abs(OUT_PRESS_RADIO - OUT_INIT_RADIO);

        ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                pressInner = (int) (INNER_PRESS_RADIO + dInner * value);
                pressOut = (int) (OUT_PRESS_RADIO - dOut * value);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pressOut = OUT_INIT_RADIO;
                pressInner = INNER_INIT_RADIO;
                invalidate();
            }
        });
        animator.start();

    }

    /**
     * If the state is still ON_PRESS when this runs, it moves to ON_LONG_PRESS and starts the
     * zoom.
     */
    Runnable pressTask = new Runnable() {
        @Override
        public void run() {
            if (pressState == ON_PRESS) {
                pressState = ON_LONG_PRESS;
                startZoomAnimation();
            }
        }
    };

    /**
     * Wall-clock time of the last ACTION_DOWN, used for the 500 ms tap test on release.
     */
    long intervalTime = 0;
    MediaType mediaType = MediaType.IMAGE;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTake) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press from idle clears videoTime and enters ON_PRESS; in other states a press
                // only refreshes the timestamp.
                if (pressState == ON_IDLE) {
                    reset();
                    pressState = ON_PRESS;
                }
                intervalTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                if (onActionChangeListener != null) {
                    // Example: a release 300 ms after the press takes a photo, while one after 700
                    // ms does nothing.
                    if (mediaType == MediaType.IMAGE || mediaType == MediaType.ONLY_IMAGE) {
                        if (System.currentTimeMillis() - intervalTime < 500) {
                            onActionChangeListener.onTakeImage();
                        }
                    } else if (pressState == ON_PRESS && (mediaType == MediaType.VIDEO || mediaType == MediaType.ONLY_VIDEO) && System.currentTimeMillis() - intervalTime < 500) {
                        // A quick tap in a video mode starts the zoom and, for VIDEO, the
                        // recording.
                        startZoomAnimation();
                        return true;
                    } else if (pressState == ON_RECODING) {
                        // A release while recording ends it and reports the counted length.
                        clearAnimation();
                        onActionChangeListener.onStopRecord(videoTime);
                        pressState = ON_IDLE;
                        // Drops the pending timerTask, so no tick follows the stop.
                        getHandler().removeCallbacks(timerTask);
                        return true;
                    }
                }
                break;
        }
        // Returning true, ACTION_DOWN included, keeps the rest of the gesture, including
        // ACTION_UP, coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        // EXACTLY takes the larger of the given size and padding plus OUT_PRESS_RADIO; AT_MOST
        // ignores the given size and adds 5 dp to padding plus OUT_PRESS_RADIO; UNSPECIFIED uses
        // the given size as it is.
        int widthResult = 0;
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthSpecMode) {
            case MeasureSpec.UNSPECIFIED:
                widthResult = widthSpecSize;
                break;
            case MeasureSpec.EXACTLY:
                widthResult = Math.max(getPaddingLeft() + OUT_PRESS_RADIO + getPaddingRight(), widthSpecSize);
                break;
            case MeasureSpec.AT_MOST:
                widthResult = getPaddingLeft() + OUT_PRESS_RADIO + getPaddingRight() + UIUtils.dip2px(5);
                break;
        }

        int heightResult = 0;
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (heightSpecMode) {
            case MeasureSpec.UNSPECIFIED:
                heightResult = heightSpecSize;
                break;
            case MeasureSpec.EXACTLY:
                heightResult = Math.max(getPaddingBottom() + OUT_PRESS_RADIO + getPaddingTop(), heightSpecSize);
                break;
            case MeasureSpec.AT_MOST:
                heightResult = getPaddingBottom() + OUT_PRESS_RADIO + getPaddingTop() + UIUtils.dip2px(5);
                break;
        }

        setMeasuredDimension(widthResult, heightResult);
    }

    /**
     * Clears the counted length and returns to idle without touching the animators or the timer.
     */
    public void reset() {
        videoTime = 0;
        pressState = ON_IDLE;
    }

    public boolean isRecording() {
        return pressState == ON_RECODING;
    }

    long videoTime = 0;
    /**
     * videoTime counts ticks of 100 ms, not measured time: 30 ticks report 3000. Each stop drops
     * the pending tick.
     */
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // While the view is detached there is no handler, so the tick neither counts nor
            // reposts, and counting stops.
            if( getHandler() != null ){
                videoTime += 100;
                SystemClock.uptimeMillis();
                // Once recording ends, this tick still adds 100 and reports, but posts no further
                // tick.
                if (pressState == ON_RECODING) {
                    getHandler().postDelayed(this, 100);
                }
                Log.i("videoTime", videoTime + "");
                if( onActionChangeListener != null ){
                    onActionChangeListener.onLengthUpdate(videoTime);
                }
            }
        }
    };

    public void setOnActionChangeListener(OnActionChangeListener onActionChangeListener) {
        this.onActionChangeListener = onActionChangeListener;
    }

    /**
     * Invalidates because the fill style depends on the media type.
     */
    public void setCurrentMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        invalidate();
    }

    /**
     * Setting VIDEO and recording first makes startZoomAnimation call onStartRecord and post the
     * timer, provided a listener is set.
     */
    public void startRecord() {
        mediaType = MediaType.VIDEO;
        pressState = ON_RECODING;
        startZoomAnimation();
    }

    /**
     * The listener must be set before calling this; it is called without a null check. The
     * pending timer tick is dropped, so no length is reported after the stop.
     */
    public void stopRecord() {
        clearAnimation();
        pressState = ON_IDLE;
        removeCallbacks(timerTask);
        onActionChangeListener.onStopRecord(videoTime);
    }

    /**
     * Callbacks come from touch and timer handling: onTakeImage on a quick release in image modes,
     * onStartRecord when recording begins, onLengthUpdate on each 100 ms tick, and onStopRecord
     * with videoTime when recording ends.
     */
    public interface OnActionChangeListener {
        void onTakeImage();

        void onStartRecord();

        void onStopRecord(long timeLength);

        void onLengthUpdate(long timeLength);
    }
}
