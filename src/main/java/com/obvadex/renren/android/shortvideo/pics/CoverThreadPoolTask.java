/*
 * Runs on a pool thread to turn a local image file into a cover bitmap, decoded at reduced size
 * and optionally passed through a GPU filter, and hands the result to the callback. The filter
 * settings are static and shared by every task. setFilter writes them under sFilterLock, and run
 * copies them under the same lock, so each task uses the settings present at its copy step. The
 * url field doubles as the file path passed to the decoder.
 */
package com.obvadex.renren.android.shortvideo.pics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.meltavex.filter.gpuimage.FilterType;
import com.meltavex.filter.gpuimage.GPUImageNew;
import com.meltavex.filter.gpuimage.filter.ShortVideoFilter;

public class CoverThreadPoolTask extends ThreadPoolTask {
    private DiskLruCache mDiskLruCache;
    private BitmapCallback callback;
    private Context mContext;

    public CoverThreadPoolTask(String url, DiskLruCache diskCache, Context context, BitmapCallback callback) {
        super(url);
        this.mDiskLruCache = diskCache;
        this.callback = callback;
        this.mContext = context;
    }

    /**
     * Stays -1 until setFilter is first called.
     */
    private static int mVer = -1;
    private static FilterType mFilterType = FilterType.NORMAL;
    private static float mBorderOffset;
    private static final Object sFilterLock = new Object();

    public static void setFilter(FilterType filterType, int ver, float borderOffset){
        synchronized (sFilterLock) {
            mFilterType = filterType;
            mVer = ver;
            mBorderOffset = borderOffset;
        }
    }
    @Override
    public void run() {
        Bitmap bitmap = null;
        // The lowest priority keeps these background decodes from competing with foreground
        // threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

        //从disk缓存中读取
        if (mDiskLruCache != null) {
            // The shared cache object is the lock, so tasks using one cache read it one at a time.
            synchronized (mDiskLruCache) {
                bitmap = mDiskLruCache.get(url);
            }
        }

        /**
         * 从文件解码封面图片
         */
        try {
            // Every decode is delayed by 60 ms; an interrupt ends the task without decoding.
            Thread.sleep(60);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the owning pool can still see it.
            Thread.currentThread().interrupt();
            return;
        }
        Log.i("CoverThreadPoolTask", "bitmap from net, url = " + url);
        FilterType filterType;
        int ver;
        float borderOffset;
        // All three settings are copied together so a concurrent setFilter cannot mix old and new
        // values within one task.
        synchronized (sFilterLock) {
            filterType = mFilterType;
            ver = mVer;
            borderOffset = mBorderOffset;
        }
        if (filterType != FilterType.NORMAL) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 8 shrinks each side to about an eighth, e.g. 1920x1080 decodes to
            // about 240x135.
            options.inSampleSize = 8;
            Bitmap rawBitmap = BitmapFactory.decodeFile(url, options);
            // The class lock lets only one task apply a GPU filter at a time; each pass builds its
            // own GPUImageNew.
            synchronized (CoverThreadPoolTask.class) {
                GPUImageNew gpuImage = new GPUImageNew(RenrenApplication.getContext());
                gpuImage.setFilter(ShortVideoFilter.getGPTFilter(filterType, false, ver, borderOffset, mContext));
                // decodeFile returns null for a missing or unreadable file, and filtering is
                // skipped in that case.
                if (rawBitmap != null) {
                    bitmap = gpuImage.getBitmapWithFilterApplied(rawBitmap);
                }
            }
        }else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            Bitmap rawBitmap = BitmapFactory.decodeFile(url, options);
            bitmap = rawBitmap;
        }


        // The callback runs on this pool thread and can receive a null bitmap.
        if (callback != null) {
            callback.onReady(url, bitmap);
        }
    }
}
