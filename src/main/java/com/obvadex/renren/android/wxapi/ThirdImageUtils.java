package com.obvadex.renren.android.wxapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers of the third-party shares: bounded size, scaling, a centred icon overlay and
 * compression to a byte budget.
 */
public class ThirdImageUtils {

    /** Longest side a shared image may have; larger bitmaps are scaled down. */
    private static final int MAX_SIDE = 1280;

    /** Returns the bitmap scaled down so that its longest side is at most 1280 px (null stays null). */
    public static Bitmap checkImageSize(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_SIDE / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * Scales the bitmap to width x height; with keepRatio it is scaled to cover that box and the
     * centre is cut out, so the result is exactly width x height either way.
     */
    public static Bitmap reduce(Bitmap bitmap, int width, int height, boolean keepRatio) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        if (!keepRatio) {
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int scaledWidth = Math.max(width, Math.round(bitmap.getWidth() * scale));
        int scaledHeight = Math.max(height, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        return Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2, width, height);
    }

    /** Draws the icon centred over a copy of the background. */
    public static Bitmap toConformBitmap(Bitmap background, Bitmap icon) {
        if (background == null) {
            return null;
        }
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        if (icon != null) {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(icon, (result.getWidth() - icon.getWidth()) / 2f,
                    (result.getHeight() - icon.getHeight()) / 2f, null);
        }
        return result;
    }

    /** JPEG bytes of the bitmap at the given quality (0-100), or null for no bitmap. */
    public static byte[] compressBitmapToData(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * Scales the bitmap down step by step until its JPEG form (quality 80) fits maxBytes, and
     * returns that smaller bitmap.
     */
    public static Bitmap compressBitmapToBitmap(Bitmap bitmap, int maxBytes) {
        if (bitmap == null) {
            return null;
        }
        Bitmap current = bitmap;
        while (compressBitmapToData(current, 80).length > maxBytes
                && current.getWidth() > 16 && current.getHeight() > 16) {
            current = Bitmap.createScaledBitmap(current, current.getWidth() * 3 / 4, current.getHeight() * 3 / 4, true);
        }
        return current;
    }
}
