/*
 * Loads bundled filter images and streams from /assets/filter/ through the context's class
 * resources rather than the AssetManager.
 */
package com.meltavex.filter.gpuimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class ImageLoader {
    /**
     * The stream is closed after decoding, and any exception gives null.
     */
    public static Bitmap load(Context context, String fileName) {
        try {
            Class ss = context.getClass();
            try (InputStream in = ss.getResourceAsStream("/assets/filter/" + fileName)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The caller owns the returned stream and must close it; the result is null when no such
     * resource exists.
     */
    public static InputStream loadStream(Context context, String fileName) {
        Class ss = context.getClass();
        return ss.getResourceAsStream("/assets/filter/" + fileName);

    }
}
