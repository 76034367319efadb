/*
 * Lets the user draw freehand strokes over the bitmap shown in this ImageView, then export them at
 * the bitmap's own resolution. setImageBitmap waits for layout, measures the displayed image area
 * and creates a transparent overlay of that size. Until then, touches are ignored. Touch points
 * are mapped from view coordinates into source-bitmap pixels and added to the newest path in
 * mPathList. onDraw maps them back with a translate and scale. getDoodleBitmap combines the source
 * bitmap, the overlay and every path into a new full-size bitmap, then releases both working
 * bitmaps.
 */
package com.obvadex.renren.android.image.mosaic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.image.bean.PaintPathBean;

import java.util.ArrayList;
import java.util.List;

public class PaintView extends AppCompatImageView {
    /**
     * Strokes in drawing order, with points in source-bitmap pixels. The last entry is the one
     * moves extend and the one undo removes.
     */
    List<PaintPathBean> mPathList = new ArrayList<>();
    private Paint bitmapPaint;
    private Canvas drawCanvas;
    /**
     * Transparent overlay sized to the displayed image area, not the source, and drawn at that
     * area's top-left corner. undo swaps it for a blank one.
     */
    private Bitmap originBitmap;
    /**
     * Colour recorded into each new path. It is kept apart from mPaint because drawing overwrites
     * mPaint's colour with each stored path's colour.
     */
    private int mCurrentColor;
    private Path path;
    private Paint mPaint;
    private Matrix matrix;
    private Matrix mMatrix = new Matrix();
    private RectF rectF;
    /**
     * The bitmap last passed to setImageBitmap, set only when the delayed task runs. Touches are
     * ignored while it is null.
     */
    Bitmap drawBitmap;

