/*
 * Decodes an image file into a Bitmap whose longer side is at most MAX_SIDE pixels, turned upright
 * from its EXIF orientation. compress() runs decode() on a new thread for each call, and decode()
 * gets the angle from readDegrees(). The bitmap, or the failing path, is posted to the listener on
 * the main thread.
 */
package com.obvadex.renren.android.lib.base.utils.yase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * 图片压缩加载：在后台按不超过 MAX_SIDE 的边长采样解码，按 EXIF 方向摆正，结果回调到主线程
 */
public class YaSe {

    private static final int MAX_SIDE = 1920;
    /**
     * Bound to the main looper, so the object can be created on any thread and callbacks may still
     * touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void compress(final String path, final OnCompressListener listener) {
        new Thread(() -> {
            Bitmap bitmap = decode(path);
            // A null path, an unreadable file and a failed decode all end here, and the listener
            // gets the original path back.
            if (bitmap == null) {
                mHandler.post(() -> listener.onFailure(path));
            } else {
                final Bitmap result = bitmap;
                mHandler.post(() -> listener.onSuccess(result));
            }
        }, "YaSe").start();
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample until the longer side fits. For 4000x3000, 4000/1 and 4000/2=2000
        // exceed 1920 but 4000/4=1000 does not, so sample is 4 and the result is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = readDegrees(path);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the same object when nothing changes, and recycling it then
        // would free the result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static int readDegrees(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations count; mirrored or transposed values, like an
            // unreadable file, give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public interface OnCompressListener {
        void onSuccess(Bitmap bitmap);

        void onFailure(String path);
    }
}
