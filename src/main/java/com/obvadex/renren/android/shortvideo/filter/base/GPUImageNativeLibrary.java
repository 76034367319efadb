/*
 * Native conversions from a YUV byte frame to packed int pixels. They come from the
 * "filter-library" native library, loaded when the class is first initialized.
 */
package com.obvadex.renren.android.shortvideo.filter.base;

public class GPUImageNativeLibrary {
    public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);

    public static native void YUVtoARBG(byte[] yuv, int width, int height, int[] out);

    static {
        System.loadLibrary("filter-library");
    }
}
