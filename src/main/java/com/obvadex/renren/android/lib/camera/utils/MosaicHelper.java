/*
 * Builds two same-size copies of a bitmap for reveal-by-path use: a blocky mosaic by shrinking and
 * re-enlarging without filtering, and a soft blur by shrinking with filtering and stretching back
 * through a filtered paint.
 */
package com.obvadex.renren.android.lib.camera.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 生成与原图同尺寸的马赛克图（方格）和模糊图，供涂抹时按路径显示
 */
public class MosaicHelper {

    /**
     * 方格边长占短边的比例
     */
    private static final int MOSAIC_BLOCKS = 40;
    /**
     * 模糊时缩小的倍数
     */
    private static final int BLUR_SCALE = 8;

    /**
     * 马赛克：缩小到每格一个像素再放大（不插值）
     */
    public static Bitmap getMosaic(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        // Block size in pixels, at least 1. For example, 1080×720 gives 720 / 40 = 18, so the
        // small copy is 60×40.
        int block = Math.max(1, Math.min(w, h) / MOSAIC_BLOCKS);
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, w / block), Math.max(1, h / block), false);
        Bitmap result = Bitmap.createScaledBitmap(small, w, h, false);
        // createScaledBitmap may hand back its input when the size already matches, so the small
        // copy is recycled only when it is a separate bitmap.
        if (small != result) {
            small.recycle();
        }
        return result;
    }

    /**
     * 模糊：缩小后平滑放大
     */
    public static Bitmap getBlur(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, w / BLUR_SCALE), Math.max(1, h / BLUR_SCALE), true);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(small, null, new Rect(0, 0, w, h), paint);
        small.recycle();
        return result;
    }
}
