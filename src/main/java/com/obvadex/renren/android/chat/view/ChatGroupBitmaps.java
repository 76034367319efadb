package com.obvadex.renren.android.chat.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/**
 * Draws up to four member heads as one square group head: one fills the square, two sit side by
 * side, three are one on top of two, four form a 2x2 grid.
 */
public class ChatGroupBitmaps {

    private static final Paint PAINT = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * @param dimension side of the square in pixels
     * @param gapRatio  space between heads, as a share of one head's side
     * @param count     number of heads to draw (1 to 4), taken from the front of bitmaps
     */
    public static void join(Canvas canvas, int dimension, List<Bitmap> bitmaps, float gapRatio, int count) {
        int n = Math.min(Math.min(count, bitmaps.size()), 4);
        if (n <= 0 || dimension <= 0) {
            return;
        }
        if (n == 1) {
            draw(canvas, bitmaps.get(0), new RectF(0, 0, dimension, dimension));
            return;
        }
        float cell = dimension / (2 + gapRatio);
        float gap = cell * gapRatio;
        float top = n == 2 ? (dimension - cell) / 2f : 0;
        float second = cell + gap;
        if (n == 3) {
            float left = (dimension - cell) / 2f;
            draw(canvas, bitmaps.get(0), new RectF(left, 0, left + cell, cell));
            draw(canvas, bitmaps.get(1), new RectF(0, second, cell, second + cell));
            draw(canvas, bitmaps.get(2), new RectF(second, second, second + cell, second + cell));
            return;
        }
        draw(canvas, bitmaps.get(0), new RectF(0, top, cell, top + cell));
        draw(canvas, bitmaps.get(1), new RectF(second, top, second + cell, top + cell));
        if (n == 4) {
            draw(canvas, bitmaps.get(2), new RectF(0, second, cell, second + cell));
            draw(canvas, bitmaps.get(3), new RectF(second, second, second + cell, second + cell));
        }
    }

    private static void draw(Canvas canvas, Bitmap bitmap, RectF dst) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = Math.min(w, h);
        Rect src = new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        canvas.drawBitmap(bitmap, src, dst, PAINT);
    }
}
