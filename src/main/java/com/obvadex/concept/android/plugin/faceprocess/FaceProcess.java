/*
 * Loads the diyemotion-v7a native library when the class is first initialized and declares native
 * methods that take pixel arrays, bitmaps and file paths. The constants give two quality values
 * (90, 60) and two color values (256, 128) matching the qulatity and color parameters.
 */
package com.obvadex.concept.android.plugin.faceprocess;

import android.graphics.Bitmap;

public class FaceProcess {

    public final static int QULATITY = 90;
    public final static int LOW_QULATITY = 60;
    public final static int COLOR = 256;
    public final static int LOW_COLOR = 128;

    static {
        // Runs once on first use of the class; if the library cannot be loaded, class
        // initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("diyemotion-v7a");
    }
    public native int FaceProcessing(int[] data,  String filespath, int color, int qulatity, int multi_frame, int Index, String Face_extend, String Extend, String aarPath);
    public static native void InitData(int mCaretMode, String caretfile, String mosaicfile, String domefile, String effectfile);
    public static native int BitmapProcess(Bitmap bitmap);
    public static native int InitGif(String file, int width, int height, int qulatity, int color, int time);
    public static native int Addframe(int[] data, int index);
    public static native void Close();
    public static native void TransBitmap(String first_video, Bitmap bg);
    public static native void ReleaseMem();
}
