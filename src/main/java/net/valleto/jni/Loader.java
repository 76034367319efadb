package net.valleto.jni;

import android.util.Log;

/**
 * 加载 speex 编解码的本地库（只加载一次）
 */
public class Loader {

    private static boolean sLoaded;

    public static synchronized void init() {
        if (sLoaded) {
            return;
        }
        sLoaded = true;
        try {
            System.loadLibrary("speex");
        } catch (UnsatisfiedLinkError e) {
            // The next native call then throws UnsatisfiedLinkError.
            Log.e("Loader", "speex library not available: " + e.getMessage());
        }
    }
}
