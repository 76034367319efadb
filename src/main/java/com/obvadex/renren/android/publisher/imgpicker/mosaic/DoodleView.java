/*
 * Image view that records finger strokes and draws them over the displayed picture. Strokes are
 * stored as paths in coordinates relative to the image's on-screen top-left corner. On each draw
 * they are painted onto an offscreen buffer the size of the view, and that buffer is composited
 * over the image. setImageBitmap waits 500 ms before measuring the image bounds and creating the
 * buffer, so the image matrix and view size are set by then. Until that happens, drawing is
 * skipped and touches are ignored. Undo rebuilds the buffer without the last path. getDoodleBitmap
 * maps the buffer back to the source bitmap's pixel size.
 */
package com.obvadex.renren.android.publisher.imgpicker.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoodleView extends AppCompatImageView {


    private Paint mPaint;
    private Matrix matrix;
    private Bitmap originBitmap;
    private Canvas drawCanvas;
    private Path path;
    /**
     * One path per touch-down, in drawing order, with coordinates relative to the image's left and
     * top on screen.
     */
    List<Path> pathList = new ArrayList<>();
    private RectF rectF;
    DoodleType doodleType = DoodleType.PAINT;
    /**
     * Effect bitmaps by kind. This must be set through setMosaicEffect before a MOSAIC draw,
     * because onDraw reads it without a null check.
     */
    HashMap<MosaicEffect, Bitmap> effectBitmapHashMap;
    private Paint bitmapPaint;
    MosaicEffect effect = MosaicEffect.MOSAIC;

    public DoodleView(Context context) {
        this(context, null);
    }

    public DoodleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoodleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.RED);
        // Stroke width is in buffer pixels, which are view pixels, not source-image pixels.
        mPaint.setStrokeWidth(30);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
    }


    public void setType(DoodleType doodleType) {
        this.doodleType = doodleType;
        initMosaic();
        invalidate();
    }

    public void setMosaicEffect(HashMap<MosaicEffect, Bitmap> effectBitmapHashMap) {
        this.effectBitmapHashMap = effectBitmapHashMap;
    }

    /**
     * Bitmap passed to setImageBitmap. getDoodleBitmap draws from it and then recycles it.
     */
    Bitmap drawBitmap;

    /**
     * Rebuilt on every setType call. The paint only has an effect when the view is in MOSAIC mode.
     */
    void initMosaic() {
        mosaicPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mosaicPaint.setAntiAlias(true);
        mosaicPaint.setDither(true);
        mosaicPaint.setStyle(Paint.Style.STROKE);
        mosaicPaint.setTextAlign(Paint.Align.CENTER);
        mosaicPaint.setStrokeCap(Paint.Cap.ROUND);
        mosaicPaint.setStrokeJoin(Paint.Join.ROUND);
        mosaicPaint.setStrokeWidth(30);

        mosaicPaint.setFilterBitmap(false);
        // SRC_IN keeps the effect bitmap only where the buffer already has stroke pixels, so the
        // effect shows just along the strokes.
        mosaicPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The blur softens the edges of the effect where it meets the surrounding image.
        mosaicPaint.setMaskFilter(new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL));


    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The delay lets layout and scaling finish, so getWidth and the image matrix give real
        // values. Calling this again replaces the buffer, and any earlier strokes painted into it
        // are lost.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                rectF = getImageBounds();
                drawBitmap = bm;
                if (rectF != null && rectF.right > 0) {
                    originBitmap = Bitmap.createBitmap((int) getWidth(), (int) getHeight(), Bitmap.Config.ARGB_8888);
                    drawCanvas = new Canvas(originBitmap);
                    // The buffer canvas is shifted by the image's on-screen offset, so
                    // image-relative path coordinates land on the image.
                    drawCanvas.translate(rectF.left, rectF.top);
                    invalidate();
                }
            }
        }, 500);
    }

    private Paint mosaicPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the delayed setup has produced a buffer and non-empty image
        // bounds.
        if (originBitmap == null || rectF == null || rectF.right == 0) {
            return;
        }
        if (doodleType == DoodleType.PAINT) {

            int saveCanvasCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            // In the shifted coordinates this clip covers exactly the image area, so strokes
            // outside the picture leave no marks.
            drawCanvas.clipRect(0, 0, rectF.width(), rectF.height());
            // Paths are redrawn each frame onto the same buffer. Repainting identical pixels is
            // harmless, but removing a stroke needs a fresh buffer, as done in undo.
            for (Path path1 : pathList) {
                drawCanvas.drawPath(path1, mPaint);
            }
            canvas.drawBitmap(originBitmap, 0, 0, mPaint);

            canvas.restoreToCount(saveCanvasCount);
        } else if (doodleType == DoodleType.MOSAIC) {
            drawCanvas.drawARGB(0, 0, 0, 0);
            drawCanvas.clipRect(rectF);
            int saveCanvasCount2 = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            for (Path path1 : pathList) {
                drawCanvas.drawPath(path1, mPaint);
                // After each path, the effect bitmap is stamped at the buffer origin through the
                // SRC_IN paint.
                if (effectBitmapHashMap.get(effect) != null) {
                    drawCanvas.drawBitmap(effectBitmapHashMap.get(effect), 0, 0, mosaicPaint);
                }
            }
            canvas.drawBitmap(originBitmap, 0, 0, mPaint);
            canvas.restoreToCount(saveCanvasCount2);

        }

    }

    /**
     * Works out where the scaled image sits inside the view from the image matrix, clamped to the
     * view. For example, a 1000x500 image at scale 0.5 with a vertical offset of 100 in a 500x450
     * view gives the bounds (0, 100, 500, 350). With no drawable it returns an empty rect, whose
     * right edge of 0 makes onDraw skip.
     */
    private RectF getImageBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return new RectF();
        }
        float[] values = new float[9];
        matrix = getImageMatrix();
        getImageMatrix().getValues(values);
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int scaledWidth = Math.round(intrinsicWidth * scaleX);
        int scaledHeight = Math.round(intrinsicHeight * scaleY);
        float posX = Math.max(transX, 0f);
        float posY = Math.max(transY, 0f);
        float endX = Math.min(posX + scaledWidth, getWidth());
        float endY = Math.min(posY + scaledHeight, getHeight());
        return new RectF(posX, posY, endX, endY);
    }

    float tx, ty;

    /**
     * Returning true for every event keeps the move and up events coming after a down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event.getX(), event.getY());
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                invalidate();
                break;
        }
        return true;
    }

    void onActionDown(float x, float y) {
        if (rectF == null) {
            return;
        }
        // The touch point is converted to image-relative coordinates to match the translated
        // buffer canvas.
        x = x - rectF.left;
        y = y - rectF.top;
        tx = x;
        ty = y;
        path = new Path();
        path.moveTo(tx, ty);
        pathList.add(path);
    }

    void onActionMove(float x, float y) {
        if (path == null) {
            return;
        }
        final float dx = x - tx;
        final float dy = y - ty;
        // Moves under 5 px on both axes are ignored to cut jitter. Otherwise the curve runs to the
        // midpoint, with the previous point as the control point. For example, from (10,10) with a
        // touch at (20,10), the curve ends at (15,10).
        if (Math.abs(dx) >= 5 || Math.abs(dy) >= 5) {
            path.quadTo(tx, ty, (tx + x) / 2, (ty + y) / 2);
            tx = x;
            ty = y;
            invalidate();
        }
    }

    public void undo() {
        if (originBitmap != null) {
            originBitmap.recycle();
        }
        // The buffer is rebuilt even when no path remains, which also wipes anything already
        // painted on it.
        originBitmap = Bitmap.createBitmap((int) getWidth(), (int) getHeight(), Bitmap.Config.ARGB_8888);
        // The drawing canvas must target the new bitmap so the remaining paths are redrawn onto it
        if (rectF != null) {
            drawCanvas = new Canvas(originBitmap);
            drawCanvas.translate(rectF.left, rectF.top);
        }
        if (pathList.size() > 0) {
            // Only the newest stroke is removed. Calling undo on an empty list changes only the
            // buffer.
            pathList.remove(pathList.size() - 1);
            invalidate();
        }

    }

    public void reSet() {
        // A new list is assigned rather than clearing the old one, so a list obtained earlier from
        // getPathList keeps the old strokes.
        pathList = new ArrayList<>();
        if (drawCanvas != null) {
            // CLEAR mode erases the buffer to full transparency, which drawing a transparent color
            // normally would not do.
            drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }

    public List<Path> getPathList() {
        return pathList;
    }


    public void setEffect(MosaicEffect effect) {
        this.effect = effect;
    }

    public boolean hasModify() {
        // True once any touch-down has added a path, even a tap with no movement.
        return !pathList.isEmpty();
    }


    /**
     * Needs the delayed setup to have run, since it reads drawBitmap and the buffer.
     */
    public Bitmap getDoodleBitmap() {
        Bitmap doodleBitmap = Bitmap.createBitmap(drawBitmap.getWidth(), drawBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(doodleBitmap);
        canvas.drawBitmap(drawBitmap, 0, 0, bitmapPaint);
        RectF shown = new RectF(getDrawable().getBounds());
        // Mapping the drawable bounds through the image matrix gives the image's on-screen rect in
        // view pixels.
        getImageMatrix().mapRect(shown);
        // Scales view pixels up to source pixels. For example, a 2000x1000 source shown as
        // 1000x500 at (0, 200) gives a scale of 2. The buffer is then drawn at (0, -200) in scaled
        // units, so the image area lands at the source's origin.
        canvas.scale(drawBitmap.getWidth() / shown.width(), drawBitmap.getHeight() / shown.height());
        canvas.drawBitmap(originBitmap, -shown.left, -shown.top, bitmapPaint);
        // The source bitmap is recycled here, so the returned copy is the only usable result.
        drawBitmap.recycle();
        return doodleBitmap;
    }

}
