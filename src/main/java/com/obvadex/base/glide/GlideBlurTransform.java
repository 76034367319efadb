/*
 * Glide transformation that blurs a bitmap by running three horizontal-then-vertical box blurs,
 * which together approximate a Gaussian. The radius is its only setting and feeds equals, hashCode
 * and the disk cache key, so Glide keeps one cached result per radius.
 */
package com.obvadex.base.glide;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 高斯模糊变换（盒式模糊三次近似）
 */
public class GlideBlurTransform extends BitmapTransformation {

    private static final String ID = "com.obvadex.base.glide.GlideBlurTransform";

    private final int radius;

    public GlideBlurTransform(int radius, Context context) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        int[] pixels = new int[w * h];
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each pass uses a third of the requested radius, at least 1: radius 25 gives r = 8, a
        // 17-pixel window, and radius 2 still gives r = 1.
        int r = Math.max(1, radius / 3);
        int[] tmp = new int[w * h];
        // Each pass blurs rows from pixels into tmp, then columns from tmp back into pixels, so
        // pixels holds the result after the loop.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, true);
            boxBlur(tmp, pixels, w, h, r, false);
        }
        // The output keeps the source width and height and is taken from the pool as ARGB_8888.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int outer = horizontal ? h : w;
        int inner = horizontal ? w : h;
        for (int o = 0; o < outer; o++) {
            for (int i = 0; i < inner; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clamped at the edges and divided by its real count n, so edge
                // pixels average fewer samples: with r = 1 the first pixel averages 2 and an inner
                // one 3.
                for (int k = Math.max(0, i - r); k <= Math.min(inner - 1, i + r); k++) {
                    int p = horizontal ? src[o * w + k] : src[k * w + o];
                    // The unsigned shift keeps alpha in 0 to 255; each channel is averaged on its
                    // own, then packed back.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? o * w + i : i * w + o;
                dst[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideBlurTransform && ((GlideBlurTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the id string plus radius in UTF-8, matching hashCode, so different radii
        // give different cache keys.
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }
}
