/*
 * Computes an average color from a sampled grid of a bitmap's pixels and fills a bitmap with it.
 * The four convenience overloads feed getAVGBitmap, which uses either the raw average or, in the
 * specified mode, snaps that average through HSV to a fixed palette color. The fill goes into
 * defaultBP when one is given, otherwise into the source bitmap itself, replacing its content.
 */
package com.obvadex.renren.android.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;

public class AVGBitmapManager {

    /**
     * Target number of samples per axis; vacuate turns it into a step, so about 50 by 50 pixels
     * are read regardless of size.
     */
    private static final int vacuateTimes = 50;

    // 用bitmap的平均色填充，指定模式
    @SuppressLint("NewApi")
    public static void getSpecifiedAVGBitmap(Bitmap defaultBP, Bitmap resultBP)
            throws IllegalStateException {
        getAVGBitmap(defaultBP, resultBP, true);
    }

    // 指定模式，用来过渡界面时的loading Bitmap
    @SuppressLint("NewApi")
    public static void getSpecifiedAVGBitmap(Bitmap resultBP)
            throws IllegalStateException {
        getAVGBitmap(null, resultBP, true);
    }

    // 指定模式不过滤，用来过渡界面时的loading Bitmap
    @SuppressLint("NewApi")
    public static void getAVGBitmap(Bitmap defaultBP, Bitmap resultBP)
            throws IllegalStateException {
        getAVGBitmap(defaultBP, resultBP, false);
    }

    // 指定模式不过滤，用来过渡界面时的loading Bitmap
    @SuppressLint("NewApi")
    public static void getAVGBitmap(Bitmap resultBP)
            throws IllegalStateException {
        getAVGBitmap(null, resultBP, false);
    }

    /**
     * Reads the color from resultBP first, then erases the target. With a null defaultBP the
     * source is overwritten with its own average. eraseColor throws IllegalStateException on an
     * immutable bitmap, which is why every overload declares it. A null resultBP returns without
     * touching defaultBP.
     */
    @SuppressLint("NewApi")
    public static void getAVGBitmap(Bitmap defaultBP, Bitmap resultBP,
                                     boolean isSpecified) throws IllegalStateException {
        if (resultBP == null) {
            return;
        }
        int avgColor = Color.TRANSPARENT;
        if (isSpecified) {
            avgColor = getSpecifiedColorFromBitmap(resultBP);
        } else {
            avgColor = getAVGColorFromBitmap(resultBP);
        }
        if (defaultBP == null) {
            resultBP.eraseColor(avgColor);
        } else {
            defaultBP.eraseColor(avgColor);
        }
    }

    public static int getSpecifiedColorFromBitmap(Bitmap bitmap) {

        int avgColor = getAVGColorFromBitmap(bitmap);
        float[] hsv = new float[3];
        android.graphics.Color.colorToHSV(avgColor, hsv);

        return getSingleColorFromHSV(hsv);
    }

    /**
     * Sums channels as floats over points spaced w apart horizontally and h vertically, then
     * divides by the sample count. Example: a 200 by 100 bitmap gives w = 4 and h = 2, reading x =
     * 0, 4, ..., 196 and y = 0, 2, ..., 98, so 2500 samples. A bitmap narrower than 50 pixels gets
     * step 1, so every column is read.
     */
    public static int getAVGColorFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return Color.TRANSPARENT;
        }
        int color;
        float a, r, g, b;
        a = r = g = b = 0;
        float n = 0;
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        float w = vacuate(width, vacuateTimes);
        float h = vacuate(height, vacuateTimes);
        float i, j;
        i = j = 0;
        while (i < width) {
            int x = 0;
            x = (int) i;
            while (j < height) {
                int y = 0;
                y = (int) j;
                color = bitmap.getPixel(x, y);
                a += Color.alpha(color);
                r += Color.red(color);
                g += Color.green(color);
                b += Color.blue(color);
                n++;
                j += h;
            }
            // Reset the row position so the next column starts again from the top.
            j = 0;
            i += w;
        }
        return Color.argb((int) (a / n), (int) (r / n), (int) (g / n),
                (int) (b / n));
    }

    /**
     * Hue is in degrees 0 to 360, saturation and value 0 to 1, as Color.colorToHSV gives. Checks
     * run in order and the first match wins: a saturated mid-bright color maps to the fixed color
     * of its hue band, a grey one (s below 0.1) maps by value, and a dark one (v below 0.2) maps
     * to a fixed color. Only s at least 0.1 with v at least 0.99 reaches the last line and returns
     * the average unchanged. Example: RGB 200, 50, 60 gives h about 356, s 0.75, v about 0.78, so
     * the red band wins.
     */
    private static int getSingleColorFromHSV(float[] hsv) {
        if (hsv == null || hsv.length < 3) {
            return 0;
        }
        float h = hsv[0];
        float s = hsv[1];
        float v = hsv[2];

        // red RED
        if ((h >= 0 && h <= 20) || (h > 340 && h <= 360)) {
            if (s >= 0.1 && s <= 1.0 && v >= 0.2 && v < 0.99) {
                return Color.parseColor("#d2314c");
            }
        }
        // orange ORANGE
        if (h > 20 && h <= 40 && s >= 0.1 && s <= 1.0 && v >= 0.2 && v < 0.99) {
            return Color.parseColor("#e27628");
        }
        // yellow YELLOW
        if (h > 40 && h <= 62 && s >= 0.1 && s <= 1.0 && v >= 0.2 && v < 0.99) {
            return Color.parseColor("#f1af22");
        }
        // green GREEN
        if (h > 62 && h <= 160 && s >= 0.1 && s <= 1.0 && v >= 0.2 && v < 0.99) {
            return Color.parseColor("#5fbb2d");
        }


        // Cyan CYAN
        if (h > 160 && h <= 178 && s >= 0.1 && s <= 1.0 && v >= 0.2 && v < 0.99) {
            return Color
                    .parseColor("#34acb0");
        }


        if (h > 178 && h <= 250 && s >= 0.1 && s <= 1.0 && v >= 0.2 && v < 0.99) {
            return Color
                    .parseColor("#477bc1");
        }

        if (h > 250 && h <= 340 && s >= 0.1 && s <= 1.0 && v >= 0.2 && v < 0.99) {
            return Color
                    .parseColor("#9c4dff");
        }

        // Shades of White, far > close
        if (s >= 0.0 && s < 0.1 && v > 0.99 && v <= 1.0) {
            return Color
                    .parseColor("#181818");
        }
        if (s >= 0.0 && s < 0.1 && v >= 0.0 && v <= 0.99) {
            return Color
                    .parseColor("#ffffff");
        }
        // Shades of Dark HC
        if (v < 0.2) {
            return Color
                    .parseColor("#ffffff");
        }
        return Color.HSVToColor(hsv);
    }

    /**
     * The step is range divided by the sample count, floored at 1 so small bitmaps never step by
     * less than one pixel.
     */
    private static float vacuate(int range, int vacuateTimes) {
        float w = (float) range / vacuateTimes;
        return w < 1 ? 1 : w;
    }
}
