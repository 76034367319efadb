/*
 * Shows a colored text bar that slides down from behind the status bar at the top of an activity's
 * window and removes itself after a delay. It attaches a TextView to the decor view's root, cast
 * to FrameLayout, and uses mRootView both as that parent and as the showing flag, since removal
 * sets it to null. Option carries color, size, background and show time. The static make methods
 * build an instance for a later show(), while show(Activity, String, Option) builds and shows at
 * once.
 */
package com.obvadex.renren.android.live;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.utils.Methods;

public class TopToast {
    private FrameLayout mRootView;
    private TextView mTextView;
    /**
     * Milliseconds the bar stays before removal; 0 or less keeps it until dismiss is called.
     */
    private long stayTime = 2500;

    private int mStatusBarHeight;

    public TopToast(Activity context) {
        // Defaults here match Option's defaults; the view is only created here and is not attached
        // until show.
        mRootView = (FrameLayout) context.getWindow().getDecorView().getRootView();
        mTextView = new TextView(context);
        mTextView.setTextColor(0xff333333);
        mTextView.setTextSize(12);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setBackgroundColor(0xffffe400);
        mStatusBarHeight = Methods.getStatusBarHeight();
    }

    public TopToast(Activity context, Option option) {
        mRootView = (FrameLayout) context.getWindow().getDecorView().getRootView();
        mTextView = new TextView(context);
        mTextView.setTextColor(option.textColor);
        mTextView.setTextSize(option.textSize);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setBackgroundColor(option.textBackground);
        stayTime = option.showTime;
        mStatusBarHeight = Methods.getStatusBarHeight();
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void show() {
        mRootView.addView(mTextView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Methods.computePixelsWithDensity(30)
        ));
        // Starts the bar one bar-height above the status bar's bottom edge and animates it down to
        // that edge in 500 ms. With a status bar of 72 and a computed height of 90, it moves from
        // -18 to 72.
        mTextView.setTranslationY(mStatusBarHeight - Methods.computePixelsWithDensity(30));
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(mTextView, "translationY", mStatusBarHeight - Methods.computePixelsWithDensity(30),
                        mStatusBarHeight);
        animator.setDuration(500).start();
        // The timed removal clears mRootView, so isShowing turns false and later dismiss calls
        // return early.
        if (stayTime > 0) {
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mRootView != null){
                        mRootView.removeView(mTextView);
                        mRootView = null;
                    }
                }
            }, stayTime);
        }
    }

    public void update(String text) {
        // Text changes only while the view is attached.
        if (mTextView != null && mTextView.getParent() != null) {
            mTextView.setText(text);
        }
    }

    public boolean isShowing() {
        return mRootView != null;
    }

    /**
     * dismiss the toast after delay time.
     *
     * @param delay delay time, unit millisecond.
     */
    public void dismiss(long delay) {
        // Returns when the bar is already removed, so a dismiss after the timed removal does
        // nothing.
        if (mRootView == null) {
            return;
        }
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks again because the timed removal from show may have run during the delay.
                if(mRootView != null && mTextView != null){
                    mRootView.removeView(mTextView);
                    mRootView = null;
                }
            }
        }, delay);
    }

    public static TopToast make(Activity context, String text) {
        TopToast toast = new TopToast(context);
        toast.setText(text);
        return toast;
    }

    public static TopToast make(Activity context, String text, Option option) {
        TopToast toast = new TopToast(context, option);
        toast.setText(text);
        return toast;
    }

    /**
     * Builds and shows in one call without returning the instance, so removal depends on showTime
     * being positive.
     */
    public static void show(Activity context, String text, Option option) {
        TopToast toast = new TopToast(context, option);
        toast.setText(text);
        toast.show();
    }

    /**
     * Settings for the second constructor; fields can be changed before passing it, and showTime
     * is in milliseconds like stayTime.
     */
    public static class Option {
        public int textColor = 0xff333333;
        public int textSize = 12;
        public int textBackground = 0xffffe400;
        public long showTime = 2500;
    }

}
