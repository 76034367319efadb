/*
 * Declares one callback for showing a root layout state.
 */
package com.obvadex.renren.android.common.presenters;

public interface IBaseView {

    /**
     * 显示根布局状态
     */
    void showRootLayoutStatus(int state);
}
