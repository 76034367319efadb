/*
 * Loads the compress-library-v7a native library when the class is first used, and exposes one
 * native compression call that takes three bitmaps.
 */
package com.obvadex.library.intellcompress;

import android.graphics.Bitmap;

public class NativeCompress {
    static {
        System.loadLibrary("compress-library-v7a");
    }

    public static native int IntelligentCompress(Bitmap yuvBitmap, Bitmap rgbBitmap, Bitmap bitmap, int globalcompressquality, int targetheight);
}
