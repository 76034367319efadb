/*
 * Abstract source of particle grids: each subclass turns a bitmap and bounds into a
 * two-dimensional Particle array.
 */
package com.obvadex.renren.android.live.animation;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * 生产各个方块的 生成逻辑
 */
public abstract class ParticleFactory {
    public abstract Particle[][] generateParticles(Bitmap bitmap, Rect bound);
}
