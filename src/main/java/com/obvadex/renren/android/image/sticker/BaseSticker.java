/*
 * Keeps a bitmap together with a Matrix that accumulates its placement. translate, both scale
 * methods and rotate post-concatenate onto the matrix and then remap the bitmap's corners and
 * centre, so the centre reflects every transform applied so far. That centre is the pivot for
 * scale(kx, ky) and rotate, and it is where the focus marker is drawn. onDraw paints the bitmap
 * through the same matrix, and getImageBounds derives an on-screen rectangle from it.
 */
package com.obvadex.renren.android.image.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public abstract class BaseSticker {

    private static final int PADDING = 30;

    //默认贴图
    public static final int MODE_NONE = 0;
    //单点模式
    public static final int MODE_SINGLE = 1;
    //双点模式
    public static final int MODE_MULTIPLE = 2;

    //当前模式
    protected int mMode;
    public boolean isText = false;
    private Bitmap mStickerBitmap;
    private Matrix mMatrix;
    private PointF mMidPointF;
    /**
     * Untransformed x,y pairs for top-left, top-right, bottom-right and bottom-left, then the
     * centre at indices 8 and 9. The half sizes use integer division, so a 301-pixel width puts
     * the centre x at 150.
     */
    private float[] mSrcPoints;
    private float[] mDstPoints;
    /**
     * The bitmap's own size at the origin; no transform updates it.
     */
    private RectF mStickerBound;

    public RectF getStickerBitmapBound() {
        return mStickerBound;
    }

    //是否被选中
    private boolean isFocus;


    public BaseSticker(Bitmap stickerBitmap, RectF stickerViewRect) {
        mStickerBitmap = stickerBitmap;
        mMatrix = new Matrix();

        mMidPointF = new PointF();
        mSrcPoints = new float[]{0, 0, stickerBitmap.getWidth(), 0,
                stickerBitmap.getWidth(), stickerBitmap.getHeight(), 0,
                stickerBitmap.getHeight(), stickerBitmap.getWidth() / 2,
                stickerBitmap.getHeight() / 2};
        mDstPoints = mSrcPoints.clone();
        mStickerBound = new RectF(0, 0, stickerBitmap.getWidth(),
                stickerBitmap.getHeight());

        // Only the view rectangle's width and height matter, not its left or top. A 1080-wide rect
        // and a 300-wide bitmap give dx = 540 - 150 = 390.
        float dx = (stickerViewRect.right - stickerViewRect.left) / 2 - stickerBitmap.getWidth() / 2;
        float dy = (stickerViewRect.bottom - stickerViewRect.top) / 2 - stickerBitmap.getHeight() / 2;

        translate(dx, dy);

    }

    //==================================以下为get set方法====================================

    public Bitmap getBitmap() {
        return mStickerBitmap;
    }


    public Matrix getMatrix() {
        return mMatrix;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setFocus(boolean focus) {
        isFocus = focus;
    }

    //=====================================================================================


    /**
     * 添加一个图片ImageView的现有matrix效果上的平移效果
     */
    public void translate(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        updatePoints();
    }

    /**
     * 添加缩放效果
     */
    public void scale(float kx, float ky) {
        mMatrix.postScale(kx, ky, mMidPointF.x, mMidPointF.y);
        updatePoints();
    }

    public void scale(float kx, float ky, float px, float py) {
        mMatrix.postScale(kx, ky, px, py);
        updatePoints();
    }

    /**
     * 添加顺正时针旋转效果
     */
    public void rotate(float rotation) {
        mMatrix.postRotate(rotation, mMidPointF.x, mMidPointF.y);
        updatePoints();
    }

    /**
     * 根据当前矩阵更新贴图顶点和中心点的坐标
     */
    private void updatePoints() {
        // Runs after every matrix change; without it the pivot used by scale and rotate would lag
        // behind the last transform.
        mMatrix.mapPoints(mDstPoints, mSrcPoints);
        mMidPointF.set(mDstPoints[8], mDstPoints[9]);
    }


    public void onDraw(Canvas canvas,Paint paint) {
        canvas.drawBitmap(mStickerBitmap, mMatrix, paint);
        // The marker ends up as a yellow 2-pixel ring of radius 10 around the centre. The caller's
        // paint keeps that colour, style and width afterwards.
        if (isFocus) {
            paint.setColor(Color.BLUE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            //圆圈位置
            paint.setColor(Color.YELLOW);
            canvas.drawCircle((int) mMidPointF.x, (int) mMidPointF.y, 10.0F,
                    paint);

        }
    }

    /**
     * Reads only the scale and translation entries, not the skew ones, and clamps left and top at
     * 0. For example, scale 2, translation (-10, 5) and a 100x50 bitmap give (0, 5, 200, 105).
     */
    public RectF getImageBounds() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];

        int drawableIntrinsicWidth = mStickerBitmap.getWidth();
        int drawableIntrinsicHeight = mStickerBitmap.getHeight();

        int drawableDisplayWidth = Math.round(drawableIntrinsicWidth * scaleX);
        int drawableDisplayHeight = Math.round(drawableIntrinsicHeight * scaleY);

        float left = Math.max(transX, 0);
        float top = Math.max(transY, 0);
        float right = left + drawableDisplayWidth;
        float bottom = top + drawableDisplayHeight;

        return new RectF(left, top, right, bottom);
    }


}
