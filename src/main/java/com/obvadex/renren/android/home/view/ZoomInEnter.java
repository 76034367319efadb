package com.obvadex.renren.android.home.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animation of a page dot that becomes selected: it grows in from half its size.
 */
public class ZoomInEnter {

    private static final long DURATION = 200;

    public void playOn(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f));
        set.setDuration(DURATION);
        set.start();
    }
}
