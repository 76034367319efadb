package com.obvadex.renren.android.view.snackbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A bar that slides in at the top of the screen (the in-app notification toast), shows its
 * content for a while and slides away again; dismiss() takes it away at once.
 */
public class MSnackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private static final long SHORT_MS = 1500;
    private static final long LONG_MS = 2750;

    private final ViewGroup mParent;
    private final FrameLayout mView;
    private final int mDuration;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mView, "translationY",
                    mView.getTranslationY(), -mView.getHeight()).setDuration(250);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dismiss();
                }
            });
            anim.start();
        }
    };

    private MSnackbar(ViewGroup parent, CharSequence text, int duration) {
        mParent = parent;
        mDuration = duration;
        mView = new FrameLayout(parent.getContext());
        TextView textView = new TextView(parent.getContext());
        textView.setText(text);
        mView.addView(textView);
    }

    /**
     * @param view     any view of the screen (its window's content holds the bar)
     * @param duration LENGTH_SHORT, LENGTH_LONG, LENGTH_INDEFINITE or milliseconds
     */
    public static MSnackbar make(View view, CharSequence text, int duration) {
        return new MSnackbar(findParent(view), text, duration);
    }

    private static ViewGroup findParent(View view) {
        View content = view.getRootView().findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            return (ViewGroup) content;
        }
        return (ViewGroup) view.getRootView();
    }

    /**
     * Puts the layout's content in the bar, at the given index.
     *
     * @param index where in the bar the content goes (0 replaces the bar's content)
     * @return the inflated content
     */
    public View setView(int layoutRes, int index) {
        View content = LayoutInflater.from(mParent.getContext()).inflate(layoutRes, mView, false);
        if (index == 0) {
            mView.removeAllViews();
        }
        mView.addView(content, index);
        return content;
    }

    /** The bar. */
    public View getView() {
        return mView;
    }

    public boolean isShown() {
        return mView.getParent() != null;
    }

    public void show() {
        if (mView.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            mParent.addView(mView, lp);
            mView.post(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator.ofFloat(mView, "translationY", -mView.getHeight(), 0).setDuration(250).start();
                }
            });
        }
        mHandler.removeCallbacks(mHideRunnable);
        if (mDuration != LENGTH_INDEFINITE) {
            long time = mDuration == LENGTH_SHORT ? SHORT_MS : (mDuration == LENGTH_LONG ? LONG_MS : mDuration);
            mHandler.postDelayed(mHideRunnable, time);
        }
    }

    public void dismiss() {
        mHandler.removeCallbacks(mHideRunnable);
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
