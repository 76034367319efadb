package com.obvadex.renren.android.camera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.obvadex.renren.qrcode.utils.CodeScanUtils;

/**
 * Reads the QR code in a picture (through the QR scanner's decoder).
 */
public class QRCodeDecoder {

    /** Longest side a picture file is read at for decoding. */
    private static final int MAX_DECODE_SIDE = 1024;

    /** The text of the code in the bitmap, null when there is none. */
    public static String getReult(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            Result result = CodeScanUtils.getInstance().decode(bitmap);
            return result == null ? null : result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /** The text of the code in the picture file, null when there is none. Blocks; not on the main thread. */
    public static String syncDecodeQRCode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return getReult(BitmapFactory.decodeFile(path, options));
    }
}
