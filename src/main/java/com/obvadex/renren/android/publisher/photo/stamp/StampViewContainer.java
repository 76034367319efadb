/*
 * A FrameLayout that keeps its StampEditView children in proportion when its size is set. setSize
 * scales each child's center and image scale by the width ratio, then stores the new size and
 * requests layout. It notifies OnSizeInitListener when the previous width or height was 0.
 */
package com.obvadex.renren.android.publisher.photo.stamp;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class StampViewContainer extends FrameLayout {
    private static final String TAG = "StampViewContainer";

    private int mWidth;
    private int mHeight;
    private OnSizeInitListener mOnSizeInitListener;

    public StampViewContainer(Context context) {
        super(context);
    }

    public StampViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StampViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSizeInitListener(OnSizeInitListener listener) {
        mOnSizeInitListener = listener;
    }

    public int getContainerWidth() {
        return mWidth;
    }

    public int getContainerHeight() {
        return mHeight;
    }

    /**
     * getLayoutParams must be non-null here. Rescaling is skipped while either old dimension is 0
     * or the size is unchanged.
     */
    public void setSize(int width, int height) {
        Log.d(TAG, "setSize() called with width = [" + width + "], height = [" + height + "]");
        Log.i(TAG, "setSize() called with oldWidth = [" + mWidth + "], oldHeight = [" + mHeight + "]");
        if (mWidth != 0 && mHeight != 0 && (mWidth != width || mHeight != height)) {
            // Only the width ratio is used, for both axes. Going from 1000 to 500 wide gives scale
            // 0.5, so a center of (400,300) becomes (200,150) and an image scale of 2.0 becomes
            // 1.0.
            float scale = (float) width / mWidth;
            int count = getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    View child = getChildAt(i);
                    if (child instanceof StampEditView) {
                        StampEditView editView = (StampEditView) child;
                        PointF centerPoint = editView.getCenterPoint();
                        centerPoint.x *= scale;
                        centerPoint.y *= scale;
                        editView.setCenterPoint(centerPoint);
                        editView.setImageScale(editView.getImageScale() * scale);
                    }
                }
            }
        }
        getLayoutParams().width = width;
        getLayoutParams().height = height;
        int oldWidth = mWidth;
        int oldHeight = mHeight;
        mWidth = width;
        mHeight = height;
        requestLayout();

        // Uses the old size saved before the fields were overwritten, so the listener fires on the
        // first non-zero size and again after any size with a 0 dimension.
        if ((oldWidth == 0 || oldHeight == 0) && mOnSizeInitListener != null) {
            mOnSizeInitListener.onContainerSizeInit(mWidth, mHeight);
        }
    }

    public interface OnSizeInitListener {
        void onContainerSizeInit(int width, int height);
    }

}
