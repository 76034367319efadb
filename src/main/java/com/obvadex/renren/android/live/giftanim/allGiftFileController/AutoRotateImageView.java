/*
 * An ImageView that spins continuously about its centre while setAutoRunning(true) is in effect.
 * autoRunning starts true, but the animation begins only through setAutoRunning.
 */
package com.obvadex.renren.android.live.giftanim.allGiftFileController;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 自旋转的ImageView
 */
public class AutoRotateImageView extends ImageView {
    private static final String TAG = "AutoRotateImageView";
    RotateAnimation rotateAnimation;
    boolean autoRunning = true;


    public AutoRotateImageView(Context context) {
        super(context);
    }

    public AutoRotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRotateImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置旋转状态.
     * 当为true时,旋转该图片,
     * 当为false时,停止旋转
     */
    public void setAutoRunning(boolean autoRunning) {
        this.autoRunning = autoRunning;
        if (this.autoRunning) {
            if (rotateAnimation != null) {
                // Cancels any earlier animation so that repeated calls don't stack spins.
                rotateAnimation.cancel();
                clearAnimation();
            }

            // Posted so that width and height are measured. The flag is checked again because
            // setAutoRunning(false) may have come in before the runnable ran.
            post(new Runnable() {
                @Override
                public void run() {
                    if (!autoRunning) {
                        return;
                    }
                    final int widthSize = getWidth();
                    final int heightSize = getHeight();
                    // The pivot is half of each size, so a 48×48 view turns about (24, 24).
                    rotateAnimation = new RotateAnimation(0, 360,
                            widthSize >> 1, heightSize >> 1);
                    rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
                    // One full turn per 1000 ms, repeating without end.
                    rotateAnimation.setDuration(1000);
                    startAnimation(rotateAnimation);
                }
            });
        } else {
            if (rotateAnimation != null) {
                rotateAnimation.cancel();
                clearAnimation();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the spin when the view leaves the window.
        clearAnimation();
    }
}
