/*
 * A single explosion particle drawn as a square, a tall rectangle or a random triangle. Its
 * position follows a `Parabola` and its alpha fades as the animation factor runs from 0 to 1.
 */
package com.obvadex.renren.android.live.activity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Random;

public class RecfParticeNew extends Particle {

    /**
     * These are the triangle's vertex offsets from (cx, cy), used only when type is 2.
     */
    public float one, two, three, four;

    public float alpha;
    public float life;

    public float u0x = 0;
    public float u0y = 0;
    public float p0x = 0;
    public float p0y = 0;
    public Parabola parabola;
    public boolean isLeft = false;

    static Random random = new Random();

    public RecfParticeNew(int color, float cx, float cy) {
        super(color, cx, cy);
    }

    public void init(int color, float cx, float cy) {
        this.color = color;
        this.cx = cx;
        this.cy = cy;
    }

    /**
     * The parabola starts from the current cx and cy, so the position must be set before this is
     * called.
     */
    public void setParabola(boolean isLeft, float initialVelocityX,
            float initialVelocityY) {
        parabola = new Parabola(cx, cy, isLeft, initialVelocityX,
                initialVelocityY);
    }

    public void getData() {
        // Offsets fall within ±2.5·length, so `length` must be assigned before this call; with
        // length 0 the triangle collapses to a point.
        one = (random.nextFloat() - 0.5f) * length * 5;
        two = (random.nextFloat() - 0.5f) * length * 5;
        three = (random.nextFloat() - 0.5f) * length * 5;
        four = (random.nextFloat() - 0.5f) * length * 5;
    }

    // 尺寸
    public float length = 0;
    /**
     * 多样性 0，1，2
     */
    public int type = 0;

    @Override
    protected void draw(Canvas canvas, Paint paint) {

        paint.setColor(color);
        // Alpha multiplies the color's own alpha, so a half-transparent color at factor 0.5 draws
        // at one quarter.
        paint.setAlpha((int) (Color.alpha(color) * alpha));

        if (type == 0) {
            RectF r2 = new RectF(cx, cy, cx + length, cy + length);
            canvas.drawRect(r2,
                    paint);
        } else if (type == 1) {
            RectF r2 = new RectF(cx, cy, cx + length, cy + length * 1.5f);
            canvas.drawRect(r2,
                    paint);
        } else if (type == 2) {
            Path path = new Path();
            path.moveTo(cx, cy);
            path.lineTo(cx + one, cy + two);
            path.lineTo(cx + three, cy + four);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void caculate(float factor) {
        alpha = 1.0f - factor;
        // The factor maps to parabola time by ×20; for example, factor 0.5 gives time 10 and alpha
        // 0.5.
        float[] position = parabola.getNewPosition(factor * 20);
        cx = position[0];
        cy = position[1];
    }
}
