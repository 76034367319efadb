/*
 * Declares view callbacks for a tabbed music picker: building the pager adapter, clearing every
 * tab's checked state, and checking one given tab.
 */
package com.obvadex.renren.android.camera.presenters;

import android.widget.TextView;

import com.obvadex.renren.android.common.presenters.IBaseView;

public interface ICheckMusicVIew extends IBaseView{
    /**
     * 初始化tab的adapter
     */
    void initCheckMusicViewpager();

    /**
     * 清除所有tab选中状态
     */
    void unCheckAllTab();

    /**
     * 选中当前tab
     */
    void checkTab(TextView textView);

}
