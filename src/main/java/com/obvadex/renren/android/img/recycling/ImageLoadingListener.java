/*
 * Callback contract for one image load: it reports the start, a failure with its reason and the
 * completion with the drawable. Completion also says whether the result was delivered at once
 * rather than after an asynchronous load. Cancellation and optional progress are reported too.
 */
package com.obvadex.renren.android.img.recycling;

import android.graphics.drawable.Drawable;

import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;

public interface ImageLoadingListener {
    
    int INTERVAL_PROGRESS = 10;
    int progressInterval = 10;

    void onLoadingStarted(String imageUri, RecyclingImageView imageView, LoadOptions options);

    void onLoadingFailed(String imageUri, RecyclingImageView imageView, LoadOptions options, FailReason failReason);

    void onLoadingComplete(String imageUri, RecyclingImageView imageView, LoadOptions options,  Drawable drawable, boolean isImmediately);

    void onLoadingCancelled(String imageUri, RecyclingImageView imageView, LoadOptions options);
    
    void onLoadingProgress(int currentSize, int totalSize);
    
    /**
     * Whether need progress
     */
    boolean onNeedProgress();
    
}
