/*
 * Loads gallery grid images and video thumbnails into ImageViews off the UI thread, with a shared
 * memory cache in front. loadImage first tries RecyclingImageLoader's cache. On a miss it cancels
 * any task still bound to the view for another item, shows a placeholder AsyncDrawable that holds
 * a weak link to a new BitmapWorkerTask, and starts that task. The task decodes in the background
 * and caches the result under the item's path, then on the UI thread hands it to setImageDrawable
 * only if the view still points to that task. Both paths call processExifTransform, so EXIF
 * orientation is applied as a view matrix instead of by rotating pixels, while setPauseWork and
 * setExitTasksEarly share a lock and flags that each task checks before decoding.
 */
package com.obvadex.renren.android.gallery;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Thumbnails;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageUtil;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.drawable.RecyclingBitmapDrawable;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ImageWorker
{
    /**
     * MICRO_KIND on screens no larger than 480x800 in portrait, MINI_KIND otherwise; used only for
     * MediaStore image thumbnails.
     */
    private int                mThumbnailKind;
    private static final String TAG          = "ImageWorker";
    private static final int    FADE_IN_TIME = 200;
    private BaseActivity        mActivity;
    private boolean             mFadeInBitmap= true;
    /**
     * Target size in pixels for full-file decodes; the constructor raises it to one grid cell's
     * width, but never below 100.
     */
    private int                 mImageWidth  = 100;
    private Bitmap              mLoadingBitmap;
    private Resources           mResources;
    /**
     * Set through setExitTasksEarly; while true, tasks skip decoding and onPostExecute drops their
     * results.
     */
    private boolean             mExitTasksEarly = false;
    /**
     * Guarded by mPauseWorkLock inside this class; while true, tasks block in doInBackground
     * before decoding.
     */
    public boolean              mPauseWork      = false;
    private final Object        mPauseWorkLock  = new Object();


    protected ImageWorker(BaseActivity activity)
    {
        mActivity = activity;
        mResources = mActivity.getResources();
        if(Variables.screenHeightForPortrait <= 800 && Variables.screenWidthForPortrait <= 480)
        {
            this.mThumbnailKind = Thumbnails.MICRO_KIND;
        }else
        {
            this.mThumbnailKind = Thumbnails.MINI_KIND;
        }
        // A cell is a third of the portrait width less a 4dp margin: for a 720-pixel screen where
        // 4dp comes to 12 pixels, (720 - 12) / 3 = 236, so decodes aim at 236x236.
        mImageWidth = Math.max(mImageWidth, (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(4)) / 3);
        // Placeholder shown inside AsyncDrawable while loading and set as the view background once
        // an image arrives.
        mLoadingBitmap = BitmapFactory.decodeResource(mResources,R.drawable.group_bg_album_image);
    }

    /**
     * Shows the item in imageView and toggles foreground, the overlay that is visible only for
     * videos; isthumb makes the task try the MediaStore thumbnail first. Null data or a null view
     * does nothing.
     */
    public void loadImage(GalleryItem data, ImageView imageView, RelativeLayout foreground, boolean isthumb)
    {
        if(data == null || imageView == null)
        {
        }else
        {
            Drawable drawable = RecyclingImageLoader.getMemoryCache(data.getArrPath());
            if (drawable != null)
            {
                // The view already shows this cached drawable, so only the overlay is refreshed
                // and the matrix and scale type are left as they are.
                if (imageView.getDrawable() == drawable)
                {
                    if (data.getIsVideo())
                    {
                        foreground.setVisibility(View.VISIBLE);
                    }else
                    {
                        foreground.setVisibility(View.GONE);
                    }
                }else
                {
                    Matrix extraMatrix = null;
                    if (drawable instanceof BitmapDrawable)
                    {
                        extraMatrix = processExifTransform(data.getArrPath(), ((BitmapDrawable)drawable).getBitmap());
                    }
                    // No matrix or an identity matrix means the image is upright, so plain
                    // center-crop is restored, clearing any matrix a recycled view kept from an
                    // earlier item.
                    if(extraMatrix == null || extraMatrix.isIdentity())
                    {
                        imageView.setImageMatrix(null);
                        imageView.setScaleType(ScaleType.CENTER_CROP);
                    }else
                    {
                        imageView.setScaleType(ScaleType.MATRIX);
                        imageView.setImageMatrix(extraMatrix);
                    }
                    imageView.setImageDrawable(drawable);
                    if (data.getIsVideo())
                    {
                        foreground.setVisibility(View.VISIBLE);
                    }else
                    {
                        foreground.setVisibility(View.GONE);
                    }
                }
            }else if(cancelPotentialWork(data, imageView))
            {
                // Reached only on a cache miss when no task for an equal item is already bound to
                // the view; if one is, nothing new starts and that pending load continues.
                BitmapWorkerTask workerTask = new BitmapWorkerTask(imageView);
                AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, mLoadingBitmap, workerTask);
                // Reset before showing the placeholder so a matrix left from a previous rotated
                // item does not distort it.
                imageView.setImageMatrix(null);
                imageView.setScaleType(ScaleType.CENTER_CROP);
                imageView.setImageDrawable(asyncDrawable);
                // The parameter order (item, overlay, isthumb) must match the casts in
                // doInBackground.
                workerTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, data, foreground, isthumb);
            }
        }
    }

    /**
     * Placeholder that ties an ImageView to its pending task; the weak reference lets a dropped
     * task be collected, after which getBitmapWorkerTask returns null.
     */
    private static class AsyncDrawable extends BitmapDrawable
    {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask)
        {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<ImageWorker.BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask()
        {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Decodes one item per run; the item and overlay are stored on the task so onPostExecute and
     * cancelPotentialWork can read them.
     */
    private class BitmapWorkerTask extends AsyncTask<Object, Void, BitmapDrawable>
    {
        private final WeakReference<ImageView> imageViewReference;
        private GalleryItem data;
        private RelativeLayout videoBottomMaskLayout;

        public BitmapWorkerTask(ImageView imageView)
        {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected BitmapDrawable doInBackground(Object... params)
        {
            data = (GalleryItem) params[0];
            String dataString = data.getArrPath();
            videoBottomMaskLayout = (RelativeLayout)params[1];
            boolean isthumb = ((Boolean)params[2]).booleanValue();
            // Blocks while work is paused; the loop rechecks after every wakeup, and the notifyAll
            // in onCancelled lets a cancelled task leave. An interrupt is only logged and the wait
            // resumes.
            synchronized (mPauseWorkLock)
            {
                while (mPauseWork && !isCancelled())
                {
                    try
                    {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            Bitmap bitmap = null;
            final ImageView imageView = getAttachedImageView();
            boolean contintue = true;
            if (mExitTasksEarly || imageView == null || mActivity == null)
            {
                contintue = false;
            }else
            {
                // In a GalleryActivity, a view whose id the activity does not report through
                // isItemVisable is not decoded; in other activities decoding always goes ahead.
                contintue = (mActivity instanceof GalleryActivity) ? ((GalleryActivity) mActivity).isItemVisable(imageView.getId()) : true;
            }
            if (!mExitTasksEarly && !isCancelled() && contintue)
            {
                bitmap = processBitmap(imageView, data, isthumb);
            }
            RecyclingBitmapDrawable recyclingBitmapDrawable = null;
            // When nothing was decoded, the null drawable is still passed to the cache and
            // returned, and onPostExecute then does nothing.
            if (bitmap != null)
            {
                recyclingBitmapDrawable = new RecyclingBitmapDrawable(mResources, bitmap);
                recyclingBitmapDrawable.setUri(data.getArrPath());
            }
            log(getAttachedImageView(),"put into mMemoryCache" + dataString);
            RecyclingImageLoader.addBitmapToCache(dataString, recyclingBitmapDrawable);
            return recyclingBitmapDrawable;
        }

        @Override
        protected void onPostExecute(BitmapDrawable value)
        {
            final ImageView imageView = getAttachedImageView();
            // Results of a cancelled task, or any result after exit-early was set, are discarded;
            // a null view means it was rebound to another item or collected.
            if (isCancelled() || mExitTasksEarly )
            {
                value = null;
            }
            if (value != null && imageView != null)
            {
                ImageWorker.this.setImageDrawable(imageView, videoBottomMaskLayout, value, data);
            }
        }

        @Override
        protected void onCancelled(BitmapDrawable value)
        {
            super.onCancelled(value);
            // Wakes tasks waiting on the pause lock so this cancelled one can leave its wait loop.
            synchronized (mPauseWorkLock)
            {
                mPauseWorkLock.notifyAll();
            }
        }

        /**
         * Returns the view only while its current drawable is this task's AsyncDrawable; once the
         * view is rebound to another item it returns null, so this task neither decodes for nor
         * draws into it.
         */
        private ImageView getAttachedImageView()
        {
            final ImageView imageview = imageViewReference.get();
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageview);
            if (this == bitmapWorkerTask)
            {
                return imageview;
            }
            return null;
        }
    }

    /**
     * Returns null for a null view or for any drawable that is not an AsyncDrawable, including an
     * image that has finished loading.
     */
    private static final BitmapWorkerTask getBitmapWorkerTask(ImageView imageView)
    {
        if (imageView != null)
        {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable)
            {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * Tries the MediaStore thumbnail for the item id first when isthumb is set, then falls back to
     * a video frame thumbnail or a file decode bounded by mImageWidth. Any Exception or
     * OutOfMemoryError is logged to file and shown as a toast, and whatever was assigned before
     * the failure is returned, or null.
     */
    private Bitmap processBitmap(ImageView imageview, GalleryItem data, boolean isthumb)
    {
        Bitmap cacheBitmap = null;
        try
        {
            if (isthumb)
            {
                cacheBitmap = MediaStore.Images.Thumbnails.getThumbnail(RenrenApplication.getContext().getContentResolver(),data.getId(), mThumbnailKind, null);
            }
            Methods.log("isThumbnail=" + isthumb);
            if(cacheBitmap == null)
            {
                if(data.getIsVideo())
                {
                    String path = data.getArrPath();
                    cacheBitmap = ThumbnailUtils.createVideoThumbnail(path,MediaStore.Video.Thumbnails.MINI_KIND);
                }else
                {
                    cacheBitmap = ImageUtil.decodeFile(data.getArrPath(), mImageWidth, mImageWidth);
                }
            }
        }catch (final Exception e)
        {
            e.printStackTrace();
            Methods.logThrowableOnFile(e);
            Methods.showToast(RenrenApplication.getContext().getString(R.string.publisher_read_failed_upload), false);
        }catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            Methods.logThrowableOnFile(e);
            Methods.showToast(RenrenApplication.getContext().getString(R.string.publisher_read_failed_upload), false);
        }
        return cacheBitmap;
    }


    /**
     * Returns false when the view's pending task already loads an equal item, so the caller keeps
     * it; cancels a task for a different or unset item and returns true; returns true when no task
     * is bound.
     */
    public static boolean cancelPotentialWork(GalleryItem url, ImageView imageView)
    {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null)
        {
            final GalleryItem bitmapData = bitmapWorkerTask.data;
            if (bitmapData == null || !bitmapData.equals(url))
            {
                bitmapWorkerTask.cancel(true);
            } else
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses center-crop unless the EXIF matrix is non-identity, in which case the matrix is
     * applied; the placeholder goes behind the image as background.
     */
    private void setImageDrawable(ImageView imageView, RelativeLayout bottomBar, BitmapDrawable drawable, GalleryItem data)
    {
        Matrix extraMatrix = processExifTransform(data.getArrPath(), drawable.getBitmap());
        imageView.setImageMatrix(null);
        imageView.setScaleType(ScaleType.CENTER_CROP);
        Drawable loadinDrawable = new BitmapDrawable(mResources, mLoadingBitmap);
        imageView.setBackgroundDrawable(loadinDrawable);
        if(extraMatrix != null && !extraMatrix.isIdentity())
        {
            imageView.setScaleType(ScaleType.MATRIX);
            imageView.setImageMatrix(extraMatrix);
        }
        if (data.getIsVideo())
        {
            bottomBar.setVisibility(View.VISIBLE);
        } else
        {
            bottomBar.setVisibility(View.GONE);
        }
        imageView.setImageDrawable(drawable);
    }

    /**
     * Unpausing notifies every waiting task; pausing only sets the flag, which takes effect at
     * each task's next check.
     */
    public void setPauseWork(boolean paused)
    {
        synchronized (mPauseWorkLock)
        {
            mPauseWork = paused;
            if (!mPauseWork)
            {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * Writes a verbose log only for an attached view with a non-zero id.
     */
    private void log(ImageView iv, String message)
    {
        if (iv != null && iv.getId() != 0)
        {
            Log.v("devtag", message);
        }
    }

    public void setExitTasksEarly(boolean exitTasksEarly)
    {
        mExitTasksEarly = exitTasksEarly;
        // Also unpauses, so tasks blocked in the wait loop wake, see the exit flag and skip
        // decoding instead of waiting.
        setPauseWork(false);
    }

    // Builds a matrix that corrects the EXIF orientation for a grid cell; null when none applies.
    private Matrix processExifTransform(String arrPath, Bitmap aBitmap)
    {
        // Without a path or a bitmap there is nothing to read orientation from or measure.
        if (TextUtils.isEmpty(arrPath) || aBitmap == null)
        {
            return null;
        }
        Matrix extraMatrix = null;
        try
        {
            ExifInterface exif = new ExifInterface(arrPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // shortSide is the grid cell width, computed as in the constructor; offset is the cell
            // centre and serves as the rotation pivot.
            int shortSide = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(4)) / 3;
            int offset = shortSide >> 1;
            int imageWidth = aBitmap.getWidth();
            int imageHeigth = aBitmap.getHeight();
            float scaleFactor = 1;
            // Both sides carry the same shortSide factor, so this compares width to height and
            // scales the smaller bitmap side to the cell: a 400x300 bitmap with shortSide 236 gets
            // 236/300 ≈ 0.787, giving 315x236.
            if ((imageWidth * shortSide) > (shortSide * imageHeigth))
            {
                scaleFactor = (float) shortSide / (float) imageHeigth;
            } else
            {
                scaleFactor = (float) shortSide / (float) imageWidth;
            }
            // Normal, undefined and any value without a case leave the matrix null, so the caller
            // uses plain center-crop.
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    extraMatrix = new Matrix();
                    // The negative x scale mirrors around x = 0, and the translate by shortSide
                    // moves the mirrored image back over the cell.
                    extraMatrix.setTranslate(shortSide, 0);
                    extraMatrix.preScale(-scaleFactor, scaleFactor);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    extraMatrix = new Matrix();
                    extraMatrix.setTranslate(0, shortSide);
                    extraMatrix.preScale(scaleFactor, -scaleFactor);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    extraMatrix = new Matrix();
                    extraMatrix.setScale(scaleFactor, scaleFactor);
                    // Rotating about the cell centre after scaling keeps the turned image over the
                    // cell.
                    extraMatrix.postRotate(90f, offset, offset);
                    extraMatrix.postTranslate(offset - offset, offset - offset);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    extraMatrix = new Matrix();
                    extraMatrix.setScale(scaleFactor, scaleFactor);
                    extraMatrix.postRotate(180f, offset, offset);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    extraMatrix = new Matrix();
                    extraMatrix.setScale(scaleFactor, scaleFactor);
                    extraMatrix.postRotate(270f, offset, offset);
                    extraMatrix.postTranslate(offset - offset, offset - offset);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    extraMatrix = new Matrix();
                    // Rotates about the origin first, then the negative x scale mirrors the result
                    // and sizes it to the cell.
                    extraMatrix.setRotate(90f);
                    extraMatrix.postScale(-scaleFactor, scaleFactor);
                    break;
            }
        } catch (IOException ioException)
        {
            // An unreadable file is logged and null is returned, so the image is shown unrotated.
            ioException.printStackTrace();
            Methods.logThrowableOnFile(ioException);
        }
        return extraMatrix;
    }
}
