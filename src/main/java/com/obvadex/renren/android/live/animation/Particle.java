package com.obvadex.renren.android.live.animation;

import android.graphics.Canvas;
import android.graphics.Paint;

/** One piece of an explosion: its colour and position, moved and drawn for each animation step. */
public abstract class Particle {

    public int color;
    public float cx;
    public float cy;

    public Particle(int color, float cx, float cy) {
        this.color = color;
        this.cx = cx;
        this.cy = cy;
    }

    protected abstract void draw(Canvas canvas, Paint paint);

    protected abstract void caculate(float factor);

    /** Moves the particle to the given animation step and draws it there. */
    public void advance(Canvas canvas, Paint paint, float factor) {
        caculate(factor);
        draw(canvas, paint);
    }
}
