/*
 * Detects soft keyboard show and hide and screen orientation changes from the global layout passes
 * of a root view, and passes them to registered listeners. The constructor registers the instance
 * with the view tree observer. onGlobalLayout measures the visible display frame and the root size
 * on each pass and feeds onLayoutChange. The first pass records a baseline visible height. Later
 * passes either handle an orientation flip, which resets the baseline and fires a switch callback,
 * or compare the visible height with the baseline to report the keyboard opening or closing.
 * InterfaceList relays each callback to every added listener in the order they were added.
 */
package com.obvadex.renren.android.live.switchOrientation;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;

/**
 * 软键盘偏移布局的监听
 */
public class OnInputLayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = OnInputLayoutChangeListener.class.getSimpleName();
    private View rootView;
    private int curRectHeight = -1;             //当前矩形的高度
    private int initDisplayHeight;           //初始矩形高度
    private int initDisplayWidth;
    private int portraitDecorHeight;         //竖屏时DecorView的高度
    private int landscapeDecorHeight;           //横屏时DecorView的高度
    private int lastDisplayHeight;
    private boolean lastPortrait;
    private int lastDisplayWidth;
    private boolean isPortrait = true;

    private InterfaceList mOnSoftInputWithDifferListeners = new InterfaceList();

    /**
     * A list that is itself a listener, so one call fans out to all registered listeners.
     */
    public class InterfaceList extends ArrayList<OnSoftInputWithDifferListener> implements OnSoftInputWithDifferListener {

        @Override
        public void isOpen(int height) {
            for (OnSoftInputWithDifferListener listener : this) {
                listener.isOpen(height);
            }
        }

        @Override
        public void isClosed() {
            for (OnSoftInputWithDifferListener listener : this) {
                listener.isClosed();
            }
        }

        @Override
        public void switchToLandscape() {
            for (OnSoftInputWithDifferListener listener : this) {
                listener.switchToLandscape();
            }
        }

        @Override
        public void switchToPortrait() {
            for (OnSoftInputWithDifferListener listener : this) {
                listener.switchToPortrait();
            }
        }

        @Override
        public void isLandscapeInputSoftOpen() {
            for (OnSoftInputWithDifferListener listener : this) {
                listener.isLandscapeInputSoftOpen();
            }
        }

        @Override
        public void isLandscapeInputSoftClose() {
            for (OnSoftInputWithDifferListener listener : this) {
                listener.isLandscapeInputSoftClose();
            }
        }
    }

    public OnInputLayoutChangeListener(View rootView) {
        this.rootView = rootView;
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addDoForInputShowOrHiddenListener(OnSoftInputWithDifferListener listener) {
        this.mOnSoftInputWithDifferListeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect); //先获取整个应用程序的Rect
        int rectHeight = rect.bottom - rect.top;     // 获取应用程序的高度
        int dispalyWidth = rect.right - rect.left;
        int decorViewHeight = rootView.getHeight();   //获取应用程序的整个高度
        // Orientation comes from the measured size: taller than wide is portrait, and a square
        // view counts as landscape.
        boolean isPortrait = rootView.getMeasuredHeight() > rootView.getMeasuredWidth();
        Log.v(TAG, "displayHeight:" + rectHeight + "dispalyWidth:" + dispalyWidth + ",DecorViewHeight:" + decorViewHeight);
        onLayoutChange(rectHeight, dispalyWidth, decorViewHeight, isPortrait);
    }


    public void onLayoutChange(int rectHeight, int displayWidth, int decorViewHeight, boolean isPortrait) {
        // The first layout only records the baseline and the orientation and fires no callback.
        if (initDisplayHeight == 0) {
            initDisplayHeight = rectHeight;
            this.isPortrait = isPortrait;
            // landscapeDecorHeight is recorded only when the first layout is landscape; otherwise
            // it stays 0 until a switch to landscape.
            if (!isPortrait) {
                landscapeDecorHeight = decorViewHeight;
            }
            lastDisplayHeight = rectHeight;
            lastPortrait = isPortrait;
            lastDisplayWidth = displayWidth;
            initDisplayWidth = displayWidth;
            return;
        }
        // An orientation flip takes the current visible height as the new baseline, so later
        // keyboard checks compare against the new orientation's frame.
        if (isPortrait != lastPortrait) {
            if (isPortrait) {
                Log.v(TAG, "切换为竖屏");
                Log.v(TAG, "RectHeight:" + rectHeight + ",DecorViewHeight:" + decorViewHeight);
                this.isPortrait = true;
                initDisplayHeight = rectHeight;
                Log.v(TAG, Variables.screenHeightForPortrait + " height");
                Log.v(TAG, Variables.screenWidthForPortrait + " width");
                portraitDecorHeight = decorViewHeight;
                if (mOnSoftInputWithDifferListeners != null) {
                    mOnSoftInputWithDifferListeners.switchToPortrait();
                }
            } else {
                Log.v(TAG, "切换为横屏");
                Log.v(TAG, "RectHeight:" + rectHeight + ",DecorViewHeight:" + decorViewHeight);
                this.isPortrait = false;
                Log.v(TAG, Variables.screenHeightForPortrait + " height");
                Log.v(TAG, Variables.screenWidthForPortrait + " width");
                initDisplayHeight = rectHeight;
                landscapeDecorHeight = decorViewHeight;
                if (mOnSoftInputWithDifferListeners != null) {
                    mOnSoftInputWithDifferListeners.switchToLandscape();
                }
            }
        } else {
            // Keyboard open requires the previous frame to equal the baseline and the width to be
            // unchanged, so a shrink taken in several steps fires once and width-changing resizes
            // are ignored. With a baseline of 1800 and a new height of 1100, isOpen receives 700.
            if (rectHeight < lastDisplayHeight && lastDisplayHeight == initDisplayHeight && displayWidth == lastDisplayWidth) {
                Log.v(TAG, "RectHeight:" + rectHeight + ",DecorViewHeight:" + decorViewHeight);
                Log.v(TAG, "输入法展示");
                if (mOnSoftInputWithDifferListeners != null) {
                    // A decor height equal to the recorded landscape decor height selects the
                    // landscape callbacks, which carry no keyboard height.
                    if (decorViewHeight == landscapeDecorHeight) {
                        mOnSoftInputWithDifferListeners.isLandscapeInputSoftOpen();
                    } else {
                        mOnSoftInputWithDifferListeners.isOpen(initDisplayHeight - rectHeight);
                    }
                }
            } else if (rectHeight > lastDisplayHeight && rectHeight == initDisplayHeight && displayWidth == lastDisplayWidth) {
                Log.v(TAG, "RectHeight:" + rectHeight + ",DecorViewHeight:" + decorViewHeight);
                Log.v(TAG, "输入法隐藏");
                if (mOnSoftInputWithDifferListeners != null) {
                    if (decorViewHeight == landscapeDecorHeight) {
                        mOnSoftInputWithDifferListeners.isLandscapeInputSoftClose();
                    } else {
                        mOnSoftInputWithDifferListeners.isClosed();
                    }
                }
            }
        }
        // The last-seen values are updated on every pass, orientation flips included, so the next
        // pass compares against this frame.
        lastDisplayHeight = rectHeight;

        lastPortrait = isPortrait;
        lastDisplayWidth = displayWidth;
    }

    public boolean isPortrait() {
        return isPortrait;
    }
}
