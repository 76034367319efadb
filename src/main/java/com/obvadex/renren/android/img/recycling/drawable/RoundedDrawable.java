/*
 * Draws a bitmap through a BitmapShader, so the shape drawn (a rounded rectangle) can differ from
 * the image's rectangle. The shader's local matrix places the bitmap inside the area.
 * onBoundsChange and the geometry setters recompute that matrix and the two rectangles in
 * setMatrix, and draw only paints those rectangles. The static helpers turn other drawables,
 * including each layer of a TransitionDrawable, into instances of this class. A transition becomes
 * a new TransitionDrawable, while an existing instance is reconfigured in place.
 */
package com.obvadex.renren.android.img.recycling.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.widget.ImageView;

/**
 * Draws a bitmap with rounded corners and an optional border, fitted into its bounds by a
 * scale type. As an {@link IRecyclingDrawable} it keeps the uri of the image it shows.
 */
public class RoundedDrawable extends Drawable implements IRecyclingDrawable {

    /**
     * mBounds holds the size last passed to onBoundsChange. mDrawableRect is where the bitmap is
     * painted, inset by the full border width. mBitmapRect is the bitmap's own size. mBorderRect
     * is the path of the border stroke.
     */
    protected final RectF mBounds = new RectF();
    protected final RectF mDrawableRect = new RectF();
    protected final RectF mBitmapRect = new RectF();
    protected final RectF mBorderRect = new RectF();
    protected final BitmapShader mBitmapShader;
    protected final Paint mBitmapPaint;
    protected final Paint mBorderPaint;
    protected final Bitmap mBitmap;
    protected final int mBitmapWidth;
    protected final int mBitmapHeight;
    /**
     * A single matrix is reused. setMatrix resets it before each layout, so no earlier scale or
     * translation carries over.
     */
    protected final Matrix mShaderMatrix = new Matrix();
    protected float mCornerRadius;
    protected int mBorderWidth;
    protected int mBorderColor;
    protected ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;
    private String mUri = "";

    public RoundedDrawable(Bitmap bitmap, float cornerRadius, int border, int borderColor) {
        mBitmap = bitmap;
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
        mBitmapRect.set(0, 0, mBitmapWidth, mBitmapHeight);
        mCornerRadius = cornerRadius;
        mBorderWidth = border;
        mBorderColor = borderColor;

        // CLAMP repeats the edge pixels wherever the painted rectangle reaches past the placed
        // bitmap, which can happen with CENTER.
        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapShader.setLocalMatrix(mShaderMatrix);

        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setShader(mBitmapShader);

        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(border);
    }

