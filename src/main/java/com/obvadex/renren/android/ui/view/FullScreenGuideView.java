package com.obvadex.renren.android.ui.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A full-screen overlay (a guide or mask) over an activity: images and views placed by gravity
 * and margins on a dimmed background. It is attached to the window's root frame (or to a root
 * view that is set); a tap on it closes it when auto dismiss is on. Its root is a RelativeLayout, as
 * callers cast the placed views' layout params to RelativeLayout's.
 */
public class FullScreenGuideView {

    /** Marks the overlay's root so that only one guide shows over a window at a time. */
    private static final Object GUIDE_TAG = new Object();

    private final Activity mActivity;
    public RelativeLayout mGuideRootView;
    private View mRootView;
    private boolean isAutoDismiss = true;
    private ViewDismissListener mViewDismissListener;
    private ViewShowListener mViewShowListener;
    private View.OnClickListener mOnClickRootViewListener;

    public interface ViewDismissListener {
        void viewDismiss();
    }

    public interface ViewShowListener {
        void viewShow();
    }

    public FullScreenGuideView(Activity activity) {
        mActivity = activity;
        mGuideRootView = new RelativeLayout(activity);
        mGuideRootView.setTag(GUIDE_TAG);
        mGuideRootView.setBackgroundColor(Color.parseColor("#99000000"));
        mGuideRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickRootViewListener != null) {
                    mOnClickRootViewListener.onClick(v);
                }
                if (isAutoDismiss) {
                    dismiss();
                }
            }
        });
    }

    /** True when the frame already holds a guide overlay. */
    public static boolean isExistGuideView(FrameLayout frameLayout) {
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            if (frameLayout.getChildAt(i).getTag() == GUIDE_TAG) {
                return true;
            }
        }
        return false;
    }

    /** The container to show the overlay in, instead of the window's root frame. */
    public void setRootView(View rootView) {
        mRootView = rootView;
    }

    public void setBackgroundColor(int color) {
        mGuideRootView.setBackgroundColor(color);
    }

    /** With true a tap on the overlay closes it. */
    public void setAutoDismiss(boolean autoDismiss) {
        isAutoDismiss = autoDismiss;
    }

    public void setViewDismissListener(ViewDismissListener listener) {
        mViewDismissListener = listener;
    }

    public void setViewShowListener(ViewShowListener listener) {
        mViewShowListener = listener;
    }

    public void setOnClickRootViewListener(View.OnClickListener listener) {
        mOnClickRootViewListener = listener;
    }

    /** Places an image by gravity and margins; l (may be null) handles taps on it. */
    public void addImageView(int resId, int gravity, int left, int top, int right, int bottom, View.OnClickListener l) {
        ImageView imageView = new ImageView(mActivity);
        imageView.setImageResource(resId);
        addView(imageView, gravity, left, top, right, bottom, l);
    }

    /** Places a view by gravity and margins; l (may be null) handles taps on it. */
    public void addView(View view, int gravity, int left, int top, int right, int bottom, View.OnClickListener l) {
        RelativeLayout.LayoutParams lp = params(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        lp.setMargins(left, top, right, bottom);
        if (l != null) {
            view.setOnClickListener(l);
        }
        mGuideRootView.addView(view, lp);
    }

    /** Like addView above, with the view's width and height taken from size. */
    public void addView(View view, int gravity, int left, int top, int right, int bottom, View.OnClickListener l,
                        ViewGroup.LayoutParams size) {
        RelativeLayout.LayoutParams lp = params(size.width, size.height, gravity);
        lp.setMargins(left, top, right, bottom);
        if (l != null) {
            view.setOnClickListener(l);
        }
        mGuideRootView.addView(view, lp);
    }

    /** Layout params that place a view in the root by gravity (top left when none is given). */
    private static RelativeLayout.LayoutParams params(int width, int height, int gravity) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (vertical == Gravity.BOTTOM) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if (vertical == Gravity.CENTER_VERTICAL) {
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        if (horizontal == Gravity.RIGHT) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        return lp;
    }

    /** Shows the overlay; false when there is no place for it or a guide is already shown. */
    public boolean show() {
        if (mActivity == null || mActivity.isFinishing() || isShowing()) {
            return false;
        }
        ViewGroup parent;
        if (mRootView instanceof ViewGroup) {
            parent = (ViewGroup) mRootView;
        } else {
            View root = mActivity.getWindow().getDecorView().getRootView();
            if (!(root instanceof FrameLayout) || isExistGuideView((FrameLayout) root)) {
                return false;
            }
            parent = (ViewGroup) root;
        }
        parent.addView(mGuideRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mViewShowListener != null) {
            mViewShowListener.viewShow();
        }
        return true;
    }

    public void dismiss() {
        ViewParent parent = mGuideRootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mGuideRootView);
            if (mViewDismissListener != null) {
                mViewDismissListener.viewDismiss();
            }
        }
    }

    /** Showing while attached and visible. */
    public boolean isShowing() {
        return mGuideRootView.getParent() != null && mGuideRootView.getVisibility() == View.VISIBLE;
    }
}
