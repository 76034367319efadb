package com.obvadex.renren.android.view.apng.assist;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.obvadex.renren.android.view.apng.imageaware.ApngItem;

/**
 * Placement of an APNG frame on a canvas.
 */
public class ApngUtils {

    /**
     * Where the scaled frame goes: centred across; down the canvas by the item's align (top, middle,
     * bottom), or, when percent is 0..1, with its centre at that fraction of the canvas height.
     *
     * @return {left, top}
     */
    public static float[] getTranLeftAndTop(Canvas canvas, Bitmap bitmap, int align, float scale, float percent) {
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = (canvas.getWidth() - width) / 2f;
        float top;
        if (percent >= 0 && percent <= 1) {
            top = canvas.getHeight() * percent - height / 2f;
        } else if (align == ApngItem.APNG_ANIM_ALIGN_TOP) {
            top = 0;
        } else if (align == ApngItem.APNG_ANIM_ALIGN_BOTTOM) {
            top = canvas.getHeight() - height;
        } else {
            top = (canvas.getHeight() - height) / 2f;
        }
        return new float[]{left, top};
    }
}
