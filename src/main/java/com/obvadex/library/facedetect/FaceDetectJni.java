package com.obvadex.library.facedetect;

import android.graphics.Bitmap;

import com.obvadex.renren.android.utils.JniUtil;

public class FaceDetectJni {
    static {
        // On a link error, try the data-directory copy, and the native library directory only if
        // that returns false.
        try {
            System.loadLibrary("facedetect");
        } catch (UnsatisfiedLinkError e) {
            if (!JniUtil.jniLoadFromDataDir("libfacedetect.so")) {
                JniUtil.jniLoadFromNativeLibDir("libfacedetect.so");
            }
        }
    }

    public static native int[] FacedetectInterface(Bitmap rgbBitmap);

    public static native boolean LoadFaceDetectPara(String modelPath);

    public static native void ReleaseFaceDetectPara();
}
