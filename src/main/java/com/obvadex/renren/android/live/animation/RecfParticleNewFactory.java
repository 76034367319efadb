/*
 * Builds a grid of RecfParticeNew particles over the given bounds in 40-pixel cells, and reuses
 * the previous grid when its dimensions match. Each particle starts at its cell corner with a
 * parabola whose side and x speed depend on its distance from the bounds' centre. While
 * generating, the factory records the largest x speed and the largest and smallest y speeds.
 * getDisPlayRect turns these into a screen rectangle the explosion can reach, cached until
 * clearData runs.
 */
package com.obvadex.renren.android.live.animation;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import com.obvadex.renren.android.utils.Variables;

import java.lang.reflect.Array;
import java.util.Random;

/**
 * 生产方块类
 */
public class RecfParticleNewFactory extends ParticleFactory {

    // 大小
    public static final int PART_WH = 40;
    // 消散动画的持续时长值
    public static final float END_VALUE = 1.4f;
    /**
     * Copy of the last bounds passed to generateParticles; generateParticle and getDisPlayRect
     * read it, so they need generateParticles to have run first.
     */
    private Rect mBound;
    private static final String TAG = "RecfParticleNewFactory";

    @Override
    public Particle[][] generateParticles(Bitmap bitmap, Rect bound) {
        mBound = new Rect(bound);

        int line;
        int row;
        int width = bound.width();
        int height = bound.height();
        Random random = new Random();
        // Partial cells are dropped: a 130×90 bound gives 2 lines of 3, and bounds under 40 on
        // either side give no particles.
        line = height / PART_WH;
        row = width / PART_WH;
        int color = Color.argb(191, 0, 0, 0);

        // The cache is rebuilt only when the line or row count changes; otherwise its particles
        // are reinitialised in place, and the same array object is returned again.
        if (particlesCache == null) {
            particlesCache = (
                    RecfParticeNew[][]) Array.newInstance(RecfParticeNew.class, line, row);
        } else {
            if (line != particlesCache.length || (line > 0 && row != particlesCache[0].length)) {
                particlesCache = (
                        RecfParticeNew[][]) Array.newInstance(RecfParticeNew.class, line, row);
            }
        }
        // Resets the speed extremes and the cached rect, so they describe only this grid.
        clearData();
        for (int i = 0; i < line; i++) {
            for (int j = 0; j < row; j++) {
                float x = bound.left + j * PART_WH;
                float y = bound.top + i * PART_WH;
                particlesCache[i][j] = generateParticle(
                        particlesCache[i][j], color, random, x, y);
            }
        }
        return particlesCache;
    }

    RecfParticeNew[][] particlesCache = null;
    public float uxMax = 0, uyMax = 0, uyMin = 0;
    public RecfParticeNew uxMaxP, uyMaxP, uyMinP;
    public RecfParticeNew generateParticle(
              RecfParticeNew part, int color, Random random, float x, float y) {
        // Reuses an existing particle through init or creates one. It counts as left when x + 15
        // lies left of centerX minus half the leftover width: width 130, centre 65 and leftover 10
        // make x + 15 < 60 left. ux grows with distance from the centre; at x = 0 it is 50 × 40 /
        // 32 = 62.5, plus a random ±10. uy is 80 - ux ± 20, so particles far from the centre rise
        // less.
        if (part == null) {
            part = new RecfParticeNew(color, x, y);
        } else {
            part.init(color, x, y);
        }
        // 左右区分标识  用于根据中间空出背景图片来区分各方块在抛物线的左半段和右半段
        boolean left = !(x + 15 >= mBound.centerX()
                - mBound.width() % (PART_WH) / 2);
        // 抛物线 x轴初速度
        float ux =  Math.abs(mBound.centerX() - x - 15) * PART_WH
                /(mBound.width() >> 2)
                + (random.nextFloat() - 0.5f) * (PART_WH / 2);
        // 抛物线 y轴初速度
        float uy = (random.nextFloat() - 0.5f) * PART_WH + (PART_WH * 2 - ux);
        Log.v(TAG,"x: "+ux+" y: "+uy);
        //  长方体 属性
        part.length = random.nextFloat() * PART_WH;
        // Must come after init or construction, because the parabola starts from the particle's
        // current cx, cy.
        part.setParabola(left, ux, uy);
        part.alpha = 1;
        part.life = random.nextFloat() * 0.14f;
        part.type = random.nextInt(3);
        part.getData();
        // A stored value of 0 means nothing has been recorded yet, so the first particle sets each
        // extreme.
        if (uxMax == 0) {
            uxMax = ux;
            uxMaxP = part;
        } else if (ux > uxMax) {
            uxMax = ux;
            uxMaxP = part;
        }
        if (uyMax == 0) {
            uyMax = uy;
            uyMaxP = part;
        } else if (uy > uyMax) {
            uyMax = uy;
            uyMaxP = part;
        }
        if (uyMin == 0) {
            uyMin = uy;
            uyMinP = part;
        } else if (uy < uyMin) {
            uyMin = uy;
            uyMinP = part;
        }
        return part;
    }

    public void clearData() {
        uxMax = 0;
        uyMax = 0;
        uyMin = 0;
        uxMaxP = null;
        uyMaxP = null;
        uyMinP = null;
        rect = null;
    }

    /**
     * Cached result of getDisPlayRect; clearData sets it to null.
     */
    public Rect rect;

    /**
     *取到图层最大dis范围
     */
    public Rect getDisPlayRect() {
        // Recomputes when there is no cached rect, or when the cached one has a non-positive right
        // or bottom; otherwise returns the cache.
        if (rect == null || rect.right <= 0 || rect.bottom <= 0) {
            rect = new Rect();
        } else {
            return rect;
        }

        // maxLength gives the rise until the fastest upward particle stops: uyMax 98 gives t = 10
        // and 490 px. lastLength evaluates the smallest uy at t = 20480, whose size far exceeds
        // any screen, so bottom ends up at contentHeightForPortrait.
        float yMaxLength = Parabola.maxLength(uyMax, Parabola.aY, 20480f);
        float yMinLength = Parabola.lastLength(uyMin, Parabola.aY, 20480f);
        float xMaxLength = Parabola.maxLength(uxMax, Parabola.aX, 20480f);

        float x = mBound.centerX();
        float y = mBound.centerY();
        // The box is centred on the bounds' centre and clamped to 0..screenWidthForPortrait across
        // and 0..contentHeightForPortrait down, then rounded outward to whole pixels.
        float left = returnMax(x - Math.abs(xMaxLength), 0);
        float right = returnMin(x + Math.abs(xMaxLength), Variables.screenWidthForPortrait);
        float top = returnMax(y - Math.abs(yMaxLength), 0);
        float bottom = returnMin(y + Math.abs(yMinLength), Variables.contentHeightForPortrait);
        rect.left = (int) Math.floor(left);
        rect.right = (int) Math.ceil(right);
        rect.top = (int) Math.floor(top);
        rect.bottom = (int) Math.ceil(bottom);
        return rect;
    }

    /**
     * Returns whichever argument is larger; used here as a lower clamp.
     */
    public float returnMax(float length, float max) {
        if (length > max) {
            return length;
        }
        return max;
    }

    /**
     * Returns whichever argument is smaller; used here as an upper clamp.
     */
    public float returnMin(float length, float min) {
        if (length > min) {
            return min;
        }
        return length;

    }

}
