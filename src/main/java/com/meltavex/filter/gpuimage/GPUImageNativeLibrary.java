/*
 * Declares static native methods whose bodies are in the libraries loaded by the static block, so
 * Java only passes arrays, bitmaps, paths and handles across the boundary. Several calls work on a
 * long handle returned by one call and passed back to others, so that handle has to come from the
 * matching init call and is not meant for use after its release call.
 */
package com.meltavex.filter.gpuimage;

import android.graphics.Bitmap;

public class GPUImageNativeLibrary {

    static {
        // Runs once when the class is first initialised, before any native method can be called.
        // If a library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the
        // class cannot be initialised. The names are bare, so the platform maps each one to its
        // lib<name>.so file.
        System.loadLibrary("gpuimage-library-v7a");
        System.loadLibrary("Encrypt_Picture-v7a");
        System.loadLibrary("FaceAligment");
        System.loadLibrary("beauty-v7a");
        System.loadLibrary("filter-library");
    }


    public static native void YUV2RGBA2(byte[] yuv, int width, int height, int[] pixels);

    public static native void YUVtoARBG(byte[] yuv, int width, int height, int[] pixels);

    public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] pixels);

    public static native int GetFaceColorAndLight(Bitmap bitmap, int xLeft, int yLeft, int xRight, int yRight, int[] color, int[] light);

    public static native int GetHist(Bitmap bitmap,int dataLength, float ratio,float[] data);

    public static native float GetAvgBrightness(Bitmap bitmap);

    public static native int GetResPngBitmap(String fileName,int WidthSize,int HeightSize,Bitmap bitmap);

    public static native int EraserBrush(Bitmap image,Bitmap mask,int wid, int hei,int brushSize,int brMode, float relspeed, int operation);
    public static native int[] RemoveDouAuto(Bitmap image,int[] mask,float relspeed);
    public static native int[] RemoveDouByUser(Bitmap image,int wid, int hei,float relspeed);

    public static native void GetGif();

    /**
     * Returns a handle built from three model file paths. faGetShape, faGetShape2 and faRelease
     * take it back as ptr, and faRelease ends its use.
     */
    public static native long faInit(String calibrator_model,String boosting_model,String regressor_model);
    public static native void faGetShape2(long ptr, Bitmap bm_in, int[] x , int[] y , int[] face_count, float scores[]);
    public static native void faRelease(long ptr);
    public static native int[] faGetShape(long ptr, Bitmap bm_in);
    public static native void gg(float[] values, float first, float second);
    public static native int faceFilter(Bitmap bm_in, Bitmap bm_mask, int type);
    public static native int DecryptFile(byte[] fileByteData,int len);



    /**
     * Returns an encoder handle that gifAddImage feeds one frame at a time and that gifRelease
     * ends.
     */
    public static native long gifInit(String filePath, int width, int height, int fps);
    public static native void gifAddImage(long hGifEncoder, byte[] pixels);
    public static native void gifRelease(long hGifEncoder);

    public static native int BitmapProcess( Bitmap bitmapIn);

    /**
     * Like the face calls, these take a long ptr handle as their first argument rather than
     * holding native state in Java.
     */
    public static native int[] process(long ptr, int[] bm_in, int width, int heigh);

    public static native int[] process1(long ptr, int[] bm_in, int width, int heigh, int face_number, int x[], int y[]);

    public static native int[] processMultiFaces(long ptr, int[] bm_in, int width, int heigh, int face_number, int x[], int y[],int[] skinRect,int widthCk,float[] ckResult);
    public static native int[] processMultiFaces2(long ptr, int[] bm_in, int width, int heigh, int face_number, int x[], int y[],int[] skinRect,int widthCk,float[] ckResult);
    public static native int[] processMultiFaces3(long ptr, int[] bm_in, int width, int heigh, int face_number, int x[], int y[],int[] skinRect,int widthCk,float[] ckResult);

}
