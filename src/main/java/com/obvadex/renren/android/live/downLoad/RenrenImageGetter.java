/*
 * Serves Html image lookups by running an ImageDownloadTask on the supplied pool and waiting a
 * bounded time for its Drawable. A null or shut-down pool, interruption, task failure or timeout
 * all give null.
 */
package com.obvadex.renren.android.live.downLoad;

import android.graphics.drawable.Drawable;
import android.text.Html;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RenrenImageGetter implements Html.ImageGetter{

    public ExecutorService mPool;

    public RenrenImageGetter(ExecutorService pool){
        mPool = pool;
    }
    @Override
    public Drawable getDrawable(String s) {
        ImageDownloadTask task = new ImageDownloadTask(s);
        Drawable drawable = null;
        if (mPool != null && !mPool.isShutdown()) {
            Future<Drawable> future = mPool.submit(task);
            try {
                // Blocks the calling thread for at most 300 ms. On timeout the task is not
                // cancelled, so it keeps running in the pool and its result is discarded.
                drawable = future.get(300,TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }
}
