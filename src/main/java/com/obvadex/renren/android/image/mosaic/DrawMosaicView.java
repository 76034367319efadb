/*
 * Keeps finger strokes as paths in view pixels, each tied to the bitmap it reveals, and redraws
 * them all on every frame. updateMatrix fits the image into the view and keeps mInverse as its
 * inverse. It must run again whenever the image or the view size changes, since both drawing paths
 * depend on it. onDraw paints the strokes through a BitmapShader whose local matrix places the
 * layer over the fitted image, clipped to the image's bounds. getMosaicBitmap replays the same
 * strokes in image pixels by mapping each path through mInverse and widening the brush by the
 * inverse scale.
 */
package com.obvadex.renren.android.image.mosaic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the image (fitted, centred) and lets the finger paint an effect layer (mosaic or blur,
 * the same size as the image) over it; the eraser paints the original back. Strokes can be undone
 * one by one; getMosaicBitmap renders them at the image's own size.
 */
public class DrawMosaicView extends View {

    /**
     * One finger gesture. Its layer is fixed at ACTION_DOWN, so switching layer or mode later
     * leaves strokes already drawn showing their own bitmap.
     */
    private static class Stroke {
        final MosaicPath path = new MosaicPath();
        Bitmap layer;
    }

    /**
     * Oldest first, so later strokes paint over earlier ones; undo removes from the end.
     */
    private final List<Stroke> mStrokes = new ArrayList<>();
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrix = new Matrix();
    /**
     * Recomputed together with mMatrix in updateMatrix, so the two stay inverses of each other.
     */
    private final Matrix mInverse = new Matrix();

    private HashMap<MosaicEffect, Bitmap> mEffects;
    private Bitmap mBackground;
    private Bitmap mLayer;
    /**
     * In view pixels. It is copied into each stroke when the stroke starts, so later changes only
     * affect new strokes.
     */
    private int mBrushWidth = 30;
    private MosaicHelper.MosaicType mType = MosaicHelper.MosaicType.MOSAIC;
    private Stroke mCurrent;

    public DrawMosaicView(Context context) {
        this(context, null);
    }

    public DrawMosaicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawMosaicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMosaicEffect(HashMap<MosaicEffect, Bitmap> effects) {
        mEffects = effects;
    }

    public HashMap<MosaicEffect, Bitmap> getMosaicEffect() {
        return mEffects;
    }

    public void setMosaicBackgroundResource(Bitmap background) {
        mBackground = background;
        // The fit depends on the bitmap's size, so the matrix is redone before the redraw.
        updateMatrix();
        invalidate();
    }

    /** The layer that the next strokes paint in. */
    public void setMosaicResource(Bitmap layer) {
        mLayer = layer;
    }

    public void setMosaicBrushWidth(int width) {
        mBrushWidth = width;
    }

    public void setMosaicType(MosaicHelper.MosaicType type) {
        mType = type;
    }

    public void undo() {
        if (!mStrokes.isEmpty()) {
            mStrokes.remove(mStrokes.size() - 1);
            invalidate();
        }
    }

    public boolean hasModify() {
        return !mStrokes.isEmpty();
    }

    /** The image with all strokes, at the image's own size; null without an image. */
    public Bitmap getMosaicBitmap() {
        if (mBackground == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(mBackground.getWidth(), mBackground.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(mBackground, 0, 0, mBitmapPaint);
        // mapRadius(1) gives the fit scale. A 2000-pixel-wide image in a 1000-pixel view gives
        // 0.5, so a 30-pixel brush becomes 60 image pixels. The zero check keeps the division
        // finite.
        float scale = mMatrix.mapRadius(1f);
        for (Stroke stroke : mStrokes) {
            Path path = new Path();
            // transform writes into a new path, so the stroke keeps its view-pixel path for
            // onDraw.
            stroke.path.drawPath.transform(mInverse, path);
            // No shader matrix is passed, because this canvas is already in image pixels and the
            // layer is drawn at its own coordinates.
            drawStroke(canvas, stroke, path, stroke.path.paintWidth / (scale == 0 ? 1 : scale), null);
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        mMatrix.reset();
        // Without an image, or before layout, the matrix stays identity. CENTER fits and centres:
        // a 2000x1000 image in a 1000x1000 view is scaled by 0.5 to 1000x500 and shifted down by
        // 250.
        if (mBackground != null && getWidth() > 0 && getHeight() > 0) {
            mMatrix.setRectToRect(new RectF(0, 0, mBackground.getWidth(), mBackground.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        mMatrix.invert(mInverse);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBackground == null) {
            return;
        }
        canvas.drawBitmap(mBackground, mMatrix, mBitmapPaint);
        RectF bounds = new RectF(0, 0, mBackground.getWidth(), mBackground.getHeight());
        mMatrix.mapRect(bounds);
        canvas.save();
        // Clipping to the mapped image bounds keeps strokes that run past the image from showing
        // over the empty margins.
        canvas.clipRect(bounds);
        for (Stroke stroke : mStrokes) {
            drawStroke(canvas, stroke, stroke.path.drawPath, stroke.path.paintWidth, mMatrix);
        }
        canvas.restore();
    }

    private void drawStroke(Canvas canvas, Stroke stroke, Path path, float width, Matrix shaderMatrix) {
        // A stroke without a usable layer is skipped instead of failing the whole redraw.
        if (stroke.layer == null || stroke.layer.isRecycled()) {
            return;
        }
        BitmapShader shader = new BitmapShader(stroke.layer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (shaderMatrix != null) {
            // The layer has the image's size, so it is placed like the image.
            Matrix m = new Matrix();
            // First the layer is stretched to the image's size (a 500-pixel layer over a
            // 1000-pixel image scales by 2), then the view's fit matrix is applied.
            m.setScale(mBackground.getWidth() / (float) stroke.layer.getWidth(),
                    mBackground.getHeight() / (float) stroke.layer.getHeight());
            m.postConcat(shaderMatrix);
            shader.setLocalMatrix(m);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Round caps and joins make the tiny segment added at ACTION_DOWN show as a dot of the
        // brush width.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(width);
        paint.setShader(shader);
        canvas.drawPath(path, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on DOWN means no further events of this gesture arrive here.
        if (mBackground == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCurrent = new Stroke();
                // The eraser reveals the unedited background through the same shader path.
                mCurrent.layer = mType == MosaicHelper.MosaicType.ERASER ? mBackground : mLayer;
                mCurrent.path.paintWidth = mBrushWidth;
                mCurrent.path.drawPath = new Path();
                mCurrent.path.drawPath.moveTo(x, y);
                // The 0.1-pixel segment lets a tap without movement still paint.
                mCurrent.path.drawPath.lineTo(x + 0.1f, y + 0.1f);
                mStrokes.add(mCurrent);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent != null) {
                    mCurrent.path.drawPath.lineTo(x, y);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The stroke stays in mStrokes; clearing mCurrent only stops later MOVE events
                // from extending it.
                mCurrent = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
