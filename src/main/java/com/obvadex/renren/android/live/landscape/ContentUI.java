/*
 * Shows the gift animation, barrage and ride views in portrait and hides them in landscape. Each
 * switch sets isPortrait first, then showOrHide reads it, then the matching adjust hook runs.
 * Those hooks and the record/restore pair do nothing here.
 */
package com.obvadex.renren.android.live.landscape;

import android.view.View;

import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;

public class ContentUI extends BodyUI {


    // 礼物lottie动画
    public View mGiftAnim;

    // 弹幕
    public View mBarrage;

    // 竖屏礼物播放view
    public ApngSurfaceView mGiftApngSurfaceView;
    // 骑行座驾
    public ApngSurfaceView mRideApngSurfaceView;

    public ContentUI() {

    }

    public ContentUI(View giftAnim, View barrage,  ApngSurfaceView portraitGitView, ApngSurfaceView rideView) {
        mGiftAnim = giftAnim;
        mBarrage = barrage;
        mGiftApngSurfaceView = portraitGitView;
        mRideApngSurfaceView = rideView;
    }

    @Override
    public void switch2Landscape() {
        isPortrait = false;
        showOrHide();
        landscapeUIAdjust();
    }

    @Override
    public void switch2Portrait() {
        isPortrait = true;
        showOrHide();
        portraitUIAdjust();
    }

    @Override
    public void landscapeUIAdjust() {

    }

    @Override
    public void portraitUIAdjust() {

    }

    @Override
    public void recordViewState() {

    }

    @Override
    public void restoreViewState() {

    }

    @Override
    public void showOrHide() {
        // mGiftApngSurfaceView is left as it is in both orientations. Passing null for any view is
        // harmless, because show and hide skip null.
        if (isPortrait){
            show(mGiftAnim);
            show(mBarrage);
            show(mRideApngSurfaceView);
        }else {
            hide(mGiftAnim);
            hide(mBarrage);
            hide(mRideApngSurfaceView);
        }
    }
}
