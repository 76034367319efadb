package com.obvadex.renren.android.img.recycling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;

/**
 * The ImageView that the recycling image loader fills. A local resource shown through
 * {@link #setImageResource(LoadOptions, int)} is decoded once and shared through the loader's
 * memory cache.
 */
public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows a drawable resource through the loader's cache, decoded with the options' size. */
    public void setImageResource(LoadOptions options, int resId) {
        RecyclingImageLoader.loadLocalResSync(this, resId, options);
    }
}
