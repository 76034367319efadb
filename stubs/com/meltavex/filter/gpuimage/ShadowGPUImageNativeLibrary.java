// Stand-in, at the host (Robolectric, registered in robolectric.properties), for the native filter
// libraries behind com.meltavex.filter.gpuimage.GPUImageNativeLibrary ("gpuimage-library-v7a",
// "Encrypt_Picture-v7a", "FaceAligment", "beauty-v7a", "filter-library"). The average brightness is
// worked out through Android's Bitmap; face alignment, beauty, acne removal, the eraser brush and the
// resource decryption are not here, so those calls answer the failure their callers check (a 0 model
// handle, no shape, no face found, a status that is not 1, -1) and leave the pixels and bytes as they
// were.
package com.meltavex.filter.gpuimage;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.meltavex.filter.gpuimage.GPUImageNativeLibrary", isInAndroidSdk = false)
public class ShadowGPUImageNativeLibrary {

    private static final int FAILED = -1;

    /** Mean luma (0.299 R + 0.587 G + 0.114 B) of the bitmap's pixels, 0..255. */
    @Implementation
    protected static float GetAvgBrightness(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] row = new int[width];
        double sum = 0;
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int pixel : row) {
                sum += 0.299 * ((pixel >> 16) & 0xff) + 0.587 * ((pixel >> 8) & 0xff) + 0.114 * (pixel & 0xff);
            }
        }
        return width * height == 0 ? 0f : (float) (sum / ((double) width * height));
    }

    /** No face model: the 0 handle. */
    @Implementation
    protected static long faInit(String calibratorModel, String boostingModel, String regressorModel) {
        return 0L;
    }

    @Implementation
    protected static void faRelease(long ptr) {
    }

    /** No landmarks: null, which the beauty filter checks before its automatic steps. */
    @Implementation
    protected static int[] faGetShape(long ptr, Bitmap bmIn) {
        return null;
    }

    /** No face found: the count stays 0 and the points are not written. */
    @Implementation
    protected static void faGetShape2(long ptr, Bitmap bmIn, int[] x, int[] y, int[] faceCount, float[] scores) {
        faceCount[0] = 0;
    }

    /** No face found: the count (FaceRgUtil passes it as skinRect) is 0 and nothing else is written. */
    @Implementation
    protected static int[] processMultiFaces3(long ptr, int[] bmIn, int width, int heigh, int faceNumber, int[] x, int[] y,
                                              int[] skinRect, int widthCk, float[] ckResult) {
        skinRect[0] = 0;
        return null;
    }

    /** Success is 1. */
    @Implementation
    protected static int GetFaceColorAndLight(Bitmap bitmap, int xLeft, int yLeft, int xRight, int yRight, int[] color, int[] light) {
        return FAILED;
    }

    /** Success is 1. */
    @Implementation
    protected static int GetHist(Bitmap bitmap, int dataLength, float ratio, float[] data) {
        return FAILED;
    }

    /** No beauty pass: the output bitmap is left as it was. */
    @Implementation
    protected static int faceFilter(Bitmap bmIn, Bitmap bmMask, int type) {
        return FAILED;
    }

    /** No acne removal: null, which the callers take as "keep the picture". */
    @Implementation
    protected static int[] RemoveDouAuto(Bitmap image, int[] mask, float relspeed) {
        return null;
    }

    @Implementation
    protected static int[] RemoveDouByUser(Bitmap image, int wid, int hei, float relspeed) {
        return null;
    }

    /** No eraser stroke: the mask is left as it was. */
    @Implementation
    protected static int EraserBrush(Bitmap image, Bitmap mask, int wid, int hei, int brushSize, int brMode, float relspeed, int operation) {
        return FAILED;
    }

    /** No decryption: the bytes are left as they were. */
    @Implementation
    protected static int DecryptFile(byte[] fileByteData, int len) {
        return FAILED;
    }
}
