/*
 * Drops flower images into a parent view on a repeating timer. startScatterFlower records the
 * parent and an end time and posts mDrop, which adds one falling flower and re-posts itself every
 * 150 ms until the end time passes. stopScatterFlower removes the pending post and clears mParent;
 * flowers already falling finish their animation and remove themselves.
 */
package com.obvadex.renren.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.obvadex.renren.android.R;

import java.util.Random;

/**
 * Flowers falling over a winner's layer: a flower is dropped into the parent at a random place
 * every FLOWER_INTERVAL ms, turning as it falls, for SCATTER_TIME ms or until stopScatterFlower().
 */
public class ScatterFlowerControl {

    private static final int[] FLOWERS = {R.drawable.flower_1, R.drawable.flower_2, R.drawable.flower_3,
            R.drawable.flower_4, R.drawable.flower_5, R.drawable.flower_6, R.drawable.flower_7, R.drawable.flower_8};
    private static final long FLOWER_INTERVAL = 150L;
    private static final long SCATTER_TIME = 3000L;
    private static final long FALL_TIME = 2000L;

    private final Random mRandom = new Random();
    private ViewGroup mParent;
    private long mEndTime;

    private final Runnable mDrop = new Runnable() {
        @Override
        public void run() {
            // mParent is cleared by stopScatterFlower, so a run already taken off the queue does
            // nothing.
            if (mParent == null) {
                return;
            }
            dropFlower(mParent);
            // Time is checked after each drop, so one flower can still drop at the 3000 ms mark,
            // about 21 in all.
            if (System.currentTimeMillis() < mEndTime) {
                mParent.postDelayed(this, FLOWER_INTERVAL);
            }
        }
    };

    public void startScatterFlower(ViewGroup parent) {
        // Any earlier run is stopped first, so only one chain of drops is active.
        stopScatterFlower();
        if (parent == null) {
            return;
        }
        mParent = parent;
        mEndTime = System.currentTimeMillis() + SCATTER_TIME;
        parent.post(mDrop);
    }

    public void stopScatterFlower() {
        if (mParent != null) {
            mParent.removeCallbacks(mDrop);
            mParent = null;
        }
    }

    private void dropFlower(final ViewGroup parent) {
        final ImageView flower = new ImageView(parent.getContext());
        flower.setImageResource(FLOWERS[mRandom.nextInt(FLOWERS.length)]);
        parent.addView(flower, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Both sizes are at least 1, because Random.nextInt needs a positive bound and a parent
        // not yet laid out has size 0.
        int width = Math.max(parent.getWidth(), 1);
        int height = Math.max(parent.getHeight(), 1);
        flower.setTranslationX(mRandom.nextInt(width));
        AnimatorSet set = new AnimatorSet();
        // Each flower falls the parent's height in 2000 ms at constant speed while turning one
        // full turn in a random direction.
        set.playTogether(ObjectAnimator.ofFloat(flower, "translationY", 0f, height),
                ObjectAnimator.ofFloat(flower, "rotation", 0f, 360f * (mRandom.nextBoolean() ? 1 : -1)));
        set.setDuration(FALL_TIME);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the flower once its fall ends, so flowers don't pile up in the parent.
                parent.removeView(flower);
            }
        });
        set.start();
    }
}
