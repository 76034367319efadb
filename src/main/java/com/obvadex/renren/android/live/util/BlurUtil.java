/*
 * Loads a picture from a URL with Glide, or draws a view into a bitmap, then shrinks the result by
 * SCALE and runs a horizontal and a vertical box-blur pass over its pixels before showing it.
 * blurForTvLive only forwards to blurForComing, and the one piece of shared state is the context
 * used for Glide and resources.
 */
package com.obvadex.renren.android.live.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Blurred backgrounds: a picture loaded from a URL (a head image behind a room's floating layer)
 * or a snapshot of a view (the visitor list behind the permission layer), shrunk and box-blurred.
 */
public class BlurUtil {

    /**
     * Each side is divided by 8, so 800x480 becomes 100x60; the Math.max(1, ...) in blur keeps a
     * very small source at least one pixel wide and high.
     */
    private static final int SCALE = 8;
    /**
     * Each pass averages up to 13 pixels, the pixel itself and 6 on each side.
     */
    private static final int RADIUS = 6;

    private final Context mContext;

    public BlurUtil(Context context) {
        mContext = context;
    }

    /** Shows the blurred picture of url in target. */
    public void blurForComing(String url, final ImageView target) {
        if (TextUtils.isEmpty(url) || target == null) {
            return;
        }
        // The bitmap arrives asynchronously, so the target is only filled and made visible once
        // loading succeeds.
        Glide.with(mContext).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                target.setImageBitmap(blur(resource));
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    public void blurForTvLive(String url, ImageView target) {
        blurForComing(url, target);
    }

    /** Sets a blurred snapshot of content as the background of layer. */
    public void blurForVisitors(View layer, View content) {
        // A view that has not been laid out yet has zero width or height, and a zero-sized bitmap
        // cannot be created, so nothing is done then.
        if (layer == null || content == null || content.getWidth() <= 0 || content.getHeight() <= 0) {
            return;
        }
        Bitmap snapshot = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(snapshot));
        layer.setBackground(new BitmapDrawable(mContext.getResources(), blur(snapshot)));
    }

    private static Bitmap blur(Bitmap source) {
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // Two one-dimensional passes, rows first and then columns, give a square blur at far less
        // cost than averaging whole squares.
        boxBlur(pixels, w, h, true);
        boxBlur(pixels, w, h, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxBlur(int[] pixels, int w, int h, boolean horizontal) {
        // Reading from a copy means each average uses the pass's unblurred input rather than
        // neighbours already written in this pass.
        int[] copy = pixels.clone();
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges; for i = 2 in a line of 100, k runs from 0 to
                // 8, so n = 9.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int p = copy[horizontal ? line * w + k : k * w + line];
                    // The unsigned shift keeps alpha from turning negative when its top bit is
                    // set.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each channel average stays within 0..255, so the shifted values never overlap
                // when they are ORed back together.
                pixels[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
