package com.obvadex.renren.android.feed.view;

import android.graphics.Outline;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips a view to a rounded rectangle of the given corner radius (px). Use with
 * setClipToOutline(true). One shared provider per radius.
 */
public class ClipOutLineProvider extends ViewOutlineProvider {

    private static final SparseArray<ClipOutLineProvider> sProviders = new SparseArray<>();

    private final int mRadius;

    private ClipOutLineProvider(int radius) {
        mRadius = radius;
    }

    public static synchronized ClipOutLineProvider getInstance(int radius) {
        ClipOutLineProvider provider = sProviders.get(radius);
        if (provider == null) {
            provider = new ClipOutLineProvider(radius);
            sProviders.put(radius, provider);
        }
        return provider;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
    }
}
