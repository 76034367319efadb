package com.baidu.music.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.baidu.utils.MD5Util;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap work of the image cache: decoding at a size, scaling/cropping, rounded corners, saving.
 */
public class ImageUtil {

    /**
     * Decodes the file and fits it to width x height (see {@link #revise(Bitmap, int, int, int, boolean, boolean, boolean)});
     * null when the file is missing or can't be decoded.
     */
    public static Bitmap revise(String filepath, int width, int height, int radius, boolean crop, boolean strech) {
        if (TextUtil.isEmpty(filepath) || !new File(filepath).isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);
            int sample = 1;
            if (width > 0 && height > 0) {
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
            if (bitmap == null) {
                return null;
            }
            Bitmap result = revise(bitmap, width, height, radius, crop, strech, true);
            if (result != bitmap) {
                bitmap.recycle();
            }
            return result;
        } catch (OutOfMemoryError e) {
            OutOfMemoryHandler.handle();
            return null;
        }
    }

    /**
     * Fits the bitmap to width x height: stretched to exactly that size when {@code strech}, else scaled
     * keeping its proportions, filling the box and cutting the overflow when {@code fitLongerSide}
     * (crop), or fitting inside it otherwise; then rounds the corners by {@code radius}. A size of 0
     * keeps the bitmap's size. Returns the same bitmap when nothing changes.
     */
    public static Bitmap revise(Bitmap bitmap, int width, int height, int radius, boolean fitLongerSide,
            boolean strech, boolean antialias) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int srcW = bitmap.getWidth();
        int srcH = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            width = srcW;
            height = srcH;
        }
        Rect src = new Rect(0, 0, srcW, srcH);
        int dstW = width;
        int dstH = height;
        if (!strech) {
            float scale = fitLongerSide ? Math.max((float) width / srcW, (float) height / srcH)
                    : Math.min((float) width / srcW, (float) height / srcH);
            if (fitLongerSide) {
                int cropW = Math.round(width / scale);
                int cropH = Math.round(height / scale);
                int left = (srcW - cropW) / 2;
                int top = (srcH - cropH) / 2;
                src.set(left, top, left + cropW, top + cropH);
            } else {
                dstW = Math.max(1, Math.round(srcW * scale));
                dstH = Math.max(1, Math.round(srcH * scale));
            }
        }
        if (dstW == srcW && dstH == srcH && src.width() == srcW && src.height() == srcH && radius <= 0) {
            return bitmap;
        }
        try {
            Bitmap out = Bitmap.createBitmap(dstW, dstH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint();
            paint.setAntiAlias(antialias);
            paint.setFilterBitmap(true);
            RectF dst = new RectF(0, 0, dstW, dstH);
            if (radius > 0) {
                canvas.drawRoundRect(dst, radius, radius, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            }
            canvas.drawBitmap(bitmap, src, dst, paint);
            return out;
        } catch (OutOfMemoryError e) {
            OutOfMemoryHandler.handle();
            return null;
        }
    }

    public static Bitmap copy(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        return bitmap.copy(config, false);
    }

    /** Saves the bitmap as JPEG of the given quality, or as PNG when {@code png}. */
    public static boolean writeToFile(Bitmap bitmap, String path, int quality, boolean png) {
        if (bitmap == null || bitmap.isRecycled() || TextUtil.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (IOException e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void clear(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** A file name for the cached copy of an image URL: the URL's MD5 (the postfix is added by the caller). */
    public static String getImageNameFromUrl(String url, String postfix) {
        return MD5Util.encode(url);
    }
}
