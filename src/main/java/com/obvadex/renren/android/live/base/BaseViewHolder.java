/*
 * Wraps one row's root view, binds itself to it as the tag, and repaints it each time new data is
 * set.
 */
package com.obvadex.renren.android.live.base;

import android.view.View;

public abstract class BaseViewHolder<T> {
    protected View mRootView;
    protected T t;
    public BaseViewHolder(View rootView) {
        mRootView = rootView;
        // Storing the holder as the tag lets the adapter recover it later from a recycled view.
        mRootView.setTag(this);
        initView();
    }

    /**
     * 初始化view
     */
    protected abstract void initView();

    public void setData(T data) {
        t = data;
        refreshView(data);
    }

    protected abstract void refreshView(T data);

    public View getRootView() {
        return mRootView;
    }

    public <T extends View> T findViewById(int id) {
        return (T) mRootView.findViewById(id);
    }
}
