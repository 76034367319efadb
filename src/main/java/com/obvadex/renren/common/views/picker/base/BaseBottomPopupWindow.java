/*
 * Base for a full-width, content-height popup. The constructor inflates the subclass layout, binds
 * its views with ButterKnife, then calls initView, initListener and initData in that order.
 */
package com.obvadex.renren.common.views.picker.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

/**
 * 从底部弹出的弹窗基类：子类给出布局，控件由 ButterKnife 绑定
 */
public abstract class BaseBottomPopupWindow extends PopupWindow {

    protected Context context;

    public BaseBottomPopupWindow(Context context) {
        super(context);
        this.context = context;
        // The abstract hooks run inside this constructor, before subclass field initialisers run,
        // so subclasses cannot rely on their own fields there.
        View contentView = LayoutInflater.from(context).inflate(getContentViews(), null);
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent, non-null background lets outside touches dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        initView(contentView);
        initListener();
        initData();
    }

    /**
     * 在界面底部弹出
     *
     * @param layoutId 所在界面的布局
     */
    public void showAtLocation(int layoutId) {
        // The anchor is the activity's decor view, so context must be an Activity or this cast
        // throws.
        View parent = ((Activity) context).getWindow().getDecorView();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    protected abstract int getContentViews();

    protected abstract void initView(View rootView);

    protected abstract void initListener();

    protected abstract void initData();
}
