/*
 * Footer row under a list that reports load-more progress. It inflates a layout with a progress
 * bar and tip text into itself and starts hidden. setState maps each of the three state codes to
 * the footer's visibility, the spinner's visibility and the tip text. Any other code is ignored.
 */
package com.obvadex.renren.android.lib.base.views.recyclerviews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvadex.renren.android.lib.base.R;

public class LoadMoreFootView extends LinearLayout {

    /**
     * 加载更多逻辑没有打开
     */
    public final static int STATE_LOAD_COMPLETE = 201;

    /**
     * 正在加载
     */
    public final static int STATE_LOAD_ING = 202;


    /**
     * 没有更多数据了
     */
    public final static int STATE_LOAD_NO_MORE_DATA = 203;

    /**
     * Tip text that shows the loading or no-more-data message.
     */
    private TextView mTvLoadMoreFootViewTip;
    /**
     * Spinner that is visible while loading and hidden once nothing more can load.
     */
    private ProgressBar mPbLoadMoreFootView;

    public LoadMoreFootView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreFootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With this layout as root, the inflated children are attached directly to this
        // LinearLayout.
        inflate(context, R.layout.load_more_foot_view, this);
        // Full width and wrap-content height; a parent that adds this view with its own params
        // replaces these.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        initView();
        // Stays hidden until setState shows a loading or no-more-data state.
        setVisibility(GONE);
    }

    private void initView() {
        mTvLoadMoreFootViewTip = findViewById(R.id.tv_load_more_foot_view_tip);
        mPbLoadMoreFootView = findViewById(R.id.pb_load_more_foot_view);
    }


    /**
     * A code other than the three constants leaves visibility and text unchanged.
     */
    public void setState(int state) {
        switch (state) {
            case STATE_LOAD_COMPLETE:
                // The footer is hidden, but the spinner is made visible again because the
                // no-more-data state hides it.
                mPbLoadMoreFootView.setVisibility(VISIBLE);
                this.setVisibility(View.GONE);
                break;
            case STATE_LOAD_ING:
                mPbLoadMoreFootView.setVisibility(VISIBLE);
                this.setVisibility(View.VISIBLE);
                mTvLoadMoreFootViewTip.setText("正在加载...");
                break;
            case STATE_LOAD_NO_MORE_DATA:
                // Without the spinner, only the tip text shows that the list has ended.
                mPbLoadMoreFootView.setVisibility(GONE);
                this.setVisibility(View.VISIBLE);
                mTvLoadMoreFootViewTip.setText("没有更多数据了");
                break;
        }
    }

}
