package com.meltavex.library.gif;

import android.graphics.Bitmap;

import com.obvadex.renren.android.utils.JniUtil;

public class GifJni {
    static {
        // The decoder library is loaded from the standard path first. Only if that throws an
        // Exception or Error does it try libgif.so from the data directory, then from the native library
        // directory.
        try {
            System.loadLibrary("gif");
        } catch (Exception | UnsatisfiedLinkError e) {
            if (!JniUtil.jniLoadFromDataDir("libgif.so"))
                JniUtil.jniLoadFromNativeLibDir("libgif.so");
        }
    }

    public static native int openFile(String filename);

    public static native int openMem(byte[] buf, int offset, int len);

    public static native void close(int ft);

    public static native int width(int ft);

    public static native int height(int ft);

    public static native int frameDelay(int ft, int i);

    public static native int frameCount(int ft);

    public static native int frameCountPartial(int ft);

    public static native boolean decodeFrame(int ft, int i);

    public static native void write(int ft, Bitmap bmp, boolean lock, int ibmp, int off, int stride, int submargin, int
            margin, int x, int y, int scale);

}
