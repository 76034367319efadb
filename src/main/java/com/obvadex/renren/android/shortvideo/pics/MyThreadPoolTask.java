package com.obvadex.renren.android.shortvideo.pics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;

/**
 * Loads one frame picture of the cut strip: from the disk cache when it is there, else decoded
 * (at an eighth of its size) from its file; the result goes to the callback.
 */
public class MyThreadPoolTask extends ThreadPoolTask {

    private final DiskLruCache mDiskLruCache;
    private final BitmapCallback mCallback;

    public MyThreadPoolTask(String url, DiskLruCache diskCache, BitmapCallback callback) {
        super(url);
        mDiskLruCache = diskCache;
        mCallback = callback;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        Bitmap bitmap = null;
        if (mDiskLruCache != null) {
            synchronized (mDiskLruCache) {
                bitmap = mDiskLruCache.get(url);
            }
        }
        if (bitmap == null && url != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            bitmap = BitmapFactory.decodeFile(url, options);
        }
        if (mCallback != null) {
            mCallback.onReady(url, bitmap);
        }
    }
}
