package com.obvadex.renren.common.presenters;

/**
 * 基类view,用于设置控件显示的状态
 */
public interface IBaseView {

    /**
     * 根布局显示的状态
     */
    void showRootLayoutStatus(int i);
}
