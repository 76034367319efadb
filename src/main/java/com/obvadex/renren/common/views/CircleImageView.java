/*
 * Draws the image clipped to the circle inscribed in the view, or to a rounded rectangle when
 * cornerRadius is above 0, then strokes an optional border along the same outline. Each setter
 * stores its value and invalidates, and onDraw rebuilds the clip path from the current size on
 * every pass.
 */
package com.obvadex.renren.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形头像：按控件内切圆裁剪绘制，可加描边；设了圆角半径时改为圆角矩形
 */
public class CircleImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int borderWidth;
    /** 大于 0 时按圆角矩形裁剪 */
    private int cornerRadius;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The border is opaque white by default, but borderWidth stays 0 until setBorderWidth is
     * called, so no border is drawn until then.
     */
    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFFFFFFFF);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The shape is inset by half the border width because a stroke is centred on its path. For
        // example, a 4 px border on a 100 px view gives radius 48, so the stroke's outer edge
        // lands at 50.
        float inset = borderWidth / 2f;
        rect.set(inset, inset, w - inset, h - inset);
        clipPath.reset();
        if (cornerRadius > 0) {
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        } else {
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - inset, Path.Direction.CW);
        }
        // save and restore limit the clip to the image, so the border drawn afterwards is not cut
        // off.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            if (cornerRadius > 0) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
            } else {
                canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - inset, borderPaint);
            }
        }
    }
}