    /** A bitmap that shows the drawable at its size (or 1x1 when it has none); null on failure. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // An existing instance gives back its source bitmap, not a rendering, so its corners and
        // border are not baked into the result.
        if (drawable instanceof RoundedDrawable) {
            return ((RoundedDrawable) drawable).mBitmap;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic sizes can be zero or negative for drawables without a size. Clamping to 1
        // keeps createBitmap from receiving a non-positive dimension.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        // Catching Throwable also covers errors such as OutOfMemoryError from allocating the
        // bitmap, which then yields null.
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // This changes the bounds of the drawable passed in, as a side effect on the caller's
            // object.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Throwable e) {
            Log.w("RoundedDrawable", "Failed to create bitmap from drawable!");
            return null;
        }
    }

    /**
     * Rounds a drawable: each layer of a transition (colour layers stay as they are), or the
     * drawable's bitmap. A drawable without a bitmap comes back unchanged.
     */
    public static Drawable fromDrawable(Drawable drawable, ImageView.ScaleType scaleType, float cornerRadius,
            int border, int borderColor) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof TransitionDrawable) {
            TransitionDrawable transitionDrawable = (TransitionDrawable) drawable;
            int len = transitionDrawable.getNumberOfLayers();
            Drawable[] layers = new Drawable[len];
            for (int i = 0; i < len; i++) {
                Drawable d = transitionDrawable.getDrawable(i);
                // Colour layers and layers that are already rounded go into the new transition
                // untouched, so the rounded layers keep their old radius and border rather than
                // the ones passed here.
                if (d instanceof ColorDrawable || d instanceof RoundedDrawable) {
                    layers[i] = d;
                } else {
                    layers[i] = fromDrawable(d, scaleType, cornerRadius, border, borderColor);
                }
            }
            return new TransitionDrawable(layers);
        }
        // The same object is updated and returned, with no copy. A null scale type leaves its
        // current type unchanged.
        if (drawable instanceof RoundedDrawable) {
            RoundedDrawable rd = (RoundedDrawable) drawable;
            rd.setCornerRadius(cornerRadius);
            rd.setBorderWidth(border);
            rd.setBorderColor(borderColor);
            if (scaleType != null) {
                rd.setScaleType(scaleType);
            }
            return rd;
        }
        Bitmap bm = drawableToBitmap(drawable);
        if (bm == null) {
            return drawable;
        }
        RoundedDrawable roundedDrawable = new RoundedDrawable(bm, cornerRadius, border, borderColor);
        if (scaleType != null) {
            roundedDrawable.setScaleType(scaleType);
        }
        // The uri is copied so the new wrapper still reports the image it came from.
        if (drawable instanceof IRecyclingDrawable) {
            roundedDrawable.setUri(((IRecyclingDrawable) drawable).getUri());
        }
        return roundedDrawable;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // mBounds must be updated before setMatrix, which reads only its width and height.
        mBounds.set(bounds);
        setMatrix();
    }

    /** Places the bitmap into the bounds by the scale type and sets the shader's matrix. */
    protected void setMatrix() {
        // A stroke is centred on its path, so the border rectangle is inset by half the width to
        // keep the stroke inside the bounds. For example, a border of 4 in 100x100 bounds gives a
        // border rect of 2..98 and a drawable rect of 4..96.
        float half = mBorderWidth / 2f;
        mBorderRect.set(half, half, mBounds.width() - half, mBounds.height() - half);
        mDrawableRect.set(mBorderWidth, mBorderWidth, mBounds.width() - mBorderWidth,
                mBounds.height() - mBorderWidth);
        mShaderMatrix.reset();
        float scale;
        float dx = 0;
        float dy = 0;
        switch (mScaleType) {
            case CENTER:
                // The bitmap is not scaled, only centred and rounded to a whole pixel. For
                // example, a 50-wide bitmap in a 92-wide area with border 4 gives (int)(21 + 0.5)
                // + 4 = 25.
                mShaderMatrix.setTranslate((int) ((mDrawableRect.width() - mBitmapWidth) * 0.5f + 0.5f) + mBorderWidth,
                        (int) ((mDrawableRect.height() - mBitmapHeight) * 0.5f + 0.5f) + mBorderWidth);
                break;
            case CENTER_CROP:
                // Aspect ratios are compared by cross-multiplying. A bitmap that is relatively
                // wider is scaled to the height and its sides cropped. For example, 200x100 into
                // 92x92 gives scale 0.92, width 184 and dx -46. The cast truncates -45.5 to -45,
                // so the offset becomes -41 after the border.
                if (mBitmapWidth * mDrawableRect.height() > mDrawableRect.width() * mBitmapHeight) {
                    scale = mDrawableRect.height() / (float) mBitmapHeight;
                    dx = (mDrawableRect.width() - mBitmapWidth * scale) * 0.5f;
                } else {
                    scale = mDrawableRect.width() / (float) mBitmapWidth;
                    dy = (mDrawableRect.height() - mBitmapHeight * scale) * 0.5f;
                }
                mShaderMatrix.setScale(scale, scale);
                mShaderMatrix.postTranslate((int) (dx + 0.5f) + mBorderWidth, (int) (dy + 0.5f) + mBorderWidth);
                break;
            case CENTER_INSIDE:
                // The bitmap is only ever shrunk, never enlarged; a bitmap that already fits keeps
                // scale 1.
                if (mBitmapWidth <= mDrawableRect.width() && mBitmapHeight <= mDrawableRect.height()) {
                    scale = 1.0f;
                } else {
                    scale = Math.min(mDrawableRect.width() / (float) mBitmapWidth,
                            mDrawableRect.height() / (float) mBitmapHeight);
                }
                dx = (int) ((mDrawableRect.width() - mBitmapWidth * scale) * 0.5f + 0.5f) + mBorderWidth;
                dy = (int) ((mDrawableRect.height() - mBitmapHeight * scale) * 0.5f + 0.5f) + mBorderWidth;
                mShaderMatrix.setScale(scale, scale);
                mShaderMatrix.postTranslate(dx, dy);
                // The painted rectangle and the border shrink to the placed image, so the corners
                // and border follow the picture rather than the whole bounds.
                mDrawableRect.set(dx, dy, dx + mBitmapWidth * scale, dy + mBitmapHeight * scale);
                mBorderRect.set(mDrawableRect.left - half, mDrawableRect.top - half,
                        mDrawableRect.right + half, mDrawableRect.bottom + half);
                break;
            case FIT_CENTER:
            case FIT_START:
            case FIT_END:
                RectF target = new RectF(mDrawableRect);
                Matrix.ScaleToFit fit = mScaleType == ImageView.ScaleType.FIT_START ? Matrix.ScaleToFit.START
                        : mScaleType == ImageView.ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER;
                mShaderMatrix.setRectToRect(mBitmapRect, target, fit);
                // mapRect overwrites mDrawableRect with the bitmap's rectangle after fitting, and
                // the border rectangle is then grown by half the stroke around it.
                mShaderMatrix.mapRect(mDrawableRect, mBitmapRect);
                mBorderRect.set(mDrawableRect.left - half, mDrawableRect.top - half,
                        mDrawableRect.right + half, mDrawableRect.bottom + half);
                break;
            case FIT_XY:
            default:
                // FIT_XY and every remaining type, MATRIX included, stretch the bitmap to fill the
                // inset area.
                mShaderMatrix.setRectToRect(mBitmapRect, mDrawableRect, Matrix.ScaleToFit.FILL);
                break;
        }
        mBitmapShader.setLocalMatrix(mShaderMatrix);
    }

    @Override
    public void draw(Canvas canvas) {
        // The border is painted first and the bitmap over it. The inner radius is reduced by the
        // border width so the image corner meets the inside of the stroke. For example, radius 10
        // with border 4 gives 6, and the result is never below 0.
        if (mBorderWidth > 0) {
            canvas.drawRoundRect(mBorderRect, mCornerRadius, mCornerRadius, mBorderPaint);
            float inner = Math.max(mCornerRadius - mBorderWidth, 0);
            canvas.drawRoundRect(mDrawableRect, inner, inner, mBitmapPaint);
        } else {
            canvas.drawRoundRect(mDrawableRect, mCornerRadius, mCornerRadius, mBitmapPaint);
        }
    }

    @Override
    public int getOpacity() {
        // Rounded corners always leave transparent pixels, so the drawable reports itself as
        // translucent whatever the bitmap holds.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the bitmap paint takes the alpha, so the border keeps its full opacity.
        mBitmapPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mBitmapPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmapHeight;
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidateSelf();
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    /**
     * The border width changes both rectangles, so the matrix is recomputed. The radius and colour
     * setters change no geometry and only invalidate.
     */
    public void setBorderWidth(int width) {
        mBorderWidth = width;
        mBorderPaint.setStrokeWidth(width);
        setMatrix();
        invalidateSelf();
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
        mBorderPaint.setColor(color);
        invalidateSelf();
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // Null is treated as FIT_XY. An unchanged type skips the recomputation and the redraw.
        if (scaleType == null) {
            scaleType = ImageView.ScaleType.FIT_XY;
        }
        if (mScaleType != scaleType) {
            mScaleType = scaleType;
            setMatrix();
            invalidateSelf();
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public boolean isValid() {
        return mBitmap != null && !mBitmap.isRecycled();
    }

    @Override
    public int getSize() {
        // The byte count is row bytes times height, for example 400 x 100 = 40000 for a 100x100
        // ARGB_8888 bitmap.
        return mBitmap == null ? 0 : mBitmap.getRowBytes() * mBitmap.getHeight();
    }

    @Override
    public Drawable getDrawable() {
        return this;
    }

    @Override
    public String getUri() {
        return mUri;
    }

    @Override
    public void setUri(String uri) {
        mUri = uri;
    }

    @Override
    public void setIsCached(boolean isCached) {
    }
}
