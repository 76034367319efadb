package com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView;

/**
 * setState takes one of the STATE_ constants below, and setHint supplies the text for each state.
 */
public interface BaseLoadingMoreFooter extends ILoading {

    // 加载中
    int STATE_LOADING = 0;

    // 完成
    int STATE_COMPLETE = 1;

    // 没有更多
    int STATE_NO_MORE = 2;

    /**
     * 设置提示文本
     *
     * @param loadingHint
     * @param noMoreHint
     * @param loadComplete
     */
    void setHint(String loadingHint, String noMoreHint, String loadComplete);
}
