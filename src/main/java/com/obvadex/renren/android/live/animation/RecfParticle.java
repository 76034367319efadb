/*
 * Particle that follows a parabola whose coefficients the factory sets. It is visible only inside
 * its own window of the animation and fades in the last part of that window. Like RecfParticeNew,
 * it is drawn as a square, a tall rectangle or a triangle.
 */
package com.obvadex.renren.android.live.animation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.Random;

/**
 * 方块类
 */
public class RecfParticle extends Particle {

    public float top, bottom, mag, neg, baseCx, baseCy;
    public float baseRadius;
    public int color;
    public float cx;
    public float cy;
    public float alpha;
    public float life;
    public float overflow;
    public float one, two, three, four;
    /**
     * Default size, which a factory may overwrite before getData.
     */
    public int length = 10;
    public int type = 0;

    public RecfParticle(int color, float cx, float cy) {
        super(color, cx, cy);
    }

    public Random random = new Random();

    public void getData() {
        one = (random.nextFloat() - 0.5f) * length * 5;
        two = (random.nextFloat() - 0.5f) * length * 5;
        three = (random.nextFloat() - 0.5f) * length * 5;
        four = (random.nextFloat() - 0.5f) * length * 5;
    }

    @Override
    protected void draw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        paint.setAlpha((int) (Color.alpha(color) * alpha));
        if (type == 0) {

            canvas.drawRect(new RectF(cx, cy, cx + length, cy + length), paint);
        } else if (type == 1) {
            canvas.drawRect(new RectF(cx, cy, cx + length, cy + length * 1.5f), paint);
        } else if (type == 2) {
            Path p = new Path();
            p.moveTo(cx, cy);
            p.lineTo(cx + one, cy + two);
            p.lineTo(cx + three, cy + four);
            p.close();
            canvas.drawPath(p, paint);
        }
    }

    @Override
    protected void caculate(float factor) {
        // factor/1.4 maps the 0..1.4 range onto 0..1; the particle is hidden before life and after
        // 1 - overflow.
        if (factor / 1.4f < life || factor / 1.4f > 1 - overflow) {
            alpha = 0;
            return;
        }
        // f rescales the visible window to 0..1: with life 0.1 and overflow 0.2, factor 0.7 gives
        // 0.5, f ≈ 0.571, and factor becomes 0.8.
        float f = (factor / 1.4f - life) / (1 - life - overflow);
        factor = 1.4f * f;
        float F = 0.7f;

        // Fully opaque for the first 70% of the window, then a linear fade to 0 at f = 1.
        if (f < F) {
            alpha = 1;
        } else {
            alpha = 1 - (f - F) / (1 - F);
        }
        // w is the horizontal travel, and y is baseCy - neg·w² - mag·w, a parabola whose
        // coefficients come from top and bottom.
        float w = bottom * factor;
        cx = baseCx + w;
        cy = (float) (baseCy - neg * Math.pow(w, 2)) - w * mag;
    }

}
