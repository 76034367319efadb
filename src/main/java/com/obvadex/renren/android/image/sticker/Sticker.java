package com.obvadex.renren.android.image.sticker;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.obvadex.renren.android.image.bean.TextData;

/**
 * A picture or rendered text laid over the edited image, placed by its matrix (see BaseSticker).
 */
public class Sticker extends BaseSticker {

    /** The text it was rendered from, when it is a text sticker */
    public TextData textData;

    public Sticker(Bitmap stickerBitmap, RectF stickerViewRect) {
        super(stickerBitmap, stickerViewRect);
    }

    /** Whether the point (in the sticker layer's pixels) lies on the sticker. */
    public boolean contains(float x, float y) {
        Bitmap bitmap = getBitmap();
        float[] point = new float[]{x, y};
        android.graphics.Matrix inverse = new android.graphics.Matrix();
        if (!getMatrix().invert(inverse)) {
            return false;
        }
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }
}
