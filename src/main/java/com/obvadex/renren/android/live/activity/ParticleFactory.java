/*
 * Abstract source of a particle grid cut from a bitmap within screen bounds.
 */
package com.obvadex.renren.android.live.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * 由此factory产生一定数量的粒子，粒子信息可以自行修改
 */
public abstract class ParticleFactory {

    public abstract Particle[][] generateParticles(Bitmap bitmap, Rect bound);
}
