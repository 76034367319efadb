package com.obvadex.renren.android.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the friend picker screens. It tells its callback when its height shrinks (the soft
 * keyboard came up) and when it grows back to the height it had before.
 */
public class FriendsFrameLayout extends FrameLayout {

    public interface OnSizeChangeCallBack {
        void onSizeChange();

        void onSizeReturn();
    }

    private OnSizeChangeCallBack mCallBack;
    private int mFullHeight;

    public FriendsFrameLayout(Context context) {
        super(context);
    }

    public FriendsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSizeChangeCallBack(OnSizeChangeCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0 || h > mFullHeight) {
            mFullHeight = h;
        }
        if (mCallBack == null || oldh == 0) {
            return;
        }
        if (h < oldh) {
            mCallBack.onSizeChange();
        } else if (h >= mFullHeight) {
            mCallBack.onSizeReturn();
        }
    }
}
