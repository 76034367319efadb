/*
 * Holds the page's Context, a tag and the view it drives. unBindPresenter drops only the view
 * reference, so afterwards showRootLayoutStatus does nothing and getBaseView returns null, while
 * context and tag stay set.
 */
package com.obvadex.renren.android.lib.base.presenters;

import android.content.Context;

/**
 * description : Presenter 基类，持有页面的 Context 与 View，页面销毁时解绑
 */
public abstract class BasePresenter<V extends IBaseView> {

    protected Context context;
    /**
     * 调用者的标记（页面名称）
     */
    protected String tag;
    private V baseView;

    public BasePresenter(Context context, V baseView, String tag) {
        this.context = context;
        this.baseView = baseView;
        this.tag = tag;
    }

    /**
     * @return 绑定的View，解绑后为null
     */
    public V getBaseView() {
        return baseView;
    }

    /**
     * 让绑定的View按加载状态显示根布局；解绑后不做任何事
     */
    protected void showRootLayoutStatus(int status) {
        if (baseView != null) {
            baseView.showRootLayoutStatus(status);
        }
    }

    /**
     * 页面销毁时解绑View
     */
    public void unBindPresenter() {
        baseView = null;
    }
}
