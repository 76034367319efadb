/*
 * Loads bitmaps into ImageViews through a shared LruCache and one AsyncTask per request;
 * subclasses supply the cache key, the background decoding and the delivery. loadImage serves
 * cache hits at once. Otherwise it puts an AsyncDrawable into the view, holding a placeholder and
 * a weak link to a new BitmapWorkerTask, so a later request for that view can find and cancel the
 * task. The task can block on mPauseWorkLock while work is paused, caches what processBitmap
 * returns, and calls onLoadComplete only if the view still shows its drawable and neither cancel
 * nor early exit was requested.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import androidx.collection.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.utils.Methods;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class UploadImageLoader {
    /**
     * Key在ImageCache 中能够唯一标识它的图片
     */
    public static LruCache<String, Bitmap> mImageCache = new LruCache<String, Bitmap>(RecyclingUtils.getMemCacheSizePercent(0.25f)) {
        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            Log.v("imgloader", "oldValue Removed size:" + getBitmapSize(oldValue));
        }

        @Override
        protected int sizeOf(String s, Bitmap bitmap) {
            // Weighs entries in whole kilobytes with a floor of 1. A 100 x 100 ARGB_8888 bitmap is
            // 40000 bytes and weighs 39; a 500-byte bitmap weighs 1, not 0.
            int bitmapSize = getBitmapSize(bitmap) / 1024;
            Log.v("imgloader", "bitmapSize=" + bitmapSize);
            return bitmapSize == 0 ? 1 : bitmapSize;
        }
    };
    private static HashMap<String, WeakReference<Bitmap>> mFilterBitmapCache;

    static {
        mFilterBitmapCache = new HashMap<String, WeakReference<Bitmap>>();
    }

    /**
     * Placeholder shown while a load runs; loadImage starts no background load while it is null.
     */
    private Bitmap mLoadingBitmap;
    /**
     * When set, running tasks skip processBitmap and drop any result in onPostExecute.
     */
    private boolean mExitTasksEarly = false;
    /**
     * Read under mPauseWorkLock by waiting tasks; change it through setPauseWork so they are
     * woken.
     */
    public boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();
    private Resources mResources = RenrenApplication.getContext().getResources();

    public UploadImageLoader(Bitmap loadingBitmap) {
        this.mLoadingBitmap = loadingBitmap;
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // getByteCount exists from API 12; before that, row bytes times height gives the same
        // count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Runs on the background thread. view is null when it has been reused for another load or
     * collected.
     */
    protected abstract Bitmap processBitmap(ImageView view, Object... args);

    public void setLoadingBitmap(Bitmap loadingBitmap) {
        mLoadingBitmap = loadingBitmap;
    }

    /**
     * Called on the main thread from onPostExecute, or on the caller's thread for a cache hit in
     * loadImage.
     */
    protected abstract void onLoadComplete(ImageView view, Bitmap bitmap);

    protected abstract String getCacheKey(Object... args);


    /**
     * @Title: addBitmapToCache
     * @Description: 加入内存缓存
     */
    public static void addBitmapToCache(String data, Bitmap bitmap) {
        // Null or recycled bitmaps are not cached, so a failed load leaves no entry.
        if (mImageCache != null && bitmap != null && !bitmap.isRecycled()) {
            mImageCache.put(data, bitmap);
        }
    }

    /**
     * @Title: getBitmapFromCache
     * @Description: 把图片从缓存中取出来
     */
    public static Bitmap getBitmapFromCache(String data) {
        if (!TextUtils.isEmpty(data)) {
            Bitmap bmp = mImageCache.get(data);
            // A recycled bitmap counts as a miss, so loadImage starts a new load for it.
            if (bmp!=null && !bmp.isRecycled()){
                return bmp;
            }
        }
        return null;
    }

    public static void clearCache() {
        mImageCache.evictAll();
    }

    public void loadImage(ImageView imageView, Object... data) {
        if (data == null) {
            return;
        }
        Bitmap value = null;
        String key = getCacheKey(data);
        value = getBitmapFromCache(key);
        if (value != null) {
            // 直接回调已经加载完成获取Bitmap
            onLoadComplete(imageView, value);
        } else if (cancelPotentialWork(data, imageView) && mLoadingBitmap != null) {
            // The AsyncDrawable is set before execute, so the task's getAttachedImageView finds
            // the view already bound to it.
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, mLoadingBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(data);
        }
    }


    /**
     * Returns true, meaning a new load may start, when the view has no task or its task was just
     * cancelled for other data. Returns false when that task already holds equal data. data is set
     * only once doInBackground starts, so a still-queued task is cancelled.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        // 如果现在背景任务不为空
        if (bitmapWorkerTask != null) {
            final Object[] bitmapData = bitmapWorkerTask.data;
            // 判断背景任务需要处理的数据data和新的数据data不想等的时，取消现在需要处理的背景任务
            if (bitmapData == null || !bitmapData.equals(data)) {
                bitmapWorkerTask.cancel(true);
                Methods.log("cancelPotentialWork - cancelled work for "
                        + data.toString());
            } else {
                // 背景任务需要处理的数据data和新的数据data相等时，则说明相应的背景任务已经在执行了，不需要重复执行了
                return false;
            }
        }
        return true;
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            // The task is reached only through the view's current drawable, so any other drawable
            // means no task.
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    // 获取图片的工作任务
    private class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
        public Object[] data;
        private final WeakReference<ImageView> imageViewReference;

        // 构造ImageView的WeakReference实例
        public BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            // Stored so cancelPotentialWork can compare it with a newer request for the same view.
            data = params;
            /**
             * 暂停任务
             */
            synchronized (mPauseWorkLock) {
                // Wait here if work is paused and the task is not cancelled
                while (mPauseWork && !isCancelled()) {
                    try {
                        // wait releases the lock. setPauseWork(false) and onCancelled call
                        // notifyAll, and the loop rechecks both conditions after each wake-up.
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            ImageView imageView = getAttachedImageView();
            Bitmap bitmap = null;
            if (!mExitTasksEarly && !isCancelled()) {
                bitmap = processBitmap(imageView, data);
            }
            // Cached even if the view has moved on, so a later request with the same key is a hit;
            // null results are skipped.
            addBitmapToCache(getCacheKey(data), bitmap);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap value) {
            ImageView imageView = getAttachedImageView();
            // A cancel or early exit requested after decoding still stops delivery.
            if (isCancelled() || mExitTasksEarly) {
                Methods.log("cancel");
                value = null;
            }
            if (value != null && imageView != null) {
                onLoadComplete(imageView, value);
            }
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);
            synchronized (mPauseWorkLock) {
                // Wakes a task waiting on the pause lock so its loop sees isCancelled and ends.
                mPauseWorkLock.notifyAll();
            }
        }

        private ImageView getAttachedImageView() {
            final ImageView imageView = imageViewReference.get();
            final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
            // Only the task the view currently points to may use it, so an older task cannot write
            // into a reused view.
            if (this == bitmapWorkerTask) {
                return imageView;
            }
            return null;
        }
    }

    /**
     * 自定义BitmapDrawable，标记开启的BitmapWorkerTask
     */
    private static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                             BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            // Weak, so the drawable held by the view does not by itself keep the task reachable.
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
                    bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        // Unpauses so tasks blocked in doInBackground wake and see the exit flag.
        setPauseWork(false);
    }

    /**
     * Pause any ongoing background work. This can be used as a temporary
     * measure to improve performance. For example background work could be
     * paused when a ListView or GridView is being scrolled using a
     * {@link android.widget.AbsListView.OnScrollListener} to keep scrolling smooth.
     * <p/>
     * If work is paused, be sure setPauseWork(false) is called again before your
     * fragment or activity is destroyed (for example during
     * {@link android.app.Activity#onPause()}), or there is a risk the background thread will
     * never finish.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }
}
