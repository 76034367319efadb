/*
 * Builds a centered custom toast whose view comes from the layout id a subclass returns, binds
 * that view with ButterKnife, then runs the subclass hooks initView, initListener and initData in
 * that order. A null context leaves the toast without a custom view and runs none of the hooks.
 */
package com.obvadex.base.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.obvadex.base.utils.L;

/**
 * Toast基类
 */
public abstract class BaseToast extends Toast {

    public Context context;

    public BaseToast(Context context) {
        super(context);

        this.context = context;
        setGravity(Gravity.CENTER, 0, 0);

        if (context == null) {
            return;
        }

        View mView = LayoutInflater.from(context)
                .inflate(getContentViews(), null);

        this.setView(mView);

        // Binding comes before initView so that ButterKnife-annotated fields of the subclass are
        // already set when the hooks use them.
        ButterKnife.bind(this, mView);

        L.d("自定义toast", "基础的");
        initView(mView);

        initListener();

        initData();
    }

    /**
     * 置布局文件
     *
     * @return 布局资源id
     */
    protected abstract int getContentViews();

    /**
     * init 初始化View
     *
     * @param mView view
     */
    protected abstract void initView(View mView);

    /**
     * init 事件监听
     */
    protected abstract void initListener();


    /**
     * init 初始化data
     */
    protected abstract void initData();
}
