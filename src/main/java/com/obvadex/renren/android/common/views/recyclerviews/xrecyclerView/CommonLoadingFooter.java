/*
 * Load-more footer view that inflates its own layout and maps the three BaseLoadingMoreFooter
 * states to a hint text, a rotating loading icon and the footer's visibility. setState is the
 * single entry point: it starts or stops the icon animation, picks the hint for the state, and
 * records the state for getState. setHint only stores the texts that later setState calls use.
 */
package com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.utils.AnimationUtils;

public class CommonLoadingFooter extends LinearLayout implements BaseLoadingMoreFooter {

    private int mState;
    private View footLayout;

    // 加载中提示
    private String loadingHint;

    // 没有更多
    private String noMoreHint;

    // 加载完成
    private String loadComplete;

    private ImageView ivLoading;
    private TextView tvHint;

    // 加载中动画
    private Animation loadingAnim;

    public CommonLoadingFooter(Context context) {
        this(context, null);
    }

    public CommonLoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_loading_footer_layout, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ivLoading = findViewById(R.id.iv_footer_loading);
        tvHint = findViewById(R.id.tv_footer_loading);

        loadingHint = getContext().getResources().getString(R.string.obvadex_base_loading);
        noMoreHint = getContext().getResources().getString(R.string.load_no_more_comments_item_layout_1);
        loadComplete = "加载完成";

        // Routed through setHint so each default passes through its null-to-empty rule.
        setHint(loadingHint, noMoreHint, loadComplete);
    }

    /**
     * Stops the icon animation; the footer's state and texts are left as they are.
     */
    @Override
    public void destroy() {
        if (null != ivLoading) {
            ivLoading.clearAnimation();
        }
    }

    /**
     * 动画
     *
     * @param isShow
     */
    private void showLoading(boolean isShow) {
        // The rotation is created once on first use and then reused.
        if (null == loadingAnim) {
            loadingAnim = AnimationUtils.getCenterRotateAnimation();
        }
        if (null != ivLoading) {
            // Clearing first restarts the rotation from scratch instead of starting it again on
            // top of itself; INVISIBLE below keeps the icon's space in the layout.
            ivLoading.clearAnimation();
            if (isShow) {
                ivLoading.setVisibility(View.VISIBLE);
                ivLoading.startAnimation(loadingAnim);
            } else {
                ivLoading.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void setState(int state) {

        // 根据不同状态刷新
        showLoading(state == STATE_LOADING);
        // STATE_COMPLETE hides the whole footer with GONE. An unknown state still hides the icon,
        // keeps the old hint and is stored in mState.
        switch (state) {

            case STATE_LOADING:
                tvHint.setText(null == loadingHint ? "" : loadingHint);
                this.setVisibility(View.VISIBLE);
                break;

            case STATE_COMPLETE:
                tvHint.setText(null == loadComplete ? "" : loadComplete);
                this.setVisibility(View.GONE);
                break;

            case STATE_NO_MORE:
                tvHint.setText(null == noMoreHint ? "" : noMoreHint);
                this.setVisibility(View.VISIBLE);
                break;
        }

        mState = state;
    }

    /**
     * 返回当前状态
     *
     * @return
     */
    @Override
    public int getState() {
        return mState;
    }

    /**
     * 设置提示文案
     *
     * @param loadingHint
     * @param noMoreHint
     * @param loadComplete
     */
    @Override
    public void setHint(String loadingHint, String noMoreHint, String loadComplete) {
        // Null hints become empty strings, so setState never shows null.
        this.loadingHint = null == loadingHint ? "" : loadingHint;
        this.noMoreHint = null == noMoreHint ? "" : noMoreHint;
        this.loadComplete = null == loadComplete ? "" : loadComplete;
    }

    /**
     * 获取当前视图
     *
     * @return
     */
    @Override
    public View getView() {
        // The footer is itself the view handed to the list.
        return this;
    }
}
