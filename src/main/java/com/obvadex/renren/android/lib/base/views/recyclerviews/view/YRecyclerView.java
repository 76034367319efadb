/*
 * Adds a listener adapter, renamed setters and a custom "no more data" footer text on top of
 * RefreshRecyclerView. Each method that changes load state calls the parent first and then
 * showFootNoDataText, so the stored text is applied after the parent's update whenever the list is
 * in the no-more state.
 */
package com.obvadex.renren.android.lib.base.views.recyclerviews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.lib.base.R;

/**
 * description : 下拉刷新、加载更多的列表，可设置“没有更多”的提示文字与脚的背景色
 */
public class YRecyclerView extends RefreshRecyclerView {

    /**
     * Null leaves the footer's own text untouched.
     */
    private String mFootNoDataText;

    public YRecyclerView(Context context) {
        super(context);
    }

    public YRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRefreshAndLoadMoreListener(final OnRefreshAndLoadMoreListener listener) {
        // A null listener passes null through, clearing the parent's listener instead of wrapping
        // a null target.
        setOnRecyclerViewRefreshOrLoadMoreListener(listener == null ? null : new OnRecyclerViewRefreshOrLoadMoreListener() {
            @Override
            public void onRecyclerviewRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onRecyclerviewLoadMore() {
                listener.onLoadMore();
            }
        });
    }

    public void setRefreshEnabled(boolean enabled) {
        setPullRefreshEnabled(enabled);
    }

    public void setloadMoreComplete() {
        loadMoreComplete();
        showFootNoDataText();
    }

    public void setNoMoreData(boolean noMore) {
        setNoMore(noMore);
        showFootNoDataText();
    }

    /**
     * 结束刷新与加载更多的状态
     */
    public void reSetStatus() {
        resetState();
        showFootNoDataText();
    }

    public void setFootNoData(String text) {
        mFootNoDataText = text;
        showFootNoDataText();
    }

    public void setFootBackGroundColor(int colorRes) {
        // colorRes is a color resource id, resolved through ContextCompat, not a raw ARGB value.
        mLoadMoreFootView.setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void addHeadView(android.view.View view) {
        addHeaderView(view);
    }

    private void showFootNoDataText() {
        // Text set while more data remains is only stored, and it appears on the next call made in
        // the no-more state, for example setNoMoreData(true).
        if (isNoMore && mFootNoDataText != null) {
            TextView tip = mLoadMoreFootView.findViewById(R.id.tv_load_more_foot_view_tip);
            if (tip != null) {
                tip.setText(mFootNoDataText);
            }
        }
    }

    public interface OnRefreshAndLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
