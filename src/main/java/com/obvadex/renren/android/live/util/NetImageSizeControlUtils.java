/*
 * Loads remote images into an ImageView and resizes bitmaps. loadNetworkImage runs the load
 * through an AutoAttachRecyclingImageView, either the target view itself or a helper made for it.
 * The view's tag holds the url it currently expects, so results for an older url are dropped. On
 * success the view is sized to the requested dp, converted to pixels. The bitmap helpers copy a
 * drawable's bitmap as mutable ARGB_4444 and scale it with scaleBitmap to a size given in dp or
 * pixels. getBitmapDrawable turns a GIF into its first frame so it can be fed to them.
 */
package com.obvadex.renren.android.live.util;

import android.graphics.Bitmap;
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


    public static void loadNetworkImage(final ImageView imageView, final String url, final int dpWidth,
                                        final int dpHeight) {
        // Requires a view, a non-empty url and nonzero dp sizes; negative sizes get past this
        // check.
        if (imageView == null
                || TextUtils.isEmpty(url) || dpHeight == 0
                || dpWidth == 0) {
            throw new IllegalArgumentException("参数错误");
        }

        // A recycling view loads into itself; any other view gets a helper view that only drives
        // the loader.
        if (imageView instanceof AutoAttachRecyclingImageView){
            LoadOptions loadOption = LoadOptions.defaultOption();
            ((AutoAttachRecyclingImageView) imageView).loadImage(url, loadOption, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, RecyclingImageView recyclingImageView,
                                             LoadOptions loadOptions) {
                    // Tagging with the url lets later callbacks tell whether this view still wants
                    // this image; clearing it meanwhile keeps the previous image from lingering.
                    imageView.setTag(s);
                    imageView.setImageDrawable(null);
                    // Colour 0 is fully transparent, so nothing shows while loading.
                    imageView.setBackgroundColor(0);
                }

                @Override
                public void onLoadingProgress(int i, int i1) {

                }

                @Override
                public void onLoadingFailed(String s, RecyclingImageView recyclingImageView,
                                            LoadOptions loadOptions, FailReason failReason) {
                    // Reads the tag from the view the loader reports and blanks the target only if
                    // it still expects this url.
                    Object tag = recyclingImageView.getTag();
                    if(tag != null && tag instanceof  String && ((String) tag).equals(s)){
                        imageView.setImageDrawable(null);
                        imageView.setBackgroundColor(0);
                    }

                }

                @Override
                public void onLoadingComplete(String s, RecyclingImageView recyclingImageView,
                                              LoadOptions loadOptions, Drawable drawable, boolean b) {
                    Object tag = imageView.getTag();
                    // A mismatch means another url was requested for this view since, so this
                    // drawable is dropped.
                    if(tag != null && tag instanceof String && ((String) tag).equals(s)){
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        ViewGroup.LayoutParams layoutParams1 = imageView.getLayoutParams();
                        // Assumes the view already has layout params; dp goes through
                        // Methods.computePixelsWithDensity.
                        layoutParams1.height = Methods.computePixelsWithDensity(dpHeight);
                        layoutParams1.width = Methods.computePixelsWithDensity(dpWidth);
                        imageView.setLayoutParams(layoutParams1);
                        if(drawable != null && drawable instanceof GifDrawable){
                            GifDrawable gifDrawable = (GifDrawable) drawable;
                            // In the pl.droidsonroids GIF library a loop count of 0 means repeat
                            // forever.
                            gifDrawable.setLoopCount(0);
                            imageView.setImageDrawable(drawable);
                        }else{
                            // Static images get an explicit layout pass after the drawable
                            // changes.
                            imageView.setImageDrawable(drawable);
                            imageView.requestLayout();
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String s, RecyclingImageView recyclingImageView,
                                               LoadOptions loadOptions) {

                }

                @Override
                public boolean onNeedProgress() {
                    return false;
                }
            });
        }else{
            // The helper view is created per call and held only by the loader; every result is
            // applied to imageView, not to it.
            AutoAttachRecyclingImageView autoAttachRecyclingImageView = new AutoAttachRecyclingImageView(
                    imageView.getContext());
            autoAttachRecyclingImageView.loadImage(url, LoadOptions.defaultOption(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, RecyclingImageView recyclingImageView,
                                                     LoadOptions loadOptions) {
                            // Same tag handshake as in the branch above, but the tag is set after
                            // clearing.
                            imageView.setImageDrawable(null);
                            imageView.setBackgroundColor(0);
                            imageView.setTag(s);
                        }

                        @Override
                        public void onLoadingProgress(int i, int i1) {

                        }

                        @Override
                        public void onLoadingFailed(String s, RecyclingImageView recyclingImageView,
                                                    LoadOptions loadOptions, FailReason failReason) {
                            // The tag is read from the target view, since the loader's view here
                            // is the helper.
                            Object tag = imageView.getTag();
                            if(tag != null && tag instanceof  String && ((String) tag).equals(s)){
                                imageView.setImageDrawable(null);
                                imageView.setBackgroundColor(0);
                            }

                        }

                        @Override
                        public void onLoadingComplete(String s, RecyclingImageView recyclingImageView,
                                                      LoadOptions loadOptions, Drawable drawable, boolean b) {
                            Object tag = imageView.getTag();
                            if(tag != null && tag instanceof String && ((String) tag).equals(s)){
                                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                ViewGroup.LayoutParams layoutParams1 = imageView.getLayoutParams();
                                layoutParams1.height = Methods.computePixelsWithDensity(dpHeight);
                                layoutParams1.width = Methods.computePixelsWithDensity(dpWidth);
                                imageView.setLayoutParams(layoutParams1);
                                if(drawable != null && drawable instanceof GifDrawable){
                                    GifDrawable gifDrawable = (GifDrawable) drawable;
                                    gifDrawable.setLoopCount(0);
                                    imageView.setImageDrawable(drawable);
                                }else{
                                    imageView.setImageDrawable(drawable);
                                    imageView.requestLayout();
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, RecyclingImageView recyclingImageView,
                                                       LoadOptions loadOptions) {

                        }

                        @Override
                        public boolean onNeedProgress() {
                            return false;
                        }
                    });
        }
    }

    public static Bitmap translateOldDrawableForOriginal(BitmapDrawable oldDrawable){
        // The copy is mutable in ARGB_4444, two bytes per pixel; a failed copy returns null.
        Bitmap copyBitmap = oldDrawable.getBitmap().copy(
                Bitmap.Config.ARGB_4444, true);
        if(copyBitmap == null){
            return null;
        }
        int width = copyBitmap.getWidth();
        int height = copyBitmap.getHeight();
        // Halves the pixel size and passes the halves through Methods.computePixelsWithDensity as
        // dp, e.g. a 200x100 bitmap becomes a 100x50 dp target.
        return scaleBitmap(Methods.computePixelsWithDensity((width >> 1)), Methods.computePixelsWithDensity((height >>1)), copyBitmap);
    }


    public static Bitmap translateOldDrawableForScaled(BitmapDrawable oldDrawable, int width, int height){
        Bitmap copyBitmap = oldDrawable.getBitmap().copy(
                                                        Bitmap.Config.ARGB_4444, true);
        if(copyBitmap == null){
            return null;
        }
        // Here width and height are dp values converted before scaling.
        return scaleBitmap(Methods.computePixelsWithDensity((width)), Methods.computePixelsWithDensity((height)), copyBitmap);
    }


    public static Bitmap scaleBitmap(int width, int height, Bitmap oldBitmap){
        int oldWidth = oldBitmap.getWidth();
        int oldHeight = oldBitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each factor is target over source, e.g. 300 px from 200 px gives 1.5; the axes scale
        // independently, so the aspect ratio can change.
        matrix.postScale(width / (float) oldWidth, height / (float) oldHeight);
        // The final true turns on filtering for smoother scaling.
        return Bitmap.createBitmap(oldBitmap, 0, 0, oldWidth, oldHeight, matrix, true);
    }


    public static BitmapDrawable translateOldDrawableForScaleForDp(BitmapDrawable oldDrawable, int widthDp, int heightDp){
        Bitmap copyBitmap = oldDrawable.getBitmap().copy(
                Bitmap.Config.ARGB_4444, true);
        if(copyBitmap == null){
            return null;
        }
        int oldWidth = copyBitmap.getWidth();
        int oldHeight = copyBitmap.getHeight();
        // Target size arrives in dp and is converted here.
        int width = Methods.computePixelsWithDensity(widthDp);
        int height = Methods.computePixelsWithDensity(heightDp);
        BitmapDrawable newDrawable = new BitmapDrawable(RenrenApplication
                    .getContext().getResources(), scaleBitmap(width, height,
                    copyBitmap));
        // Bounds are set to the intrinsic size so the drawable can be drawn without another
        // setBounds call.
        newDrawable.setBounds(0, 0, newDrawable.getIntrinsicWidth(),
                    newDrawable.getIntrinsicHeight());
        return newDrawable;
    }

    public static BitmapDrawable translateOldDrawableForScaleForPx(BitmapDrawable oldDrawable, int width, int height){
        Bitmap copyBitmap = oldDrawable.getBitmap().copy(
                Bitmap.Config.ARGB_4444, true);
        if(copyBitmap == null){
            return null;
        }
        int oldWidth = copyBitmap.getWidth();
        int oldHeight = copyBitmap.getHeight();
        // Sizes are used as pixels with no conversion.
        BitmapDrawable newDrawable = new BitmapDrawable(RenrenApplication
                .getContext().getResources(), scaleBitmap(width, height,
                copyBitmap));
        newDrawable.setBounds(0, 0, newDrawable.getIntrinsicWidth(),
                newDrawable.getIntrinsicHeight());
        return newDrawable;
    }


    public static BitmapDrawable getBitmapDrawable(Drawable oldDrawable){
        BitmapDrawable useDrawable = null;
        // A GIF is reduced to its first frame.
        if(oldDrawable instanceof GifDrawable){
            GifDrawable gifDrawable = (GifDrawable) oldDrawable;
            useDrawable = new BitmapDrawable(gifDrawable.seekToFrameAndGet(0));
        }else{
            // Any other type must be a BitmapDrawable or this cast throws ClassCastException; null
            // passes through and comes back as null.
            useDrawable = (BitmapDrawable) oldDrawable;
        }
        return useDrawable;
    }
}
