/*
 * Supplies image spans for rich-text comments: a placeholder span built from a drawable resource
 * or a 1x1 transparent drawable, and a network image loaded through a temporary recycling image
 * view. When a load completes, work is posted to the text view, the drawable is reduced to a
 * bitmap (first frame for GIFs) and scaled if a target size was set. The result is wrapped in a
 * vertical image span, optionally stored in slot 0 of a caller-supplied array, and handed to
 * loadNetImageComplete. Size, align mode and default drawable are read when spans are built, so
 * set them before loading.
 */
package com.obvadex.renren.android.live.comment.richText.impl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.live.comment.richText.NetImageSpanLoader;
import com.obvadex.renren.android.live.comment.richText.ReplaceImageSpan;
import com.obvadex.renren.android.live.util.NetImageSizeControlUtils;
import com.obvadex.renren.android.utils.VerticalImageSpan;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 对于APP加载图片的异步加载模块的转接类
 */

public class BaseImageSpanLoaderForRenren extends NetImageSpanLoader {

    /**
     * Only setSize clears this flag, and scaling also needs both target sizes above zero; for
     * example setSize(0, 20) clears it, but the checks fail and the original size is used.
     */
    private boolean useOriginSize=true;//默认使用原始大小
    private int mDestWidth=0,mDestHeight=0;//目标大小，必须&&有效

    //定义显示模式
    public int alignMode = ImageSpan.ALIGN_BASELINE;

    //定义默认图片
    protected int defaultDrawableId = 0;

    //将获取到的网络图片缓存
    public ImageSpan[] cacheImageSpan;

    public BaseImageSpanLoaderForRenren(String uri, TextView textView) {
        super(uri, textView);
    }

    public BaseImageSpanLoaderForRenren(String uri, TextView textView, int defaultDrawableId){
        super(uri, textView);
        setDefaultDrawable(defaultDrawableId);
    }

    public BaseImageSpanLoaderForRenren(String uri, TextView textView, int defaultDrawableId, int alignMode){
        super(uri, textView);
        this.alignMode = alignMode;
        setDefaultDrawable(defaultDrawableId);
    }

    /**
     * 设置网络加载后的缩放大小
     */
    public void setSize(int width,int height){
        mDestWidth = width;
        mDestHeight = height;
        useOriginSize = false;
    }

    public void setAlignMode(int alignMode){
        this.alignMode=alignMode;
    }

    public void setDefaultDrawable(int defaultDrawableId){
        this.defaultDrawableId = defaultDrawableId;
    }

    public void setCacheImageSpan(ImageSpan[] cacheImageSpan){this.cacheImageSpan = cacheImageSpan;}
    /**
     * 返回默认图片的span，未设置默认图片时返回透明的占位span
     */
    @Override
    public ReplaceImageSpan loadDefaultImageSpan() {
        // A resource id of 0 or below means no default image was set.
        if (defaultDrawableId>0){
            if (!useOriginSize && mDestHeight>0 && mDestWidth>0) {
                // The resource must be a bitmap drawable for this cast to succeed.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(textView.getContext(), defaultDrawableId);
                // Uses the same size condition as the loaded-image path, so the placeholder and
                // the final image share one target size.
                BitmapDrawable destDrawable = NetImageSizeControlUtils.translateOldDrawableForScaleForDp(bitmapDrawable,mDestWidth, mDestHeight);
                return new ReplaceImageSpan(destDrawable, alignMode).setTag(tag);
            }else {
                return new ReplaceImageSpan(textView.getContext(), defaultDrawableId, alignMode).setTag(tag);
            }
        }else {
            // The 1x1 bounds give the span a valid, nearly invisible drawable when no default
            // image exists.
            ColorDrawable transDrawable = new ColorDrawable(Color.TRANSPARENT);
            transDrawable.setBounds(0,0,1,1);
            return new ReplaceImageSpan(transDrawable, alignMode).setTag(tag);
        }
    }

    /**
     * 开始加载网络图片
     */
    @Override
    public void beginLoadNetImage(String imageUrl) {

        // The view is never attached to a layout; it serves only as the loader's target so the
        // listener receives the decoded drawable.
        AutoAttachRecyclingImageView image = new AutoAttachRecyclingImageView(textView.getContext());//临时的ImageView
        image.loadImage(imageUrl, LoadOptions.defaultOption(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {

            }

            // Failure and cancellation do nothing, so loadNetImageComplete is never called for
            // this URL.
            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(final String imageUri, final RecyclingImageView view, LoadOptions options, final Drawable loadedImage, boolean isLoadedFromDisc) {
                // Posting to the text view runs span creation and loadNetImageComplete on that
                // view's thread rather than in the loader's callback.
                textView.post(new Runnable() {
                    @Override
                    public void run() {
                        BitmapDrawable bitmapDrawable;
                        // Only GIF and bitmap drawables are handled; any other drawable type
                        // returns without producing a span.
                        if (loadedImage instanceof GifDrawable){//gif只取第一帧
                            bitmapDrawable = new BitmapDrawable(((GifDrawable) loadedImage).seekToFrameAndGet(0));
                        } else if (loadedImage instanceof BitmapDrawable){
                            bitmapDrawable = (BitmapDrawable) loadedImage;
                        } else {
                            return;
                        }
                        Bitmap loadedBitmap;
                        // Scales only after setSize gave positive width and height; otherwise the
                        // bitmap keeps its original size.
                        if (!useOriginSize && mDestHeight>0 && mDestWidth>0){
                            loadedBitmap = NetImageSizeControlUtils.translateOldDrawableForScaled(bitmapDrawable,mDestWidth,mDestHeight);
                        }else {
                            loadedBitmap = NetImageSizeControlUtils.translateOldDrawableForOriginal(bitmapDrawable);
                        }
                        /**
                         * 判断是否bitmap加载成功，失败时直接返回
                         */
                        if (null == loadedBitmap){
                            return;
                        }
                        VerticalImageSpan loadedImageSpan = new VerticalImageSpan(textView.getContext(), loadedBitmap, alignMode);
                        /**
                         * 将获取到的网络图片缓存
                         */
                        if (null != cacheImageSpan && cacheImageSpan.length>0){
                            cacheImageSpan[0] =loadedImageSpan;
                        }
                        loadNetImageComplete(imageUri, loadedImageSpan);
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, RecyclingImageView view, LoadOptions options) {

            }

            @Override
            public boolean onNeedProgress() {
                // Returning false declines progress reporting for this load.
                return false;
            }

            @Override
            public void onLoadingProgress(int current, int total) {

            }
        });


    }



}
