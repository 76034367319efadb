/*
 * Returns a shrunk copy of the wrapped bitmap in which each output pixel is the area-weighted mean
 * of the source pixels under it, with each ARGB channel averaged on its own. getScaledBitmap reads
 * all source pixels once and walks the output grid. For each output pixel it sums the
 * overlap-weighted channels of the source cells it covers, then divides by the summed weight.
 */
package com.obvadex.renren.android.video.edit;

import android.graphics.Bitmap;

/**
 * Shrinks a bitmap by area averaging: each target pixel is the mean of the source pixels its
 * area covers (weighted by how much of each it covers), which keeps thin text readable where
 * plain resampling drops pixels. Enlarging falls back to filtered scaling.
 */
public class AreaAveragingScale {

    private final Bitmap mSource;

    public AreaAveragingScale(Bitmap source) {
        mSource = source;
    }

    public Bitmap getScaledBitmap(int width, int height) {
        if (mSource == null || width <= 0 || height <= 0) {
            // A null source or a non-positive target size gives back the wrapped bitmap itself,
            // not a copy.
            return mSource;
        }
        int sw = mSource.getWidth();
        int sh = mSource.getHeight();
        // Area averaging only shrinks, so if either side would stay the same or grow, the whole
        // job goes to filtered scaling, even when the other side shrinks.
        if (width >= sw || height >= sh) {
            return Bitmap.createScaledBitmap(mSource, width, height, true);
        }
        int[] src = new int[sw * sh];
        mSource.getPixels(src, 0, sw, 0, 0, sw, sh);
        int[] dst = new int[width * height];
        double xRatio = (double) sw / width;
        double yRatio = (double) sh / height;
        for (int y = 0; y < height; y++) {
            double y0 = y * yRatio;
            double y1 = y0 + yRatio;
            for (int x = 0; x < width; x++) {
                double x0 = x * xRatio;
                double x1 = x0 + xRatio;
                double a = 0, r = 0, g = 0, b = 0, total = 0;
                for (int sy = (int) y0; sy < Math.min(sh, (int) Math.ceil(y1)); sy++) {
                    // wy is the share of source row sy inside [y0, y1). With 5 rows into 2, yRatio
                    // is 2.5, and output row 0 takes rows 0, 1 and 2 with weights 1, 1 and 0.5.
                    double wy = Math.min(y1, sy + 1) - Math.max(y0, sy);
                    for (int sx = (int) x0; sx < Math.min(sw, (int) Math.ceil(x1)); sx++) {
                        double w = wy * (Math.min(x1, sx + 1) - Math.max(x0, sx));
                        int c = src[sy * sw + sx];
                        a += w * (c >>> 24);
                        r += w * ((c >> 16) & 0xff);
                        g += w * ((c >> 8) & 0xff);
                        b += w * (c & 0xff);
                        total += w;
                    }
                }
                if (total > 0) {
                    // Dividing by total keeps the mean right where edge cells are only partly
                    // covered; a pixel with no weight stays 0.
                    dst[y * width + x] = (int) Math.round(a / total) << 24 | (int) Math.round(r / total) << 16
                            | (int) Math.round(g / total) << 8 | (int) Math.round(b / total);
                }
            }
        }
        return Bitmap.createBitmap(dst, width, height, Bitmap.Config.ARGB_8888);
    }
}
