package com.obvadex.renren.android.lbsgroup;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the profile form up before the school search opens, and back down when it returns.
 */
public class CompleteSchoolAnimationUtils {

    private static final long DURATION = 300;
    /** Offset of the last slide up, where the reset starts from. */
    private static int sLastOffsetY;

    /** Moves root by offsetY pixels, then opens the school search for requestCode. */
    public static void startAnimation(final View root, final Activity activity, int offsetY, final int requestCode) {
        sLastOffsetY = offsetY;
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, offsetY);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CompleteSchoolActivity.show(activity, requestCode);
                activity.overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        root.startAnimation(animation);
    }

    /** Puts root back where it was. */
    public static void resetAnimation(View root, Activity activity) {
        root.clearAnimation();
        TranslateAnimation animation = new TranslateAnimation(0, 0, sLastOffsetY, 0);
        sLastOffsetY = 0;
        animation.setDuration(DURATION);
        root.startAnimation(animation);
    }
}
