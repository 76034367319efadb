/*
 * Runs the same particle animation, tied to a container view. start() invalidates the container so
 * that its onDraw calls draw(). Each draw() moves and paints every particle at the current value,
 * from 0 to 1.4 over 1024 ms, and then invalidates the container again. The container therefore
 * redraws frame after frame for as long as the animator is started.
 */
package com.obvadex.renren.android.live.animation;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * Runs the particles of one exploded view from step 0 to 1.4 and redraws the container on each
 * step; the container draws it in its onDraw.
 */
public class ExplosionAnimator extends ValueAnimator {

    public static final long DURATION = 1024L;
    private static final float END_VALUE = 1.4f;

    private final Paint mPaint = new Paint();
    private final Particle[][] mParticles;
    private final View mContainer;

    public ExplosionAnimator(View container, Bitmap bitmap, Rect bound, ParticleFactory factory) {
        mContainer = container;
        mParticles = factory.generateParticles(bitmap, bound);
        setFloatValues(0f, END_VALUE);
        setInterpolator(new AccelerateInterpolator(0.6f));
        setDuration(DURATION);
    }

    public void draw(Canvas canvas) {
        if (!isStarted()) {
            return;
        }
        float factor = (Float) getAnimatedValue();
        for (Particle[] row : mParticles) {
            for (Particle particle : row) {
                if (particle != null) {
                    particle.advance(canvas, mPaint, factor);
                }
            }
        }
        // Asking for the next frame from inside draw() keeps the loop going; once isStarted()
        // turns false, draw() returns before this line and the redraws stop.
        mContainer.invalidate();
    }

    @Override
    public void start() {
        super.start();
        // Without this first invalidate, the container would not call draw() until something else
        // redraws it.
        mContainer.invalidate();
    }
}
