/*
 * Image loading contract: show an image described by options, reset a view to a default drawable,
 * free memory, and pause or resume loading.
 */
package com.obvadex.base.glide;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * 图片加载策略
 */
public interface IImageLoaderstrategy {

    void showImage(ImageLoaderOptions options);

    void hideImage(View view, int defaultDrawable);

    void cleanMemory(Context context);

    void pause(Context context);

    void pause(Fragment fragment);

    void resume(Context context);

    void resume(Fragment fragment);
}
