/*
 * Computes positions along a projectile-like path from a start point, initial velocities and fixed
 * accelerations. Upward motion comes from subtracting y on screen.
 */
package com.obvadex.renren.android.live.activity;

public class Parabola {
    // 加速度
    public float aY = -9.8f;
    public float aX = -2f;
    // 初速度
    public float u0x = 0;
    public float u0y = 0;
    // 起始点坐标
    public float p0x = 0;
    public float p0y = 0;
    // 每次移动后的 位置坐标
    public float position[] = new float[2];
    // 是否向左移动
    public boolean isLeft = false;

    public Parabola(float x, float y, boolean isLeft, float u0x,
            float u0y) {
        this.p0x = x;
        this.p0y = y;
        this.isLeft = isLeft;
        this.u0x = u0x;
        this.u0y = u0y;
        position[0] = p0x;
        position[1] = p0y;
    }

    /**
     * Horizontal travel uses u0x·t + aX·t²/2 only while u0x + aX·t stays positive. Otherwise
     * `position[0]` keeps its last value; for example, u0x=4 gives x=3 at t=1 and then freezes
     * from t=2. The same array is returned every call.
     */
    public float[] getNewPosition(float ms) {
        float x = 0f;
        if (ms > 0) {
            float v = u0x + aX * ms;
            if (v > 0) {
                x = u0x * ms + (float) (aX * Math.pow(ms, 2) / 2);
            } else {
                x = 0;
            }
        }
        float y = u0y * ms + (float) (aY * Math.pow(ms, 2) / 2);
        if (isLeft) {
            if (x > 0) {
                position[0] = p0x - x;
            }
            position[1] = p0y - y;
        } else {
            if (x > 0) {
                position[0] = p0x + x;
            }
            position[1] = p0y - y;
        }
        return position;
    }

}
