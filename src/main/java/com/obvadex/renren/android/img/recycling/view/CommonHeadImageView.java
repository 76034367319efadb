/*
 * Head image view with two display modes, chosen by each loadImage call. With a frame icon, the
 * url is rewritten by HeadFrameUrlUtils, padding is cleared, and incoming images are wrapped with
 * zero radius and zero border. Without one, padding is set to headFrameEdgeWidth on every side and
 * images get the view's corner radius and border. isExistFrame carries the mode from loadImage to
 * setImageDrawable and setImageBitmap, so every image set afterwards follows the most recent call.
 */
package com.obvadex.renren.android.img.recycling.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.obvadex.renren.android.img.HeadFrameUrlUtils;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.drawable.IRecyclingDrawable;
import com.obvadex.renren.android.img.recycling.drawable.RoundedDrawable;
import com.obvadex.renren.android.utils.Methods;

import java.util.concurrent.Future;

/**
 * 用于显示头像的ImageView
 * 头像显示有两种模型，一种是带有头像框，一种是不带头像框
 */

public class CommonHeadImageView extends RoundedImageView {

    private boolean isExistFrame;
    /**
     * Default edge width: 5 passed through Methods.computePixelsWithDensity.
     */
    private final int HEAD_FRAME_BORDER = Methods.computePixelsWithDensity(5);

    //对应不同尺寸的边框宽度，从参数赋值
    private int headFrameEdgeWidth = HEAD_FRAME_BORDER;

    public CommonHeadImageView(Context context) {
        super(context);
    }

    public CommonHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonHeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param url 图片的地址
     * @param icon 头像框的地址
     * @param options 加载选项
     * @param listener 加载回调
     */
    public Future<?> loadImage(String url, String icon, LoadOptions options,
                               ImageLoadingListener listener) {

        // A null or empty icon selects the frameless mode.
        if (icon == null || icon.isEmpty()) {
            isExistFrame = false;
            setPadding(headFrameEdgeWidth,headFrameEdgeWidth,headFrameEdgeWidth,headFrameEdgeWidth);
        } else {
            isExistFrame = true;
            setPadding(0, 0, 0, 0);
            // The image url is replaced by the framed url before loading; the frame mode uses no
            // padding.
            url = HeadFrameUrlUtils.getHeadUrlWithFrame(url, icon, options);
        }
        return loadImage(url, options, listener);
    }

    /**
     * Only changes later padding calls; the padding already applied stays as it is.
     */
    public void setEdgeWidth(int padding){
        headFrameEdgeWidth = padding;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            if (isExistFrame) {//显示头像框，不需要设置任何Padding
                // Frame mode wraps the drawable with zero radius and zero border width.
                mDrawable = RoundedDrawable.fromDrawable(drawable, mScaleType, 0f, 0,
                        Color.BLACK);
            } else {
                mDrawable = RoundedDrawable.fromDrawable(drawable, mScaleType, mCornerRadius,
                        mBorderWidth, mBorderColor);
            }

            // When the wrapper is a different object that also implements IRecyclingDrawable, it
            // takes the source's uri, so the uri stays with the drawable actually shown.
            if (drawable instanceof IRecyclingDrawable
                    && mDrawable instanceof IRecyclingDrawable
                    && drawable != mDrawable) {
                ((IRecyclingDrawable) mDrawable)
                        .setUri(((IRecyclingDrawable) drawable).getUri());
            }

        } else {
            mDrawable = null;
        }
        // Calls the parent directly with the already wrapped drawable.
        super.setImageDrawable(mDrawable);
    }

    /**
     * Applies frameless padding but leaves isExistFrame unchanged, so later drawables still follow
     * the last loadImage mode.
     */
    public void setImageResourceWithFramePadding(int res){
        setPadding(headFrameEdgeWidth,headFrameEdgeWidth,headFrameEdgeWidth,headFrameEdgeWidth);
        super.setImageResource(res);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {

        if (bm != null) {
            if (isExistFrame) {//显示头像框，不需要设置任何Padding
                // Frame mode builds the drawable with zero radius and zero border width.
                mDrawable = new RoundedDrawable(bm, 0f, 0, Color.BLACK);
            } else {
                mDrawable = new RoundedDrawable(bm, mCornerRadius, mBorderWidth, mBorderColor);
            }

            // A null scale type leaves the drawable's own default in place.
            if (mScaleType != null) {
                ((RoundedDrawable) mDrawable).setScaleType(mScaleType);
            }
        } else {
            mDrawable = null;
        }

        // Goes to super.setImageDrawable, which skips this class's override, so the bitmap is not
        // wrapped a second time.
        super.setImageDrawable(mDrawable);
    }

}
