/*
 * Builds a grid of RecfParticle particles, one per 50-pixel cell of the bounds, but places each
 * one near the bounds' centre instead of in its cell. Each particle gets a random size, a
 * visibility window and parabola coefficients, which RecfParticle.caculate evaluates later.
 */
package com.obvadex.renren.android.live.animation;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.obvadex.renren.android.utils.Methods;

import java.lang.reflect.Array;
import java.util.Random;

/**
 * 生成的各个原始方块属性 各类逻辑
 */
public class RectParticleFactory extends ParticleFactory {
    /** 大小 */
    public static final int PART_WH = 50;
    /**
     * Density-scaled distances: V to X is the large-radius range, W to V the small one, and Y the
     * spread of start points around the centre.
     */
    public static final float X = Methods.computePixelsWithDensity(10);
    public static final float Y = Methods.computePixelsWithDensity(40);// 40
    // 消散动画的持续时长值
    public static final float END_VALUE = 1.4f;

    public static final float V = Methods.computePixelsWithDensity(4);// 4
    public static final float W = Methods.computePixelsWithDensity(2);// 2

    private Rect mBound;

    @Override
    public Particle[][] generateParticles(Bitmap bitmap, Rect bound) {
        mBound = new Rect(bound);
        int[] wh = new int[2];
        int width = bound.width();
        int height = bound.height();
        Random random = new Random();
        // Rows come from the height and columns from the width, with partial cells dropped:
        // 120×260 bounds give 5 rows of 2.
        wh[0] = height / PART_WH;
        wh[1] = width / PART_WH;
        int color = Color.argb(191, 0, 0, 0);
        Particle[][] particles = (Particle[][]) Array.newInstance(Particle.class, wh);
        for (int i = 0; i < wh[0]; i++) {// height
            for (int j = 0; j < wh[1]; j++) {// width
                int cx = bound.left + j * PART_WH;
                int cy = bound.top + i * PART_WH;
                particles[i][j] = generateParticle(color, random);

            }
        }

        return particles;
    }

    private Particle generateParticle(int color, Random random) {
        RecfParticle particle = new RecfParticle(color, 0f, 0f);
        particle.color = color;

        if (random.nextFloat() < 0.2f) {
            particle.baseRadius = V + (X - V) * random.nextFloat();
            // 0.2概率 用V X
        } else {
            particle.baseRadius = W + (V - W) * random.nextFloat();
            // 0.8概率 用W V
        }
        float a1 = .2f;
        float f = random.nextFloat();

        // top is a peak height of 20% to 38% of the bounds' height, raised by up to another 20%
        // unless f < 0.2.
        particle.top = mBound.height() * (random.nextFloat() * 0.18f + a1);
        particle.top = (f < .2f) ? particle.top : (particle.top + particle.top * 0.2f * random
                .nextFloat());

        // bottom is a signed horizontal reach within ±90% of the height, scaled by 0.6 for f from
        // 0.2 to 0.8 and by 0.3 above that.
        particle.bottom = mBound.height() * (random.nextFloat() - 0.5f) * 1.8f;
        particle.bottom = (f < .2f) ? particle.bottom : ((f < .8f) ? particle.bottom * .6f
                : particle.bottom * .3f);

        // These coefficients make the curve rise to top halfway across and come back to baseCy at
        // w = bottom: with top 40 and bottom 100, mag is 1.6, neg is -0.016, and w = 50 gives an
        // offset of 40 - 80 = -40.
        particle.mag = 4 * particle.top / particle.bottom;
        particle.neg = -particle.mag / particle.bottom;

        // The start point lies within ±Y/2 of the bounds' centre on each axis.
        particle.baseCx = particle.cx = mBound.centerX() + Y * (random.nextFloat() - 0.5f);
        particle.baseCy = particle.cy = mBound.centerY() + Y * (random.nextFloat() - 0.5f);

        // life and overflow trim the visible window at the start and end: life 0.1 with overflow
        // 0.3 shows the particle from progress 0.1 to 0.7.
        particle.life = random.nextFloat() * 0.14f;
        particle.overflow = random.nextFloat() * 0.4f;
        particle.alpha = 1;
        // A length of 0–39 px replaces the default of 10 and sets the triangle spread that getData
        // uses.
        particle.length = (int) (random.nextFloat() * 40f);
        particle.type = random.nextInt(3);
        particle.getData();

        return particle;
    }

}
