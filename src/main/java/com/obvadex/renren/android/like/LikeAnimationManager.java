package com.obvadex.renren.android.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.utils.DisplayUtil;

/**
 * Floats a like icon from the tapped point up out of the container along a random Bezier curve
 * (BezierEvaluator), fading out, then removes it.
 */
public class LikeAnimationManager {

    private static final long DURATION = 2000;

    private ViewGroup mContainer;
    private final int mIconSize = DisplayUtil.dip2px(40f);

    public void setmContainer(ViewGroup container) {
        mContainer = container;
    }

    public void addFavor(PointF start, Bitmap image) {
        if (mContainer == null || start == null || image == null) {
            return;
        }
        final ImageView icon = new ImageView(mContainer.getContext());
        icon.setImageBitmap(image);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mIconSize, mIconSize);
        mContainer.addView(icon, params);

        PointF begin = new PointF(start.x - mIconSize / 2f, start.y - mIconSize / 2f);
        PointF end = new PointF(begin.x, -mIconSize);
        icon.setX(begin.x);
        icon.setY(begin.y);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(icon, "scaleX", 0.4f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(icon, "scaleY", 0.4f, 1f);
        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(200);
        enter.playTogether(scaleX, scaleY);

        ValueAnimator path = ValueAnimator.ofObject(new BezierEvaluator(begin, end), begin, end);
        path.setDuration(DURATION);
        path.setInterpolator(new AccelerateDecelerateInterpolator());
        path.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                icon.setX(point.x);
                icon.setY(point.y);
                icon.setAlpha(1f - animation.getAnimatedFraction());
            }
        });

        AnimatorSet all = new AnimatorSet();
        all.playSequentially(enter, path);
        all.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup parent = (ViewGroup) icon.getParent();
                if (parent != null) {
                    parent.removeView(icon);
                }
            }
        });
        all.start();
    }
}
