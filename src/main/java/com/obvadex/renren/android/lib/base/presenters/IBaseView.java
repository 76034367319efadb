package com.obvadex.renren.android.lib.base.presenters;

public interface IBaseView {

    /**
     * 根据加载状态显示对应的布局页面
     * @param status 布局状态
     */
    void showRootLayoutStatus(int status);

}
