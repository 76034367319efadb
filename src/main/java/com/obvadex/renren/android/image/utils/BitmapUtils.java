package com.obvadex.renren.android.image.utils;

import android.graphics.Bitmap;

import com.obvadex.renren.android.img.ImageUtil;

/**
 * Bitmap helpers of the image editor: the EXIF rotation and the size of a picture file, and
 * turning a bitmap.
 */
public class BitmapUtils {

    private static final BitmapUtils INSTANCE = new BitmapUtils();

    public static BitmapUtils getInstance() {
        return INSTANCE;
    }

    /** Degrees (0, 90, 180, 270) that the file's EXIF orientation asks to turn it by. */
    public int getBitmapDegree(String path) {
        return ImageUtil.getExifRotateDegrees(path);
    }

    /** Width and height of the picture file. */
    public int[] getImageWidthHeight(String path) {
        return ImageUtil.getImageWidthHeight(path);
    }

    /** The bitmap turned clockwise by degree. */
    public Bitmap setRotateAngle(int degree, Bitmap bitmap) {
        return ImageUtil.rotaingImageView(degree, bitmap);
    }
}
