/*
 * Displays a picture scaled to fit the view and records finger strokes that reveal an effect
 * bitmap over it. Touch points are mapped into picture coordinates and kept as Stroke objects,
 * each holding the layer, mode and width in force when the finger went down. onDraw and
 * getMosaicBitmap share drawStrokes, so the on-screen result and the exported bitmap come from the
 * same stroke list. mToView and mToImage are rebuilt from the current background and view size
 * before drawing or exporting.
 */
package com.obvadex.renren.android.publisher.imgpicker.mosaic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the picture and lets the finger paint an effect layer (mosaic or blur, the same size as
 * the picture) into it along the strokes. Strokes can be undone one by one; getMosaicBitmap
 * returns the picture with the painted strokes at full size.
 */
public class DrawMosaicView extends View {

    /**
     * Taken at ACTION_DOWN, so later calls to setMosaicResource, setMosaicType or
     * setMosaicBrushWidth change only new strokes, not ones already drawn.
     */
    private static class Stroke {
        final Path path = new Path();
        final Bitmap layer;
        final MosaicHelper.MosaicType type;
        final int width;

        Stroke(Bitmap layer, MosaicHelper.MosaicType type, int width) {
            this.layer = layer;
            this.type = type;
            this.width = width;
        }
    }

    private Bitmap mBackground;
    private Bitmap mMosaicLayer;
    /**
     * Stored only so getMosaicEffect can hand it back; drawing reads mMosaicLayer instead.
     */
    private HashMap<MosaicEffect, Bitmap> mEffects;
    private MosaicHelper.MosaicType mType = MosaicHelper.MosaicType.MOSAIC;
    /**
     * Measured in view pixels; drawStrokes divides it by the view scale to get picture pixels.
     */
    private int mBrushWidth = 30;
    private final List<Stroke> mStrokes = new ArrayList<>();
    private Stroke mCurrent;
    /**
     * mToView maps picture coordinates to view coordinates, and mToImage is its inverse, used to
     * place touch points on the picture.
     */
    private final Matrix mToView = new Matrix();
    private final Matrix mToImage = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DrawMosaicView(Context context) {
        super(context);
    }

    public DrawMosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawMosaicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMosaicEffect(HashMap<MosaicEffect, Bitmap> effects) {
        mEffects = effects;
    }

    public void setMosaicBackgroundResource(Bitmap background) {
        mBackground = background;
        requestLayout();
        invalidate();
    }

    public void setMosaicResource(Bitmap layer) {
        mMosaicLayer = layer;
    }

    public void setMosaicBrushWidth(int width) {
        mBrushWidth = width;
    }

    public void setMosaicType(MosaicHelper.MosaicType type) {
        mType = type;
    }

    /**
     * Drops the most recent stroke, whether it is a paint stroke or an eraser stroke; it does
     * nothing when there are no strokes.
     */
    public void undo() {
        if (!mStrokes.isEmpty()) {
            mStrokes.remove(mStrokes.size() - 1);
            invalidate();
        }
    }

    public boolean hasModify() {
        return !mStrokes.isEmpty();
    }

    /** The picture with all strokes, at the picture's own size. */
    public Bitmap getMosaicBitmap() {
        if (mBackground == null) {
            return null;
        }
        // The output has the picture's size, not the view's, so strokes are drawn in picture
        // coordinates with no view transform.
        Bitmap out = Bitmap.createBitmap(mBackground.getWidth(), mBackground.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(mBackground, 0, 0, mBitmapPaint);
        // Refreshes the scale so exported strokes are as thick, relative to the picture, as they
        // look on screen. If the view has no size yet, the matrix stays identity and the scale is
        // 1.
        updateMatrix();
        float[] values = new float[9];
        mToView.getValues(values);
        drawStrokes(canvas, values[Matrix.MSCALE_X]);
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        mToView.reset();
        if (mBackground == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // CENTER keeps the aspect ratio: a 2000x1000 picture in a 1000x1000 view gets scale 0.5
        // and a 250 px vertical offset.
        mToView.setRectToRect(new RectF(0, 0, mBackground.getWidth(), mBackground.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mToView.invert(mToImage);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBackground == null) {
            return;
        }
        updateMatrix();
        canvas.save();
        canvas.concat(mToView);
        canvas.drawBitmap(mBackground, 0, 0, mBitmapPaint);
        float[] values = new float[9];
        mToView.getValues(values);
        drawStrokes(canvas, values[Matrix.MSCALE_X]);
        canvas.restore();
    }

    /** Draws the strokes in picture coordinates; the brush width is given in view pixels. */
    private void drawStrokes(Canvas canvas, float viewScale) {
        if (mStrokes.isEmpty()) {
            return;
        }
        // Strokes go into a separate layer, so an eraser's CLEAR removes only earlier strokes and
        // the background shows through again.
        int save = canvas.saveLayer(0, 0, mBackground.getWidth(), mBackground.getHeight(), null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Stroke stroke : mStrokes) {
            // With viewScale 0.5 and width 30, the path is 60 picture pixels wide, which is 30
            // pixels on screen.
            paint.setStrokeWidth(stroke.width / (viewScale > 0 ? viewScale : 1f));
            // A stroke with no layer is treated like an eraser stroke.
            if (stroke.type == MosaicHelper.MosaicType.ERASER || stroke.layer == null) {
                paint.setShader(null);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            } else {
                paint.setXfermode(null);
                // The shader sits at the picture origin, so a layer the size of the picture lines
                // up with it pixel for pixel.
                paint.setShader(new BitmapShader(stroke.layer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            }
            canvas.drawPath(stroke.path, paint);
        }
        canvas.restoreToCount(save);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBackground == null) {
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        // Converts view coordinates to picture coordinates, so strokes stay in place if the view
        // size changes later.
        mToImage.mapPoints(p);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrent = new Stroke(mMosaicLayer, mType, mBrushWidth);
                mCurrent.path.moveTo(p[0], p[1]);
                // The tiny segment gives a plain tap a visible round dot, because a path with only
                // a moveTo draws nothing.
                mCurrent.path.lineTo(p[0] + 0.1f, p[1] + 0.1f);
                mStrokes.add(mCurrent);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrent != null) {
                    mCurrent.path.lineTo(p[0], p[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the stroke, so later MOVE events without a new DOWN add nothing.
                mCurrent = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    public HashMap<MosaicEffect, Bitmap> getMosaicEffect() {
        return mEffects;
    }
}
