/*
 * A LinearLayout that locks its height to a stored value. onMeasure stores the first height it is
 * given. After that it accepts a new height only when the change equals exactly the status bar
 * height or the navigation bar height, both read once in init(). Each accepted size is reported to
 * OnEditSizeInitListener, and any other change in the offered height is ignored.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.obvadex.renren.android.utils.Methods;

/**
 * 照片编辑页LinearLayout, 用于获取可操作区域的宽高, 获取后一律设置为固定高度
 */
public final class PhotoEditSizeLayout extends LinearLayout {
    private static final String TAG = "PhotoEditSizeLayout";

    private int mStatusBarHeight;
    private int mNavigationBarHeight;

    /**
     * The stored height. 0 means no height has been accepted yet.
     */
    private int mInitHeight;

    private OnEditSizeInitListener mOnEditSizeInitListener;

    public PhotoEditSizeLayout(Context context) {
        super(context);
        init();
    }

    public PhotoEditSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoEditSizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mStatusBarHeight = Methods.getStatusBarHeight();
        mNavigationBarHeight = Methods.getNavigationBarHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
        Log.i(TAG, "onMeasure mInitHeight = " + mInitHeight + " heightSpec = " + heightSpecSize +
                " mStatusBarHeight = " + mStatusBarHeight + " mNavigationBarHeight = " + mNavigationBarHeight);
        // Example: with a stored height of 1800 and a 60-pixel status bar, an offered height of
        // 1740 is accepted and reported. An offered height of 1200 is ignored, and the layout
        // still measures at 1800. If the first offered height is 0, the stored value stays 0 and
        // the next measure accepts again.
        if (mInitHeight == 0 || (mInitHeight != heightSpecSize &&
                Math.abs(mInitHeight - heightSpecSize) == mStatusBarHeight) ||
                (mInitHeight != heightSpecSize && Math.abs(mInitHeight - heightSpecSize) == mNavigationBarHeight)) {
            // 第一次切换页面的时候, mInitHeight为0;
            // 或是状态栏消失或显示时导致的高度变化;
            // 或是虚拟导航栏消失或显示引起的高度变化;
            mInitHeight = heightSpecSize;
            // Fires on every accepted change, not only the first. A listener set after that
            // measure pass does not hear about it.
            if (mOnEditSizeInitListener != null) {
                mOnEditSizeInitListener.onEditSizeInit(widthSpecSize, mInitHeight);
            }
        }
        // Keeps the parent's height mode but replaces its size with the stored height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(mInitHeight, heightSpecMode));
    }

    public void setOnEditSizeInitListener(OnEditSizeInitListener editSizeInitListener) {
        mOnEditSizeInitListener = editSizeInitListener;
    }

    public interface OnEditSizeInitListener {
        /**
         * 获取到编辑页的尺寸回调
         * @param width 编辑页宽度
         * @param height 编辑页高度
         */
        void onEditSizeInit(int width, int height);
    }
}
