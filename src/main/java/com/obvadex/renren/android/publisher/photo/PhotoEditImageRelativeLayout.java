/*
 * Sets a fixed height from the image area when both the image height and the maximum height are
 * positive, taking the width from the parent's spec; otherwise it measures like a plain
 * RelativeLayout.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

/**
 * 根据图片编辑区域的宽高在onMeasure中确定自身尺寸的布局。
 * 
 */
public class PhotoEditImageRelativeLayout extends RelativeLayout {
    /**
     * 图片区域的宽度
     */
    private int mImageLayoutWidth;

    /**
     * 图片区域的高度
     */
    private int mImageLayoutHeight;

    /**
     * 最大高度
     */
    private int mMaxHeight;

    public PhotoEditImageRelativeLayout(Context context) {
        super(context);
    }

    public PhotoEditImageRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoEditImageRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (mImageLayoutHeight > 0 && mMaxHeight > 0) {
            int width = getDefaultSize(0, widthMeasureSpec);
            int height = getDefaultSize(0, heightMeasureSpec);
            setMeasuredDimension(width, height);

            int width_1 = getMeasuredWidth();
            int height_1 = getMeasuredHeight();

            Log.d("Wyy_Publisher", "PhotoEditImageRelativeLayout onMeasure  mMaxHeight = "+mMaxHeight+" mImageLayoutWidth = "+mImageLayoutWidth+" mImageLayoutHeight = "+mImageLayoutHeight);

            // The image height is used when it is at least the width minus 9, meaning roughly
            // square or taller. For example, 720 wide by 715 high gives 715, while 720 by 480
            // gives mMaxHeight.
            int h = mImageLayoutHeight - mImageLayoutWidth > -10 ? mImageLayoutHeight
                    : mMaxHeight;

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width_1,
                    MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec
                    .makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
