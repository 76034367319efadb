/*
 * Interpolates a ResetImgBean linearly, one component at a time, and writes each frame into one
 * reused bean.
 */
package com.obvadex.renren.android.lib.camera.animators.animator;

import android.animation.TypeEvaluator;

import com.obvadex.renren.android.lib.camera.beans.ResetImgBean;

/**
 * 创建描述:  transview 回归原始状态的 动画
 */
public class ResetImgEvaluator  implements TypeEvaluator<ResetImgBean> {

    /**
     * Every evaluate call after the first returns this same bean. It is changed on each frame, so
     * a caller must copy any values it wants to keep.
     */
    private ResetImgBean homing;

    public ResetImgEvaluator() {
    }

    public ResetImgEvaluator(ResetImgBean homing) {
        this.homing = homing;
    }

    @Override
    public ResetImgBean evaluate(float fraction, ResetImgBean startValue,
                               ResetImgBean endValue) {
        // For example, x going from 10 to 30 at fraction 0.25 gives 10 + 20 × 0.25 = 15.
        float x = startValue.x + (endValue.x - startValue.x) * fraction;
        float y = startValue.y + (endValue.y - startValue.y) * fraction;
        float scale = startValue.scale + (endValue.scale - startValue.scale) * fraction;
        float rotate = startValue.rotate + (endValue.rotate - startValue.rotate) * fraction;
        if (homing == null) {
            homing = new ResetImgBean(x, y, scale,rotate);
        } else {
            homing.set(x, y, scale,rotate);
        }
        return homing;
    }
}
