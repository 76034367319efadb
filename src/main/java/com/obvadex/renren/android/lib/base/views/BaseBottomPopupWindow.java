/*
 * Full-screen popup that places the subclass layout at the bottom of a dimmed frame and sends taps
 * on the dimmed area to onBgClick(). The constructor inflates getContentViews(), binds it with
 * ButterKnife, then calls initView(), initListener() and initData() in that order. Subclass fields
 * with initializers are not yet set when these hooks run.
 */
package com.obvadex.renren.android.lib.base.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

/**
 * description : 从底部弹出的全屏弹窗：内容在底部，点击半透明背景回调 onBgClick()
 */
public abstract class BaseBottomPopupWindow extends PopupWindow {

    private static final int BG_COLOR = 0x66000000;

    protected Context context;
    protected View contentView;

    public BaseBottomPopupWindow(Context context) {
        super(context);
        this.context = context;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(BG_COLOR);
        // Inflating against root without attaching it parses the XML layout attributes; the params
        // passed to addView below then replace them.
        contentView = LayoutInflater.from(context).inflate(getContentViews(), root, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        root.addView(contentView, lp);
        // 内容区域自己消费点击，只有背景的点击会走 onBgClick
        contentView.setClickable(true);
        root.setOnClickListener(v -> onBgClick());
        ButterKnife.bind(this, contentView);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A transparent drawable keeps the popup's own background from covering the dim colour of
        // root.
        setBackgroundDrawable(new ColorDrawable(0));
        initView(contentView);
        initListener();
        initData();
    }

    /**
     * 显示在页面窗口的底部
     *
     * @param contentLayout 页面的内容布局
     */
    public void showAtLocation(int contentLayout) {
        View parent;
        // An Activity's decor view is the anchor. For other contexts, a freshly inflated
        // contentLayout is used instead.
        if (context instanceof Activity) {
            parent = ((Activity) context).getWindow().getDecorView();
        } else {
            parent = LayoutInflater.from(context).inflate(contentLayout, null);
        }
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    protected abstract int getContentViews();

    protected abstract void initView(View view);

    protected abstract void initListener();

    protected abstract void initData();

    /**
     * 点击背景
     */
    protected abstract void onBgClick();
}
