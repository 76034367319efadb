/*
 * Loads an image passed in an Intent, either as a bitmap extra or as a content Uri, and looks for
 * a one-dimensional, QR or Data Matrix barcode in it on a background thread. run calls getBitmap
 * and then the static decode, which answers the caller's Handler with R.id.return_scan_result
 * carrying the Result, or with R.id.decode_failed. The MultiFormatReader lives in a static field
 * shared by every instance and by direct callers of decode: the constructor replaces it, and
 * decode creates it only when none exists yet. rgb2YCbCr420 is a separate static helper that turns
 * packed RGB pixels into a full Y plane followed by interleaved chroma bytes.
 */
package com.obvadex.renren.android.barcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * 解析本地图片线程
 */
public class DecodeLocalImageThread extends Thread {
    private Handler mHandler;
    private Intent mIntent;
    /**
     * Set from the "needHideTools" extra in getBitmap; when true, the loaded bitmap is scaled to a
     * maxSide square.
     */
    private boolean isNeedResize = false;
    private static MultiFormatReader mMultiFormatReader;

    public DecodeLocalImageThread(Handler handler, Intent intent) {
        this.mHandler = handler;
        this.mIntent = intent;
        // Limits decoding to one-dimensional, QR and Data Matrix formats; decode repeats the same
        // setup for callers that never construct a thread.
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(3);
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        // The field is static, so each new instance replaces the reader that earlier instances and
        // decode use.
        this.mMultiFormatReader = new MultiFormatReader();
        this.mMultiFormatReader.setHints(hints);
    }

    @Override
    public void run() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            Log.d("wyyscan", "bitmap != null");
            decode(bitmap, mHandler);
        } else {
            Log.d("wyyscan", "bitmap == null");
            Message message = Message.obtain(mHandler, R.id.decode_failed);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Prefers a Parcelable "data" extra and falls back to the Intent's data Uri; returns null when
     * neither gives an image or loading fails.
     */
    private Bitmap getBitmap() {
        Log.d("wyyscan", "DecodeLocalImageThread.getBitmap");
        int maxSide = 360;
        Bitmap bitmap = (Bitmap) mIntent.getExtras().getParcelable("data");
        this.isNeedResize = mIntent.getExtras().getBoolean("needHideTools", false);
        // Two specific device models get a smaller side of 255 instead of 360.
        if ("MEIZU MX".equals(Build.MODEL) || "M9".equals(Build.MODEL)) {
            maxSide = 255;
        }
        if (bitmap != null) {
            Log.d("wyyscan", "DecodeLocalImageThread.getBitmap bitmap != null");
            if (isNeedResize) {
                // Width and height are forced to maxSide without keeping the aspect ratio, so a
                // 720x1280 image becomes 360x360.
                bitmap = Bitmap.createScaledBitmap(bitmap, maxSide, maxSide, false);
            }
        } else {
            Uri uri = mIntent.getData();
            if (uri != null) {
                Log.d("wyyscan", "DecodeLocalImageThread.getBitmap uri != null");
                Log.d("wyyscan", "decodeFromLocal path = " + uri.getPath());
                try {
                    InputStream in = RenrenApplication.getContext().getContentResolver().openInputStream(uri);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    if (isNeedResize) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, maxSide, maxSide, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Can be called without a thread instance; with a null Handler it only returns the Result, or
     * null on failure.
     */
    public static Result decode(Bitmap bitmap, Handler mHandler) {
        if (mMultiFormatReader == null) {
            Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(3);
            Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
            mMultiFormatReader = new MultiFormatReader();
            mMultiFormatReader.setHints(hints);
        }
        Result rawResult = null;
        if (bitmap == null) {
            if (mHandler != null) {
                mHandler.sendMessage(Message.obtain(mHandler, R.id.decode_failed));
            }
            return rawResult;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One packed ARGB int per pixel, with row stride equal to width.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            // Just before each decode, the hints passed to the reader are only the UTF-8 character
            // set.
            Map<DecodeHintType, String> hints = new HashMap<DecodeHintType, String>();
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            mMultiFormatReader.setHints(hints);
            rawResult = mMultiFormatReader.decodeWithState(binaryBitmap);
        } catch (ReaderException re) {
            re.printStackTrace();
            Log.d("wyyscan", "ReaderException !!!!!!");
        } finally {
            // reset runs on success and on failure, so each call starts without state left by the
            // previous image.
            mMultiFormatReader.reset();
        }
        if (rawResult != null) {
            Log.d("wyyscan", "rawResult != null  rawResult = " + rawResult + ", result.toString() = " + rawResult.toString() + " ,rawResult.getText() = " + rawResult.getText());
            if (mHandler != null) {
                Message msg = Message.obtain(mHandler, R.id.return_scan_result);
                msg.obj = rawResult;
                mHandler.sendMessage(msg);
            }
        } else {
            Log.d("wyyscan", "rawResult == null");
            if (mHandler != null) {
                mHandler.sendMessage(Message.obtain(mHandler, R.id.decode_failed));
            }
        }
        return rawResult;
    }

    /**
     * The output holds width*height Y bytes, followed by one U byte and one V byte for each 2x2
     * block of pixels.
     */
    public static byte[] rgb2YCbCr420(int[] pixels, int width, int height) {
        int len = width * height;
        byte[] yuv = new byte[len * 3 / 2];
        int y, u, v;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int r = (pixels[i * width + j] >> 16) & 0xff;
                int g = (pixels[i * width + j] >> 8) & 0xff;
                int b = pixels[i * width + j] & 0xff;
                // For a white pixel (r=g=b=255), y = (56228>>8)+16 = 235, while u and v both come
                // out as 128.
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                // Y is clamped to 16..255 and U and V to 0..255, so the narrowing byte casts never
                // wrap.
                y = y < 16 ? 16 : (y > 255 ? 255 : y);
                u = u < 0 ? 0 : (u > 255 ? 255 : u);
                v = v < 0 ? 0 : (v > 255 ? 255 : v);
                yuv[i * width + j] = (byte) y;
                // Every pixel of a 2x2 block writes to the same U/V pair, so the bottom-right
                // pixel written last sets it; with an odd width the last column is skipped because
                // its pair would run past the row.
                if ((j & ~1) + 1 < width && len + (i >> 1) * width + (j & ~1) + 1 < yuv.length) {
                    yuv[len + (i >> 1) * width + (j & ~1) + 0] = (byte) u;
                    yuv[len + (i >> 1) * width + (j & ~1) + 1] = (byte) v;
                }
            }
        }

        return yuv;
    }
}
