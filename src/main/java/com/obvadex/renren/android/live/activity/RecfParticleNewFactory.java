/*
 * Cuts a bitmap's on-screen bounds into 30-pixel cells and makes one particle per cell, colored by
 * a sampled bitmap pixel. Each particle is launched sideways away from the center and upward, with
 * a random size, shape and spread.
 */
package com.obvadex.renren.android.live.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import java.util.Random;

public class RecfParticleNewFactory extends ParticleFactory {

    private static final String TAG = RecfParticleNewFactory.class
            .getSimpleName();

    public static final int PART_WH = 30;
    private Rect mBound;

    public static final float END_VALUE = 1.4f;

    @Override
    public Particle[][] generateParticles(Bitmap bitmap, Rect bound) {
        mBound = new Rect(bound);

        int w = bound.width();
        int h = bound.height();
        Random random = new Random();

        int bitmapPixW = bitmap.getWidth();
        int bitmapPixH = bitmap.getHeight();

        // For example, bounds of 300x150 make a 10x5 grid. With a 600x300 bitmap the pixel steps
        // are 60 and 30, so cell (col, row) samples pixel (60·col, 30·row).
        int pw = w / PART_WH;
        int ph = h / PART_WH;

        int skipW = bitmapPixW / pw;
        int skipH = bitmapPixH / ph;

        Particle[][] particles = new Particle[ph][pw];

        for (int row = 0; row < ph; row++) {
            for (int col = 0; col < pw; col++) {
                int color = bitmap.getPixel(skipW * col, skipH * row);
                particles[row][col] = generateParticle(color, random,
                        bound.left + col * PART_WH, bound.top + row * PART_WH);
            }
        }
        return particles;
    }

    public RecfParticeNew generateParticle(int color, Random random, float cx,
            float cy) {

        RecfParticeNew temp = new RecfParticeNew(color, cx, cy);

        // `PART_WH / 2` is integer division (15), giving the cell's horizontal center.
        float acx = cx + PART_WH / 2;
        float minX = (mBound.centerX() - mBound.width() % PART_WH / 2);
        // Cells whose center lies left of the bound's center (shifted by half the leftover width)
        // fly left; the rest fly right.
        boolean left = acx >= minX ? false : true;

        // Horizontal speed grows with distance from the center. For example, width 300 with left 0
        // and cx=0 gives |150−0−15|·40/75 = 72, plus up to ±10 of random spread.
        float v1 = Math.abs(mBound.centerX() - cx - PART_WH / 2) * 40
                / (mBound.width() >> 2);
        float v2 = (random.nextFloat() - 0.5f) * 20;
        float x = v1 + v2;
        // Vertical speed is 80 minus the horizontal speed, ±20, so edge particles travel flatter
        // and central ones rise higher.
        float y = 80 - x + (random.nextFloat() - 0.5f) * 40;
        Log.v(TAG, "x: " + x + " y: " + y);

        // Length is drawn from 0 to 40 before `getData`, which scales the triangle offsets from
        // it.
        temp.length = random.nextFloat() * 40;

        temp.setParabola(left, x, y);

        temp.alpha = 1;
        temp.life = random.nextFloat() * 0.14f;

        temp.type = random.nextInt(3);

        temp.getData();
        return temp;
    }
}