    public PaintView(Context context) {
        this(context, null);
    }
    public PaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public PaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.RED);
        // The width is in source-bitmap pixels, because paths are drawn under the display scale.
        // It is not stored per path, so old and new paths are all drawn with the current width.
        mPaint.setStrokeWidth(30);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setAntiAlias(true);
    }

    public void setPenColor(@ColorInt int color) {
        mCurrentColor = color;
        mPaint.setColor(color);
    }

    public void setPenSize(int size) {
        if (size>0){
            mPaint.setStrokeWidth(size);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // 等待布局完成后再计算图片显示区域
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the image area is still empty when this runs, drawBitmap is set but no
                // overlay is created, and onDraw draws neither overlay nor paths.
                rectF = getImageBounds();
                drawBitmap = bm;
                if(rectF!=null&&rectF.right>0){
                    originBitmap = Bitmap.createBitmap( (int)rectF.width(),
                            (int)rectF.height(), Bitmap.Config.ARGB_8888);
                    invalidate();
                }
            }
        },500);
    }
    @Override
    protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

        // rectF.right is 0 when there was no drawable, so nothing extra is drawn until a real
        // image area exists.
        if(originBitmap!=null&&rectF!=null&&rectF.right!=0){
            canvas.drawBitmap(originBitmap
                   , rectF.left, rectF.top, mPaint);
            canvas.save();
            // Translating and then scaling maps source-bitmap points back into the view, the
            // inverse of getMatrixPoint. For example, with left 0, top 100 and scale 0.5, path
            // point (500, 200) lands at (250, 200).
            canvas.translate(rectF.left,rectF.top);
            canvas.scale(getScale(),getScale());
            for (PaintPathBean pathBean : mPathList) {
                mPaint.setColor(pathBean.mColor);
                canvas.drawPath(pathBean.mPath, mPaint);
            }
            canvas.restore();
        }
    }
    private RectF getImageBounds() {
        Drawable drawable = this.getDrawable();
        if (drawable == null) {
            return new RectF();
        } else {
            float[] values = new float[9];
           matrix = this.getImageMatrix();
            this.getImageMatrix().getValues(values);
            float sx = values[0];
            float sy = values[4];
            float tx = values[2];
            float ty = values[5];
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            int scaleWidth = Math.round((float)dw * sx);
            int scaleHeight = Math.round((float)dh * sy);
            // Example: a 1000×500 drawable at scale 0.5 with ty 100, in a 500×800 view, gives (0,
            // 100, 500, 350). Negative offsets clamp to 0, and right and bottom clamp to the view
            // size.
            float left = Math.max(tx, 0);
            float top = Math.max(ty, 0);
            float right = Math.min((float)scaleWidth + left, (float)this.getWidth());
            float bottom = Math.min((float)scaleHeight + top, (float)this.getHeight());
            return new RectF(left, top, right, bottom);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (rectF == null || drawBitmap == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event.getX(), event.getY());
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
               invalidate();
                break;
        }
        return true;
    }

    // 将触摸坐标转换为原图坐标
    private float[] getMatrixPoint(float x, float y) {
        float[] points = new float[]{x,y};
        mMatrix.setTranslate(getScrollX(),getScrollY());
        mMatrix.postTranslate(-rectF.left,-rectF.top);
        // Adds the scroll offset, removes the image offset, then divides by the display scale.
        // Touch (250, 200) with top 100 and scale 0.5 maps to (500, 200).
        float scale = 1 / getScale();
        mMatrix.postScale(scale,scale);
        mMatrix.mapPoints(points);
        return points;
    }

    /**
     * Last accepted point in source pixels. It is the next curve's control point and the reference
     * for the movement threshold.
     */
    float tx;
    float ty;

    /**
     * The new path is added to mPathList at once, so a tap with no moves still counts for
     * hasModify and undo.
     */
    void onActionDown(float x, float y) {
        float[] matrixPoint = getMatrixPoint(x, y);
         x = matrixPoint[0];
         y = matrixPoint[1];
        L.d("按下的eventX=" + x + "eventY=" + y);
        tx = x;
        ty = y;

        path = new Path();
        path.moveTo(x, y);
        float scale = 1 / getScale();
        PaintPathBean pathBean = new PaintPathBean();
        pathBean.mPath = path;
        pathBean.mColor = mCurrentColor;
        pathBean.mScale =  getScale();
        mPathList.add(pathBean);
    }

    private float getScale() {
        // Displayed width divided by source width, for example 500 / 1000 = 0.5. It is recomputed
        // from the image matrix on every call and needs drawBitmap to be non-null.
        return getImageBounds().width() / ( 1.0f * drawBitmap.getWidth());
    }

    void onActionMove(float x, float y){
        float[] matrixPoint = getMatrixPoint(x, y);
        x = matrixPoint[0];
        y = matrixPoint[1];
        L.d("移动的eventX=" + x + "eventY=" + y);
        float curveEndX = tx - x;
        float curveEndY = ty - y;
        // Moves under 5 source pixels on both axes are ignored and tx/ty stay put. From (100,
        // 100), a move to (103, 104) adds nothing, while a move to (110, 100) curves to (105,
        // 100).
        if (Math.abs(curveEndX) >= 5 || Math.abs(curveEndY) >= 5) {
            // The previous point is the control point and the midpoint to the touch point is the
            // end, which smooths the curve between samples.
            path.quadTo(tx,
                    ty
                    , (x + tx) / 2
                    , (y + ty) / 2);
            tx = x;
            ty = y;
            invalidate();
        }
    }
    /**
     * Replaces the overlay with a blank bitmap of the current image-area size, then drops the
     * newest stroke. Does nothing when there are no strokes.
     */
    public void undo() {
        if (mPathList.size() > 0) {
            if (originBitmap!=null){
                originBitmap.recycle();
            }
            originBitmap = Bitmap.createBitmap((int) rectF.width(),(int) rectF.height(), Bitmap.Config.ARGB_8888);
            if (drawCanvas != null) {
                drawCanvas.setBitmap(originBitmap);
            }
            mPathList.remove(mPathList.size() - 1);
            invalidate();
        }
    }
    public void setPathList(List<PaintPathBean> pathList) {
        if (ListUtils.isEmpty(pathList)){
           mPathList = new ArrayList<>();
        }else {
            mPathList.clear();
        }
        if (!ListUtils.isEmpty(pathList)){
            mPathList.addAll(pathList);
        }
        invalidate();
    }
    /**
     * Returns the live list, so changes the caller makes show up on the next redraw.
     */
    public List<PaintPathBean> getPathList(){
        return mPathList;
    }

    public boolean hasModify(){
        return !mPathList.isEmpty();
    }

    public Bitmap getDoodleBitmap() {
        // Needs both drawBitmap and originBitmap, so it works only after the delayed setup in
        // setImageBitmap. It also works only once, because both bitmaps are recycled and nulled at
        // the end.
        @SuppressLint("DrawAllocation") Bitmap bitmap = Bitmap.createBitmap(drawBitmap.getWidth(),drawBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Matrix matrix = new Matrix();
        // Stretches the display-sized overlay up to source size. For example, a 500-wide overlay
        // over a 1000-wide bitmap is scaled by 2.
        float widthRatio = bitmap.getWidth() * 1.0f / originBitmap.getWidth();
        float heightRatio = bitmap.getHeight() * 1.0f / originBitmap.getHeight();
        matrix.postScale(widthRatio, heightRatio);
        Bitmap bitmap1 = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
        canvas.drawBitmap(drawBitmap, 0.0f, 0.0f, bitmapPaint);
        canvas.drawBitmap(bitmap1, 0.0f, 0.0f, bitmapPaint);
        // Paths are already in source pixels, so no transform is applied here.
        for (PaintPathBean pathBean : mPathList) {
            mPaint.setColor(pathBean.mColor);
            canvas.drawPath(pathBean.mPath, mPaint);
        }
        drawBitmap.recycle();
        originBitmap.recycle();
        // With both fields null, touches are ignored and onDraw skips the overlay and paths from
        // now on.
        drawBitmap = null;
        originBitmap = null;
        return bitmap;
    }
}
