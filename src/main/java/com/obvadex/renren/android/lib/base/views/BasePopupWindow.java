/*
 * Base popup that inflates getContentViews(), binds it with ButterKnife, then calls initView(),
 * initListener() and initData() in order. It is focusable and dismisses on outside touches.
 */
package com.obvadex.renren.android.lib.base.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

/**
 * description : 弹窗基类：加载 getContentViews() 的布局并绑定控件，点击外部消失
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    protected Context context;
    protected View contentView;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        // Inflated with no parent, so the layout_ attributes on the XML root are not applied.
        contentView = LayoutInflater.from(context).inflate(getContentViews(), null);
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        initView(contentView);
        initListener();
        initData();
    }

    protected abstract int getContentViews();

    protected abstract void initView(View contentView);

    protected abstract void initListener();

    protected abstract void initData();

    /**
     * Empty by default, so subclasses can pass this as a click listener and override only what
     * they use.
     */
    @Override
    public void onClick(View v) {
    }
}
