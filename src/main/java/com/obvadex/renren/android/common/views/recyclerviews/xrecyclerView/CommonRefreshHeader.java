/*
 * Pull-to-refresh header that changes its own layout height as the list is dragged and moves
 * through four states: 0 normal, 1 release, 2 refreshing and 3 complete. Its height is kept in its
 * own layout params, and the spinner turns whenever that height is above zero. The owner calls
 * onMove while the user drags and releaseAction when they let go, then refreshComplete once
 * loading is done. refreshComplete shows state 3, calls reset 200ms later to animate the height to
 * zero, and reset sets state 0 another 500ms after that.
 */
package com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.campuslibrary.utils.AnimationUtils;
import com.obvadex.renren.android.utils.Methods;

/**
 * description：common refresh loading header  <br/>
 */
public class CommonRefreshHeader extends LinearLayout implements BaseRefreshHeader {

    /**
     * Inner bar from the inflated layout, given full width and a fixed 45dp height in initView.
     */
    private RelativeLayout headView;

    private ImageView loadingView ;

    private TextView mStatusTextView;
    /**
     * 当前 loading 状态
     */
    private int mState = 0;
    /**
     * 默认状态
     */
    private String normalText;
    /**
     * 拉动到可刷新状态
     */
    private String releaseText;
    /**
     * 正在加载中状态
     */
    private String loadingText;
    /**
     * 加载完成状态
     */
    private String completeText;

    /**
     * Created on the first display and then reused for every later spin.
     */
    private Animation loadingAnim;


    public CommonRefreshHeader(Context context) {
        this(context, null);
    }

    public CommonRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void destroy() {

    }

    private void initView(){

        // Inflates into this view, so findViewById below searches the header's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.common_refresh_header_layout, this);
        headView = findViewById(R.id.view_refresh_header);
        headView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams relParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Methods.computePixelsWithDensity(45));
        relParams.gravity = Gravity.BOTTOM;
        headView.setLayoutParams(relParams );
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        loadingView = findViewById(R.id.iv_header_loading);
        mStatusTextView = findViewById(R.id.tv_header_loading);
        // The measured height is both the drag threshold for state 1 and the height the header
        // holds while refreshing.
        measure(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        mMeasuredHeight  = getMeasuredHeight();
        // All four labels get the same string, so the status text looks the same in every state.
        normalText = releaseText = loadingText = completeText = getResources().getString(R.string.obvadex_base_loading);
        // Starts collapsed, which also keeps the spinner from starting.
        setVisibleHeight(0);
    }


    private void showLoading(boolean isDisplay) {
        if(loadingView != null){
            if(isDisplay){//达到刷新状态
                if(loadingAnim == null){ //刷新通用的动画 绕中心旋转
                    loadingAnim = AnimationUtils.getCenterRotateAnimation();
                }
                // Skips the restart while the rotation is running, because setVisibleHeight calls
                // this on every drag step and animation frame.
                if ( loadingView.getAnimation() == null ){
                    loadingView.startAnimation(loadingAnim);
                }
            }else{
                loadingView.clearAnimation();
            }

        }
    }

    @Override
    public void setState(int state) {
        // Repeat states are ignored, so case 2 starts its height animation only on the move into
        // refreshing.
        if (state == mState || headView == null) return;
        switch (state) {
            case 0: // 默认
                mStatusTextView.setText(normalText);
                break;
            case 1: // 松开刷新
                mStatusTextView.setText(releaseText);
                break;
            case 2: // 刷新中
                approachTarget(mMeasuredHeight);
                mStatusTextView.setText(loadingText);
                break;
            case 3: // 刷新完成
                mStatusTextView.setText(completeText);
                break;
            default:
                break;
        }
        mState = state;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void refreshComplete() {
        setState(3);
        // The delay keeps the completion state on screen for 200ms before the collapse starts.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 200);
    }


    private void setVisibleHeight(int height) {
        if (headView == null) return;
        // Clamps drags past the top, so the height never goes below zero.
        if (height < 0) height = 0;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        // The spinner runs only while some part of the header is visible.
        showLoading(height > 0 ? true : false);
        setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        return getLayoutParams().height;
    }

    /**
     * Measured full height from initView. It is public and can be written from outside.
     */
    public int mMeasuredHeight = 0;//默认高度，刷新状态时的高度。
    @Override
    public void onMove(float delta) {
        // Upward drags are ignored while collapsed. For example, height 0 with delta -10 does
        // nothing. With mMeasuredHeight 120, height 100 and delta 30 give 130, which is over 120,
        // so the state becomes 1.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            // In states 2 and 3 the drag still resizes the header but leaves the state as it is.
            if (mState <= 1) { // 未处于刷新状态，更新箭头
                if ( getVisibleHeight() > mMeasuredHeight ) {
                    setState(1);
                } else {
                    setState(0);
                }
            }
        }
    }

    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        // Example: height 130 over threshold 120 in state 0 or 1 starts refreshing and returns
        // true. If the header was already in state 2, it settles at mMeasuredHeight but returns
        // false.
        if (getVisibleHeight() > mMeasuredHeight && mState < 2  ) {
            setState(2);
            isOnRefresh = true;
        }
        if (mState == 2) {
            int destHeight = mMeasuredHeight;
            approachTarget(destHeight);
        } else {
            // return to the top
            approachTarget(0);
        }

        return isOnRefresh;
    }

    /**
     * 复原到正常状态
     */
    public void reset() {
        approachTarget(0);

        // State 0 comes 500ms after the 300ms collapse starts, so the text changes once the header
        // is already hidden.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(0);
            }
        }, 500);

    }


    /**刷新头部高度动画**/
    private void approachTarget(int destHeight) {
        // Animates from the current height to destHeight over 300ms, and each frame goes through
        // setVisibleHeight, so the clamping and spinner rules apply.
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300L).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                setVisibleHeight(value);
            }
        });
        animator.start();

    }
}
