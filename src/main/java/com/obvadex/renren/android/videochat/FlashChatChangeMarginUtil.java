/*
 * Animates a view's bottom margin from startBottom to endBottom over 150 ms. It posts itself to
 * the view's message queue each frame until the time runs out. Callers set the view with its
 * parent layout type, the right margin and the two positions, then run or post it once, and the
 * first run records the start time.
 */
package com.obvadex.renren.android.videochat;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class FlashChatChangeMarginUtil implements Runnable{
    private int mDuration = 150;
    private long mStartTime;
    private View mChangeMarginView;//需要动画的视图
    /**
     * Only 1, 2 and 3 change anything, and the LayoutParams cast must match the parent layout or
     * it throws ClassCastException.
     */
    private int mLayoutPsType = 1;//当前需要动画的视图的父视图是那种布局：1 RelativeLayout，2 FrameLayout，3 LinearLayout
    /**
     * Never cleared, so running the same instance again measures from the first start time and
     * jumps straight to endBottom.
     */
    private boolean mIsStart;//动画是否已经开始
    DecelerateInterpolator mInterpolator = new DecelerateInterpolator(1.0f);
    private int marginRight = 0;//右边距

    private int startBottom;//起始bottom值
    private int endBottom;//结束bottom值

    //设置需要改变Margin的View
    public void setView(View view, int type) {
        this.mChangeMarginView = view;
        this.mLayoutPsType = type;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    //设置需要动画的起始和结束的bottom值
    public void setAnimationPosition(int startBottom, int endBottom) {
        this.startBottom = startBottom;
        this.endBottom = endBottom;
    }

    @Override
    public void run() {
        if (!mIsStart) {
            mStartTime = System.currentTimeMillis();
            mIsStart = true;
        }
        long passTime = System.currentTimeMillis() - mStartTime;
        if (passTime < mDuration) {
            // With factor 1 the decelerate curve is 1 - (1 - t)^2. With startBottom 200, endBottom
            // 100 and 75 ms passed, t is 0.5, the curve gives 0.75, and currentBottom is 200 - 100
            // * 0.75 = 125.
            float interpolation = mInterpolator.getInterpolation(((float) passTime) / mDuration);
            if (interpolation != 0) {
                //当前视图应该放在的bottom位置
                int currentBottom = startBottom - (int) ((float) (startBottom - endBottom) * interpolation);
                if (mLayoutPsType == 1) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mChangeMarginView.getLayoutParams();
                    // Left and top margins are reset to 0 on every frame; only the right and
                    // bottom margins carry values.
                    lp.setMargins(0,0,marginRight,currentBottom);
                    mChangeMarginView.setLayoutParams(lp);
                } else if (mLayoutPsType == 2){
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChangeMarginView.getLayoutParams();
                    lp.setMargins(0,0,marginRight,currentBottom);
                    mChangeMarginView.setLayoutParams(lp);
                }else if (mLayoutPsType == 3){
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mChangeMarginView.getLayoutParams();
                    lp.setMargins(0,0,marginRight,currentBottom);
                    mChangeMarginView.setLayoutParams(lp);
                }
            }
            mChangeMarginView.post(this);
        } else {
            // The last frame sets endBottom exactly, so the view does not stop short of the
            // target.
            if (mLayoutPsType == 1) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mChangeMarginView.getLayoutParams();
                lp.setMargins(0,0,marginRight,endBottom);
                mChangeMarginView.setLayoutParams(lp);
            } else if (mLayoutPsType == 2){
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChangeMarginView.getLayoutParams();
                lp.setMargins(0,0,marginRight,endBottom);
                mChangeMarginView.setLayoutParams(lp);
            }else if (mLayoutPsType == 3){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mChangeMarginView.getLayoutParams();
                lp.setMargins(0,0,marginRight,endBottom);
                mChangeMarginView.setLayoutParams(lp);
            }
        }
    }

}
