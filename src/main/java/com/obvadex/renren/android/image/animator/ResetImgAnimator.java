/*
 * Animates between two ResetImgBean states on an accelerate-decelerate curve, using a
 * ResetImgEvaluator to interpolate position, scale and rotation, and records whether the rotation
 * changes between the two ends.
 */
package com.obvadex.renren.android.image.animator;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.obvadex.renren.android.lib.camera.beans.ResetImgBean;

public class ResetImgAnimator extends ValueAnimator{
    private ResetImgEvaluator mEvaluator;
    private boolean isRotate = false; //是否可以旋转
    public ResetImgAnimator() {
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void setObjectValues(Object... values) {
        super.setObjectValues(values);
        if (mEvaluator == null) {
            mEvaluator = new ResetImgEvaluator();
        }
        setEvaluator(mEvaluator);
    }

    public void setHomingValues(ResetImgBean sHoming, ResetImgBean eHoming) {
        setObjectValues(sHoming, eHoming);
        // Float.compare is exact, so any nonzero rotation difference, however small, marks the run
        // as rotating.
        isRotate = Float.compare(sHoming.rotate, eHoming.rotate) != 0;
    }

    public boolean isRotate() {
        return isRotate;
    }
}
