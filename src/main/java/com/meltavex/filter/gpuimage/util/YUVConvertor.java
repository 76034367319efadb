/*
 * Holds one shared set of YUV 4:2:0 frame sizes and reusable output buffers, and passes crop,
 * resize and RGBA conversion to native code. A caller first runs an initResizeYUV overload to
 * record source, crop and destination sizes and allocate the buffers. After that, cropYUV cuts a
 * source frame down to the crop size and resizeYUV scales a crop-sized frame to the destination
 * size. Each call returns the same shared array, so the next call overwrites its contents.
 */
package com.meltavex.filter.gpuimage.util;

import android.util.Log;

import com.meltavex.filter.gpuimage.GPUImageNativeLibrary;

public class YUVConvertor {

    private static final String TAG = YUVConvertor.class.getSimpleName();

    static {
        System.loadLibrary("yuv");
    }

    private int cropHeight;
    private int destHeight;
    private int srcHeight;
    private int cropWidth;
    private int destWidth;
    private int srcWidth;

    public boolean YUVResizeInited;

    public int orginalWidth;

    public int orginalheight;

    public boolean isYUVResizeInited() {
        return YUVResizeInited;
    }

    public void setYUVResizeInited(boolean yUVResizeInited) {
        YUVResizeInited = yUVResizeInited;
    }

    private byte[] data = null;

    byte[] dataTemp;

    private static volatile YUVConvertor yuvConvertor;

    YUVConvertor() {

    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the lock ensures only one is created.
     */
    public static YUVConvertor getInstance() {
        if (yuvConvertor == null) {
            synchronized (YUVConvertor.class) {
                if (yuvConvertor == null) {
                    yuvConvertor = new YUVConvertor();
                }
            }
        }
        return yuvConvertor;
    }

    /**
     * Crop size is set equal to source size, so cropYUV later returns its input unchanged;
     * dataTemp is left as it was.
     */
    public int initResizeYUV(int srcWidth, int srcHeight, int destWidth, int destHeight) {
        this.destWidth = destWidth;
        this.destHeight = destHeight;
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.cropWidth = this.srcWidth;
        this.cropHeight = this.srcHeight;

        // A 4:2:0 frame has a full-size luma plane plus two quarter-size chroma planes, so it
        // takes 1.5 bytes per pixel; 640x480 gives 460800 bytes.
        data = new byte[this.destWidth * this.destHeight * 3 / 2];
        return 1;
    }

    public int initResizeYUV(int srcWidth, int srcHeight, int destWidth, int destHeight, int cropWidth,
                             int cropHeight) {
        Log.v(TAG, "initResizeYUV" + srcWidth + "==srcWidth srcHeight==" + srcHeight);
        Log.v(TAG, "initResizeYUV" + destWidth + "==destWidth destHeight==" + destHeight);
        Log.v(TAG, "initResizeYUV" + cropWidth + "==cropWidth cropHeight==" + cropHeight);
        this.destWidth = destWidth;
        this.destHeight = destHeight;
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;

        this.orginalheight = srcHeight;
        this.orginalWidth = srcWidth;

        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        data = new byte[this.destWidth * this.destHeight * 3 / 2];

        dataTemp = new byte[(this.cropWidth * this.cropHeight * 3) >> 1];
        return 1;
    }

    public byte[] resizeYUV(byte[] _yuv_420_888) {
        Log.v(TAG, "resizeYUV begin");
        // The source size here is the crop size, so frames passed in must already be cropped; when
        // no scaling is needed, the caller's own array is returned.
        if (cropWidth == destWidth && cropHeight == destHeight) {
            return _yuv_420_888;
        }
        // Locks on the output buffer, which stays null until an initResizeYUV overload has run, so
        // an initializer must be called first.
        synchronized (data) {
            nativeResizeYUV(_yuv_420_888, cropWidth, cropHeight, data, destWidth, destHeight);
        }
        Log.v(TAG, "resizeYUV end");
        return data;
    }

    public byte[] cropYUV(byte[] _yuv_420_888) {
        if (cropWidth == srcWidth && cropHeight == srcHeight) {
            return _yuv_420_888;
        }
        // Covers the four-argument initializer, which does not allocate this buffer.
        if (dataTemp == null) {
            dataTemp = new byte[this.cropWidth * this.cropHeight * 3 / 2];
        }
        Log.v(TAG, "cropYUV begin");
        synchronized (dataTemp) {
            nativeCropYUV(_yuv_420_888, srcWidth, srcHeight, dataTemp, cropWidth, cropHeight);
        }
        Log.v(TAG, "cropYUV end");
        return dataTemp;
    }

    private native void nativeResizeYUV(byte[] yuv_nv21_destination, int width_src, int height_src,
                                        byte[] yuv_nv21_destination_centercrop, int width_dest, int height_dest);

    private native void nativeCropYUV(byte[] yuv_nv21_destination, int width_src, int height_src,
                                      byte[] yuv_nv21_destination_centercrop, int width_dest, int height_dest);


    /**
     * Takes the same lock as resizeYUV, so conversion and resizing never run at once; an
     * initializer must have run first.
     */
    public void YUVnv21toRGBA(byte[] data, int width, int height, int[] output) {
        synchronized (this.data) {
            GPUImageNativeLibrary.YUV2RGBA2(data, width, height, output);
        }
    }

    private native void nativeYUV2RGBA(byte[] data, int width, int height, int[] output);

}
