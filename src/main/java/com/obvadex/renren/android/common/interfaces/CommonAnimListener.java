package com.obvadex.renren.android.common.interfaces;

import android.animation.Animator;

/**
 * An animator listener that does nothing; callers override the callbacks they need.
 */
public class CommonAnimListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
