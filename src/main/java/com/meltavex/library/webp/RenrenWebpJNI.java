package com.meltavex.library.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class RenrenWebpJNI {
     private static final String TAG = "RenrenWebpJNI";

    static {
        // Every native method below needs this library, and it loads when the class initialises.
        System.loadLibrary("rrwebp");
    }

    /**
     * 目前只检查文件的开头数据，判断是否是 webp 格式的图片
     * @param webpFile 要检查的文件
     */
    public static boolean isWebpFile(File webpFile){

        if((webpFile == null) || !webpFile.exists()){
            return false;
        }

        // Checks the RIFF container header. "RIFF" is at bytes 0-3, bytes 4-7 hold the size and
        // are skipped, and "WEBPVP8" is at bytes 8-14. Leaving out the eighth character accepts
        // VP8, VP8L and VP8X chunks.
        byte[] headerData = readFileToData(webpFile, 15);
        if(null == headerData || headerData.length < 15){
            return false;
        }

        byte[] riff = new byte[4];
        byte[] stringWebp = new byte[7];
        System.arraycopy(headerData, 0, riff, 0, 4);
        System.arraycopy(headerData, 8, stringWebp, 0, 7);

        String riffStr = new String(riff);
        String webpStr = new String(stringWebp);

        if(("RIFF".equals(riffStr)) && ("WEBPVP8".equals(webpStr))){
            return true;
        } else{
            return false;
        }

    }


    /**
     * 对一个 webp 图片文件进行 decode 得到 bitmap.
     *
     * @param webpFile     要解码的文件
     * @param opts         BitmapFactory 专门属性
     * @param outPaddingRc 裁剪区域
     */
    public static Bitmap decodeFileToBitmap(File webpFile, BitmapFactory.Options opts, Rect outPaddingRc) {

        if (webpFile == null || !webpFile.exists()) {
            return null;
        }

        byte[] fileData = readFileToData(webpFile, -1);
        if (null == fileData) {
            return null;
        }

        // With no options and no crop, the plain full-size decode path is used.
        if ((null == opts) && (null == outPaddingRc)) {
            return decodeToBitmap(fileData);
        }

        int[] ret = new int[1];
        int[] width = new int[1];
        int[] height = new int[1];


        ret[0] = WebPGetInfo(fileData, fileData.length, width, height);
        // WebPGetInfo returns 1 on success.
        if (1 != ret[0]) {
            Log.e(TAG, "WebPGetInfo() return failed");
            return null;
        }

        if (opts != null) {
            opts.outWidth = width[0];
            opts.outHeight = height[0];
        }

        boolean useScaling = false;
        int scaledWidth = width[0];
        int scaledHeight = height[0];

        if (opts != null) {
            // As with BitmapFactory, a bounds-only request gets its size through opts.outWidth and
            // opts.outHeight and returns no bitmap.
            if(opts.inJustDecodeBounds){
                return null;
            }
            // An inSampleSize below 1 counts as 1. For example, 1000x600 with a sample size of 4
            // scales to 250x150 by integer division.
            int sampleSize = Math.max(1, opts.inSampleSize);
            if (sampleSize > 1) {
                useScaling = true;
                scaledWidth = opts.outWidth / sampleSize;
                scaledHeight = opts.outHeight / sampleSize;
            }
        }

        boolean useCropping = false;
        int startX = 0;
        int startY = 0;
        int WebpWidth = 0;
        int WebpHeight = 0;
        if (outPaddingRc != null) {
            useCropping = true;
            startX = outPaddingRc.left;
            startY = outPaddingRc.top;
            WebpWidth = outPaddingRc.width();
            WebpHeight = outPaddingRc.height();
        }

        byte[] decodeRgb = WebPAdvancedDecodeRGB(fileData, fileData.length, width, height,
                useCropping, startX, startY, WebpWidth, WebpHeight,
                useScaling, scaledWidth, scaledHeight);
        if (decodeRgb == null) {
            return null;
        }

        // The decoder returns three bytes per pixel, so 30 bytes make 10 pixels.
        int[] day = new int[decodeRgb.length / 3];
        // alpha 恒定为不透明
        int alpha = (255 & 0xFF) << 24;
        for (int i = 0; i < day.length; i++) {
            int r = (decodeRgb[i * 3] & 0xFF) << 16;
            int g = (decodeRgb[i * 3 + 1] & 0xFF) << 8;
            int b = (decodeRgb[i * 3 + 2] & 0xFF);
            // The channels occupy separate bits, so adding them works like OR. The alpha
            // 0xFF000000 wraps to a negative int, and the result is still correct.
            int re = r + g + b + alpha;
            day[i] = re;
        }

        // Cropping happens before scaling, so the output size is the scaled size, else the crop size.
        int outWidth = useScaling ? scaledWidth : (useCropping ? WebpWidth : width[0]);
        int outHeight = useScaling ? scaledHeight : (useCropping ? WebpHeight : height[0]);
        // createBitmap needs at least outWidth * outHeight entries in the pixel array.
        return Bitmap.createBitmap(day, outWidth, outHeight, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap decodeToBitmap(byte[] webpData){
        if(null == webpData){
            return null;
        }

        int[] width = new int[1];
        int[] height = new int[1];
        byte[] decodeRgb = WebPAdvancedDecodeRGB(webpData, webpData.length, width, height, false, 0,0,0,0,false,0,0);
        if(null == decodeRgb){
            return null;
        }

        int[] argb = new int[decodeRgb.length / 3];
        // alpha 恒定为不透明
        int alpha = (255 & 0xFF) << 24;
        for (int i = 0; i < argb.length; i++) {
            int r = (decodeRgb[i * 3] & 0xFF) << 16;
            int g = (decodeRgb[i * 3 + 1] & 0xFF) << 8;
            int b = (decodeRgb[i * 3 + 2] & 0xFF);
            int re = r + g + b + alpha;
            argb[i] = re;
        }

        return Bitmap.createBitmap(argb, width[0], height[0], Bitmap.Config.ARGB_8888);
    }

    /**
     * A length of 0 or less reads the whole file, sized by available(). A positive length
     * allocates exactly that many bytes. The result is null only if opening the file fails before
     * the buffer is allocated.
     */
    private static byte[] readFileToData(File readFile, int length) {
        FileInputStream fis = null;
        byte[] readBuf = null;
        try {
            fis = new FileInputStream(readFile);
            int fTotal = fis.available();
            if(length <= 0){
                readBuf = new byte[fTotal];
            }else{
                readBuf = new byte[length];
            }
            // This is a single read call, and any bytes it does not fill stay zero.
            fis.read(readBuf);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return readBuf;
    }

    /**
     * @param oriWebpData 原始的图片数据，即整个 webp 文件的所有数据
     * @param sizeofdata 原始的图片数据的长度
     * @param width 存储原始图片的宽度
     * @param height 存储原始图片的高度
     * @return RGB 格式，一个像素用连续的三个 byte 数组存储，比如 bytes[0],bytes[1],bytes[2] 组合成一个像素点的 rgb 值
     * 每个值的范围都是 0 到 255
     */
    public native static byte[] WebPDecodeRGB(byte[] oriWebpData, long sizeofdata, int[] width, int[] height);

    /**
     *
     * @param oriWebpData 原始的图片数据，即整个 webp 文件的所有数据
     * @param sizeofdata 原始的图片数据的长度
     * @param width 存储原始图片的宽度
     * @param height 存储原始图片的高度
     * @return RGBA 格式，一个像素用连续的四个 byte 数组存
     */
    public native static byte[] WebPDecodeRGBA(byte[] oriWebpData, long sizeofdata, int[] width, int[] height);

    /**
     *
     * @param oriWebpData 原始的图片数据，即整个 webp 文件的所有数据。不带 bitmap header
     * @param sizeofdata 原始的图片数据的长度。
     * @param originalWidth 存储原始图片的宽度
     * @param originalHeight 存储原始图片的高度
     * @param useCropping 是否需要进行裁剪
     * @param cropOffsetX 裁剪偏移
     * @param cropOffsetY 裁剪偏移
     * @param cropWidth 裁剪之后图片的宽度
     * @param cropHeight 裁剪之后图片的高度
     * @param useScaling 是否需要缩放
     * @param scaleWidth 缩放之后的宽度
     * @param scaleHeight 缩放之后的高度
     * @return RGB 格式，一个像素用连续的三个 byte 数组存储，比如 bytes[0],bytes[1],bytes[2] 组合成一个像素点的 rgb 值
     * 每个值的范围都是 0 到 255
     */
    public native static byte[] WebPAdvancedDecodeRGB(byte[] oriWebpData, long sizeofdata,
                                                      int[] originalWidth, int[] originalHeight,
                                                      boolean useCropping, int cropOffsetX, int cropOffsetY, int cropWidth, int cropHeight,
                                                      boolean useScaling, int scaleWidth, int scaleHeight);

    /**
     *
     * @param oriWebpData 原始的图片数据，即整个 webp 文件的所有数据
     * @param sizeofdata 原始的图片数据的长度
     * @param width 存储原始图片的宽度
     * @param height 存储原始图片的高度
     * @return 1 表示成功
     */
    public native static int WebPGetInfo(byte[] oriWebpData, long sizeofdata, int[] width, int[] height);
}
