/*
 * Drives the camera screen in three ways. It fetches the filter list into the shared
 * ImageEditManager and tells the view to refresh. It runs a three-second countdown that reports to
 * the view each second. It animates a countdown label. Every view callback checks getBaseView for
 * null first, so results that arrive after the view is gone are dropped.
 */
package com.obvadex.renren.android.lib.camera.presenters;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.renren.android.lib.base.presenters.BasePresenter;
import com.obvadex.renren.android.lib.camera.beans.FilterListBean;
import com.obvadex.renren.android.lib.camera.utils.CameraNetWorkUtils;
import com.obvadex.renren.android.lib.camera.utils.ImageEditManager;

public class CameraPresenter extends BasePresenter<ICameraView> {


    public CameraPresenter(Context context, ICameraView baseView, String tagName) {
        super(context, baseView, tagName);
    }

    /**
     * 获取滤镜
     */

    public void getFilters() {
        CameraNetWorkUtils.getInstance().getFilters(new ResponseListener<FilterListBean>() {
            @Override
            public void onSuccess(String jsonData, FilterListBean filterListBean) {
                // A null body is ignored and leaves any earlier list in place. Failures are
                // ignored too, so the view is never told of them.
                if (null == filterListBean) {
                    return;
                }
                //相机的
                ImageEditManager.getInstance().filterInfoList = filterListBean.filters;
                // The list is written to a singleton field that the image and video filter
                // presenters also write, so whichever response lands last wins. The view is
                // notified only after that write.
                if (getBaseView() != null) {
                    getBaseView().initFilterListData2View();
                }
            }

            @Override
            public void onFailure(int code, String msg, String jsonData) {

            }
        });
    }

    public void startCountDown() {
        // Each call starts a new timer that nothing keeps a reference to. It runs 3000 ms in all
        // with 1000 ms steps, so the view gets ticks at roughly one-second steps from about 3000
        // ms left, then onFinish.
        GetVerificationCountDownTimer countDownTimer = new GetVerificationCountDownTimer(3000, 1000);
        countDownTimer.start();
    }

    public void startCountDownAnimationSet(TextView textView) {
        AnimationSet animationSet = new AnimationSet(true);
        // Grows the label from 1x to 1.5x around its centre while alpha falls from 1 to 0.05. Both
        // run over 1000 ms, matching one tick and sharing the set's interpolator. Fill-after is
        // never set, so the label returns to normal when the animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.05f);
        alphaAnimation.setDuration(1000);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        textView.startAnimation(animationSet);
    }

    /**
     * An inner class, not a static one, so its callbacks can reach the presenter's getBaseView.
     */
    public class GetVerificationCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        GetVerificationCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {

            if (getBaseView() != null) {
                getBaseView().onCountDownFinish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

            if (getBaseView() != null) {
                getBaseView().onCountDownTick(millisUntilFinished);
            }
        }
    }
}
