package com.obvadex.renren.android.publisher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root layout of an editing screen that tells when the soft keyboard comes up or goes away: the
 * window resizes the layout, so a height that shrinks by more than a quarter means "shown" and a
 * height that grows back means "hidden".
 */
public class InputFrameLayout extends FrameLayout {

    public static final int KEYBOARD_SHOW = 100;
    public static final int KEYBOARD_HIDE = 101;

    public interface KeyboardChangeListener {
        void onKeyboardChange(int status);
    }

    private KeyboardChangeListener mListener;

    public InputFrameLayout(Context context) {
        super(context);
    }

    public InputFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyboardChangeListener(KeyboardChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener == null || oldh == 0 || w != oldw) {
            return;
        }
        if (oldh - h > oldh / 4) {
            mListener.onKeyboardChange(KEYBOARD_SHOW);
        } else if (h - oldh > h / 4) {
            mListener.onKeyboardChange(KEYBOARD_HIDE);
        }
    }
}
