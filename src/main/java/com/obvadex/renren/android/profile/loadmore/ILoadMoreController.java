package com.obvadex.renren.android.profile.loadmore;

/**
 * This is the contract between a list and its paging. Callers set the footer and listener, then
 * report each page's result through the last three methods.
 */
public interface ILoadMoreController {

    /**
     * 设置自动加载更多
     *
     * @param isAutoLoadMore
     */
    void setAutoLoadMore(boolean isAutoLoadMore);

    /**
     * loadMore 监听器
     *
     * @param listener
     */
    void setOnMoreListener(LoadMoreListener listener);

    /**
     * 设置加载更多的控件
     *
     * @param footer
     */
    void setLoadMoreFooter(ILoadMoreFooter footer);

    /**
     * 第一次加载完成.多指首页
     *
     * @param hasMore
     * @param isError
     */
    void onFirstPageFinish(boolean hasMore, boolean isError);

    /**
     * 加载更多完成
     *
     * @param hasMore
     */
    void loadMoreFinish(boolean hasMore);

    /**
     * 加载出错
     *
     * @param errorCode
     * @param errorMessage
     */
    void loadMoreError(int errorCode, String errorMessage);
}
