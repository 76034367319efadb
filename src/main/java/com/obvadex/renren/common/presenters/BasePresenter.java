/*
 * Base presenter that holds the context, the view and the request tag given at construction.
 */
package com.obvadex.renren.common.presenters;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obvadex.base.utils.T;

/**
 * Presenter 基类
 *
 * @param <V> 界面
 */
public abstract class BasePresenter<V extends IBaseView> {

    protected Context context;

    /** 请求标签，取自界面的 initTag() */
    protected String tagName;

    private V baseView;

    public BasePresenter(@NonNull Context context, V baseView, String tagName) {
        this.context = context;
        this.baseView = baseView;
        this.tagName = tagName;
    }

    public V getBaseView() {
        return baseView;
    }

    /**
     * 请求失败：提示失败信息（为空时提示失败码），并把失败码交给界面的根布局状态。
     */
    protected void showErrorStatus(int code, String msg) {
        // Example: code 500 with a null or empty msg shows the toast 请求失败(500), and the view then
        // receives the same code.
        T.show(msg == null || msg.isEmpty() ? "请求失败(" + code + ")" : msg);
        if (baseView != null) {
            baseView.showRootLayoutStatus(code);
        }
    }

    /**
     * 界面销毁时调用。未完成的请求仍会回调界面，所以界面引用不在这里清除。
     */
    public void unBindPresenter() {
    }
}
