/*
 * Runs an accelerate-decelerate animation between two ResetImgBean states, interpolated by one
 * reused ResetImgEvaluator. setHomingValues sets the endpoints and records whether the rotation
 * changes.
 */
package com.obvadex.renren.android.lib.camera.animators.animator;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.obvadex.renren.android.lib.camera.beans.ResetImgBean;

/**
 * 创建描述: 编辑图片回归原样的动画
 */
public class ResetImgAnimator extends ValueAnimator {
    private boolean isRotate = false;
    private ResetImgEvaluator mEvaluator;

    public ResetImgAnimator() {
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * The evaluator is installed here so that any way of setting object values uses it. The
     * instance is created once and reused.
     */
    @Override
    public void setObjectValues(Object... values) {
        super.setObjectValues(values);
        if (mEvaluator == null){
            mEvaluator = new ResetImgEvaluator();
        }
        setEvaluator(mEvaluator);
    }

    public void setHomingValues(ResetImgBean sHoming, ResetImgBean eHoming) {
        setObjectValues(sHoming, eHoming);
        // True only when the two rotations differ: 0 and 90 give true, while 90 and 90 give false.
        isRotate = Float.compare(sHoming.rotate, eHoming.rotate) == 0 ? false : true;
    }

    public boolean isRotate() {
        return isRotate;
    }
}
