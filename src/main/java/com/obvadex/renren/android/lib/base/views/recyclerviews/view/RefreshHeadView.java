/*
 * Pull-to-refresh header whose visible height follows the drag and whose tip text follows a
 * four-step state. init adds the inflated content as a child of zero height and records a measured
 * height that serves as the refresh threshold. onMove grows or shrinks the child by each drag
 * delta and switches between idle and release-to-refresh around that threshold. releaseAction
 * decides whether a release starts a refresh, then animates to the threshold or to zero.
 * refreshComplete shows the done text, then collapses the header and returns it to idle after
 * delays. The state codes are numbered in order, so comparisons such as <=
 * STATE_RELEASE_TO_REFRESH select the states before refreshing.
 */
package com.obvadex.renren.android.lib.base.views.recyclerviews.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.lib.base.R;

public class RefreshHeadView extends LinearLayout {
    /**
     * 下拉刷新状态，默认空闲状态
     */
    public final static int STATE_REFRESH_IDLE = 301;

    /**
     * 松开可以刷新状态
     */
    public final static int STATE_RELEASE_TO_REFRESH = 302;

    /**
     * 正在刷新状态
     */
    public final static int STATE_REFRESH_ING = 303;

    /**
     * 刷新完成状态
     */
    public final static int STATE_REFRESH_COMPLETE = 304;

    /**
     * The layout height of this child is the header's visible height.
     */
    private View mHeadView;
    private TextView mTvRefreshHeadViewTip;
    /**
     * Threshold height; the header must be dragged past it to refresh, and it is held at this
     * height while refreshing.
     */
    private int mMeasuredHeight;

    /**
     * Same value as STATE_REFRESH_IDLE.
     */
    private int mRefreshState = 301;

    public RefreshHeadView(Context context) {
        super(context);
        init(context);
    }

    public RefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated without a root, so its layout params come from the addView call below.
        mHeadView = View.inflate(context, R.layout.refresh_head_view, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        setLayoutParams(lp);

        // A child height of 0 means the header starts collapsed.
        addView(mHeadView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        setGravity(Gravity.BOTTOM);

        initView();
        // The height is measured once here, and later height changes do not update
        // mMeasuredHeight.
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mMeasuredHeight = getMeasuredHeight();
    }

    private void initView() {
        mTvRefreshHeadViewTip = findViewById(R.id.tv_refresh_head_view_tip);
    }

    /**
     * Animates the visible height from its current value to the target over 300 ms, setting the
     * child height on every frame.
     */
    private void smoothScrollTo(int Height) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), Height);
        animator.setDuration(300).start();
        animator.addUpdateListener(animation -> setVisibleHeight((int) animation.getAnimatedValue()));
        animator.start();
    }

    public void setVisibleHeight(int height) {
        // Worked example: a computed height of -15 becomes 0, so dragging up never gives a
        // negative height.
        if (height < 0) {
            height = 0;
        }
        LayoutParams layoutParams = (LayoutParams) mHeadView.getLayoutParams();
        layoutParams.height = height;
        mHeadView.setLayoutParams(layoutParams);
    }

    /**
     * Returns the height last set in the params, not a laid-out height.
     */
    public int getVisibleHeight() {
        LayoutParams layoutParams = (LayoutParams) mHeadView.getLayoutParams();
        return layoutParams.height;
    }

    /**
     * Ignores upward drags while the header is closed. Worked example: threshold 100, height 0,
     * delta 120 gives height 120, which moves to release-to-refresh.
     */
    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            // While refreshing or complete, the height still follows the drag but the tip text
            // stays the same.
            if (mRefreshState <= STATE_RELEASE_TO_REFRESH) {
                if (getVisibleHeight() > mMeasuredHeight) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    setState(STATE_REFRESH_IDLE);
                }
            }
        }
    }



    /**
     * Repeating the current state returns early. An unknown code changes no text but is still
     * stored as the state.
     */
    public void setState(int state) {
        if (state == mRefreshState) {
            return;
        }
        switch (state) {
            //正在下拉刷新
            case STATE_REFRESH_IDLE:
                mTvRefreshHeadViewTip.setText("下拉刷新...");
                break;
            //松开刷新
            case STATE_RELEASE_TO_REFRESH:
                mTvRefreshHeadViewTip.setText("松开刷新...");
                break;
            //正在刷新中
            case STATE_REFRESH_ING:
                mTvRefreshHeadViewTip.setText("正在刷新中...");
                break;
            //刷新完成
            case STATE_REFRESH_COMPLETE:
                mTvRefreshHeadViewTip.setText("刷新完成");
                break;
        }

        mRefreshState = state;
    }

    public int getRefreshState() {
        return mRefreshState;
    }

    /**
     * Returns true only when this release moved the header into the refreshing state.
     */
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        int height = getVisibleHeight();
        if (height == 0) {
            isOnRefresh = false;
        }
        // Needs the height to be past the threshold and the state to be idle or
        // release-to-refresh.
        if (getVisibleHeight() > mMeasuredHeight
                && mRefreshState < STATE_REFRESH_ING) {
            setState(STATE_REFRESH_ING);
            isOnRefresh = true;
        }
        int destHeight = 0;
        // Worked example: threshold 100, height 60 and idle state mean no refresh, so the header
        // animates to 0 and false is returned.
        if (mRefreshState == STATE_REFRESH_ING) {
            destHeight = mMeasuredHeight;
        }
        smoothScrollTo(destHeight);

        return isOnRefresh;
    }

    public void refreshComplete() {
        setState(STATE_REFRESH_COMPLETE);
        // new Handler() uses the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread.
        new Handler().postDelayed(this::resetHeight, 200);
    }

    /**
     * The collapse animation takes 300 ms, and the idle text comes at 500 ms, after the header has
     * closed.
     */
    public void resetHeight() {
        smoothScrollTo(0);
        new Handler().postDelayed(() -> setState(STATE_REFRESH_IDLE), 500);
    }
}
