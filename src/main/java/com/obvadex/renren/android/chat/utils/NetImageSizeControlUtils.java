/*
 * Loads a network image into an ImageView at a fixed dp size, whether it is a still image or a
 * GIF. It also offers helpers that scale bitmaps and turn a drawable into a BitmapDrawable.
 * loadNetworkImage runs the load through an AutoAttachRecyclingImageView: the passed view itself
 * when it is one, otherwise a new one made only to run the load. In both cases the callbacks write
 * to the passed view and compare its tag, set to the URL when loading starts, to drop results for
 * an earlier URL. translateOldDrawableForScaleForDp copies a bitmap, converts the dp size to
 * pixels and calls scaleBitmap to build the resized drawable.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.utils.Methods;

import pl.droidsonroids.gif.GifDrawable;

public class NetImageSizeControlUtils {
    /**
     * 加载某个固定大小的网络图片，动态图片和静态图片都加载为同一个大小。
     *
     * @param imageView
     * @param url
     * @param width  dp宽度
     * @param height dp高度
     */
    public static void loadNetworkImage(final ImageView imageView, String url, final int width, final int height) {
        // The URL must be non-empty and both sizes non-zero, or an IllegalArgumentException is
        // thrown before any load starts.
        if (imageView == null || TextUtils.isEmpty(url) || height == 0 || width == 0) {
            throw new IllegalArgumentException("参数错误");
        }
        final LoadOptions options = LoadOptions.defaultOption();
        // A recycling view runs the load itself, with one shared default LoadOptions.
        if (imageView instanceof AutoAttachRecyclingImageView) {
            AutoAttachRecyclingImageView recyclerImageView = (AutoAttachRecyclingImageView) imageView;
            recyclerImageView.loadImage(url, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUrl, RecyclingImageView view, LoadOptions options) {
                    //设置TAG，回调时用来与url对比
                    imageView.setTag(imageUrl);
                    imageView.setImageDrawable(null);    //加载前，imageView隐藏
                    imageView.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onLoadingFailed(String imageUrl, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                    // Clears the view only while its tag still holds this URL, so a failure for an
                    // older request does not wipe a newer image.
                    Object tag = view.getTag();
                    if (tag != null && tag instanceof String && ((String) tag).equals(imageUrl)) {
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUrl, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean needAni) {
                    // A completion whose URL no longer matches the tag belongs to an earlier
                    // request and is ignored.
                    Object tag = imageView.getTag();
                    if (tag == null || !(tag instanceof String) || !((String) tag).equals(imageUrl)) {
                        return;
                    }
                    // The layout params are set to the requested dp size converted to pixels, and
                    // CENTER_INSIDE fits the drawable inside without cropping, so stills and GIFs
                    // share the same box. The view must already have layout params, since
                    // getLayoutParams is used without a null check.
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.height = Methods.computePixelsWithDensity(height);
                    layoutParams.width = Methods.computePixelsWithDensity(width);
                    imageView.setLayoutParams(layoutParams);
                    if (drawable != null && drawable instanceof pl.droidsonroids.gif.GifDrawable) {
                        pl.droidsonroids.gif.GifDrawable gifDrawable = (pl.droidsonroids.gif.GifDrawable) drawable;
                        gifDrawable.setLoopCount(0); //无限循环
                        imageView.setImageDrawable(gifDrawable);
                    } else {
                        imageView.setImageDrawable(drawable);
                        imageView.requestLayout();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUrl, RecyclingImageView view, LoadOptions options) {

                }

                @Override
                public void onLoadingProgress(int total, int current) {

                }

                @Override
                public boolean onNeedProgress() {
                    return false;
                }
            });
        } else {
            // A new AutoAttachRecyclingImageView is created only to run the load. Nothing attaches
            // it to a layout, and every result is applied to the passed imageView.
            AutoAttachRecyclingImageView recyclerImageView = new AutoAttachRecyclingImageView(imageView.getContext());
            recyclerImageView.loadImage(url, LoadOptions.defaultOption(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUrl, RecyclingImageView view, LoadOptions options) {

                    //加载前，imageView隐藏
                    imageView.setImageDrawable(null);
                    imageView.setBackgroundColor(Color.TRANSPARENT);
                    //设置TAG，回调时用来与url对比
                    imageView.setTag(imageUrl);
                }

                @Override
                public void onLoadingFailed(String imageUrl, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                    // As in the branch above, a failure only blanks the view while its tag still
                    // matches this URL.
                    Object tag = imageView.getTag();
                    if (tag != null && tag instanceof String && ((String) tag).equals(imageUrl)) {
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUrl, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean needAni) {
                    // Drops a completion for any URL other than the one currently tagged on
                    // imageView.
                    Object tag = imageView.getTag();
                    if (tag == null || !(tag instanceof String) || !((String) tag).equals(imageUrl)) {
                        return;
                    }
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.height = Methods.computePixelsWithDensity(height);
                    layoutParams.width = Methods.computePixelsWithDensity(width);
                    imageView.setLayoutParams(layoutParams);
                    if (drawable != null && drawable instanceof pl.droidsonroids.gif.GifDrawable) {
                        pl.droidsonroids.gif.GifDrawable gifDrawable = (pl.droidsonroids.gif.GifDrawable) drawable;
                        gifDrawable.setLoopCount(0); //无限循环
                        imageView.setImageDrawable(gifDrawable);
                    } else {
                        imageView.setImageDrawable(drawable);
                        imageView.requestLayout();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUrl, RecyclingImageView view, LoadOptions options) {

                }

                @Override
                public void onLoadingProgress(int total, int current) {

                }

                @Override
                public boolean onNeedProgress() {
                    return false;
                }
            });
        }
    }
    /**
     * 实现bitmap缩放
     * @param width
     * @param height
     * @param view
     * @return
     */
    public static   Bitmap scaleBitmap( int width,int height,Bitmap view){
        // The factors are target size over source size for each axis, so the result has exactly
        // the requested pixel size and the aspect ratio may change. Example: a 200x100 bitmap with
        // width 100 and height 100 gives sx 0.5 and sy 1.0, and a 100x100 result. The final true
        // turns on filtering while scaling.
        int w = view.getWidth();
        int h = view.getHeight();
        Matrix matrix = new Matrix();
        float sx = ((float)width/w);//计算x轴和y轴的缩放比例
        float sy = ((float)height/h);
        matrix.postScale(sx, sy);  //设置缩放比例
        return Bitmap.createBitmap(view,0,0,w,h,matrix,true);
    }

    /**
     * 给出的是旧的drawable
     * @param oldDrawable
     */
    public static BitmapDrawable translateOldDrawableForScaleForDp(BitmapDrawable oldDrawable, int width, int height){
        //bitmap复制一份再画，如果复制不成功，画了也白画。
        Bitmap bitmap  = oldDrawable.getBitmap().copy(Bitmap.Config.ARGB_4444, true);
        // copy returns null when the copy cannot be made, and then null is returned instead of a
        // drawable. The copy is mutable and uses ARGB_4444, so the result has that colour depth.
        if(bitmap == null){
            return null;
        }
        int oldBitmapWidth = bitmap.getWidth();
        int oldBitmapHeight = bitmap.getHeight();
        // The dp sizes are converted to pixels before scaling, so the bitmap ends up at the pixel
        // size of the same dp box on this screen.
        int widthRealPx = Methods.computePixelsWithDensity(width);
        int heightRealPx = Methods.computePixelsWithDensity(height);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(RenrenApplication.getContext().getResources(),scaleBitmap(widthRealPx,heightRealPx,bitmap));
        // Bounds are set to the drawable's intrinsic size so it can be drawn without further
        // sizing.
        bitmapDrawable.setBounds(0,0,bitmapDrawable.getIntrinsicWidth(),bitmapDrawable.getIntrinsicHeight());
        return bitmapDrawable;
    }

    /**
     * 要么是静态Drawable,要么是GifDrawable
     * @param drawable
     * @return
     */
    public static BitmapDrawable getBitmapDrawable(Drawable drawable){
        // For a GIF, frame 0 is taken as a still bitmap. Any other drawable must already be a
        // BitmapDrawable, or the cast throws ClassCastException.
        if(drawable instanceof pl.droidsonroids.gif.GifDrawable){
            pl.droidsonroids.gif.GifDrawable gifDrawable = (pl.droidsonroids.gif.GifDrawable) drawable;
            Bitmap bitmap = gifDrawable.seekToFrameAndGet(0);
            return new BitmapDrawable(bitmap);
        }else{
            return (BitmapDrawable) drawable;
        }

    }


}
