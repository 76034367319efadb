/*
 * Glide bitmap transformation that center-crops an image to the requested size and then rounds its
 * corners. roundCrop paints an opaque rounded mask and draws the cropped bitmap into it with
 * SRC_IN, so only pixels under the mask survive. Radii are given in dp and converted to pixels
 * once, in the constructors.
 */
package com.obvadex.renren.android.lib.im.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.obvadex.renren.android.lib.base.utils.BaseDimensionUtils;

import java.security.MessageDigest;

/**
 * 类描述：用来实现四个圆角的工具
 */
public class GlideRoundTransform extends BitmapTransformation implements Transformation<Bitmap> {

    /**
     * Corner radii in pixels; a value of exactly 0 makes roundCrop square off that corner.
     */
    private float leftTopRadius = 0;
    private float rightTopRadius = 0;
    private float leftBottomRadius = 0;
    private float rightBottomRadius = 0;

    public GlideRoundTransform(int radius) {
        leftTopRadius = BaseDimensionUtils.getInstance().dpToPx(radius);
        rightTopRadius = BaseDimensionUtils.getInstance().dpToPx(radius);
        leftBottomRadius = BaseDimensionUtils.getInstance().dpToPx(radius);
        rightBottomRadius = BaseDimensionUtils.getInstance().dpToPx(radius);
    }

    /**
     * Converts each radius through the two-argument dpToPx with false, unlike the single-radius
     * constructor.
     */
    public GlideRoundTransform(int leftTopRadius, int rightTopRadius, int leftBottomRadius, int rightBottomRadius) {
        this.leftTopRadius = BaseDimensionUtils.getInstance().dpToPx(leftTopRadius, false);
        this.rightTopRadius = BaseDimensionUtils.getInstance().dpToPx(rightTopRadius, false);
        this.leftBottomRadius = BaseDimensionUtils.getInstance().dpToPx(leftBottomRadius, false);
        this.rightBottomRadius = BaseDimensionUtils.getInstance().dpToPx(rightBottomRadius, false);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first gives roundCrop a bitmap of outWidth by outHeight, so the corners fall on
        // the displayed edges.
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundCrop(pool, bitmap);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // 先画出圆角底图（半径为0的角补成直角），再用SRC_IN把原图画上去，返回新的bitmap
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap with alpha, so the cut-away corners stay transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Only this colour's alpha matters: SRC_IN replaces the colour with source pixels and
        // keeps the mask alpha, including the antialiased edges.
        paint.setColor(Color.parseColor("#F9FAFD"));
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        float maxc1 = Math.max(leftTopRadius, rightTopRadius);
        float maxc2 = Math.max(leftBottomRadius, rightBottomRadius);
        // Every rounded corner uses the largest radius, m. Example: radii 8, 8, 0, 0 dp round both
        // top corners by m (8 dp in pixels) and paint m-by-m squares over both bottom corners.
        float m = Math.max(maxc1, maxc2);
        canvas.drawRoundRect(rectF, m, m, paint);
        if (leftTopRadius == 0) {
            canvas.drawRect(0f, 0f, m, m, paint);
        }
        if (rightTopRadius == 0) {
            canvas.drawRect(source.getWidth() - m, 0f, source.getWidth(), m, paint);
        }
        if (leftBottomRadius == 0) {
            canvas.drawRect(0f, source.getHeight() - m, m, source.getHeight(), paint);
        }
        if (rightBottomRadius == 0) {
            canvas.drawRect(source.getWidth() - m, source.getHeight() - m, source.getWidth(), source.getHeight(), paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return result;
    }

    public String getId() {
        // Class name plus the top-left radius rounded to whole pixels; the other three radii do
        // not enter it.
        return getClass().getName() + Math.round(leftTopRadius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
