/*
 * Mutable transform snapshot of translation, scale and rotation. It is updated in place by set, or
 * combined with a correction by rConcat.
 */
package com.obvadex.renren.android.lib.camera.beans;

/**
 * 图片复位动画的一个状态：平移 x、y，缩放 scale，旋转角度 rotate
 */
public class ResetImgBean {
    public float x;
    public float y;
    public float scale;
    public float rotate;

    public ResetImgBean(float x, float y, float scale, float rotate) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
    }

    /**
     * Overwrites all four values, so one instance can be reused instead of allocating a new one.
     */
    public void set(float x, float y, float scale, float rotate) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
    }

    /**
     * 叠加一次修正：correction 是图片要移动的距离，滚动值反向移动，所以平移相减；缩放相乘，旋转相加
     */
    public void rConcat(ResetImgBean correction) {
        // Example: x 10, scale 2 and rotate 30, combined with a correction of x 4, scale 1.5 and
        // rotate 15, gives x 6, scale 3 and rotate 45.
        this.x -= correction.x;
        this.y -= correction.y;
        this.scale *= correction.scale;
        this.rotate += correction.rotate;
    }
}
