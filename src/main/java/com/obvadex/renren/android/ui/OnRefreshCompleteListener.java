package com.obvadex.renren.android.ui;

/**
 *刷新结束时调用
 */
public interface OnRefreshCompleteListener {
    /**
     * 结束刷新
     */
    public void RefreshComplete();
}
