/*
 * Interpolates each field of a ResetImgBean linearly by the animation fraction and hands back one
 * reused result object.
 */
package com.obvadex.renren.android.image.animator;

import android.animation.TypeEvaluator;

import com.obvadex.renren.android.lib.camera.beans.ResetImgBean;

public class ResetImgEvaluator implements TypeEvaluator<ResetImgBean> {
    private ResetImgBean homing;

    public ResetImgEvaluator() {
    }

    public ResetImgEvaluator(ResetImgBean homing) {
        this.homing = homing;
    }

    @Override
    public ResetImgBean evaluate(float fraction, ResetImgBean startValue, ResetImgBean endValue) {
        // With x going from 0 to 100 at fraction 0.25, x is 25; y, scale and rotate follow the
        // same formula.
        float x = startValue.x + (endValue.x - startValue.x) * fraction;
        float y = startValue.y + (endValue.y - startValue.y) * fraction;
        float scale = startValue.scale + (endValue.scale - startValue.scale) * fraction;
        float rotate = startValue.rotate + (endValue.rotate - startValue.rotate) * fraction;
        // One bean is created on the first call and overwritten on every later frame, so a caller
        // that keeps a result must copy it before the next evaluate call.
        if (homing == null) {
            homing = new ResetImgBean(x, y, scale, rotate);
        }else {
            homing.set(x, y, scale, rotate);
        }
        return homing;
    }
}
