/*
 * Image preview screen actions: set up the preview, pager, thumbnail list, select state and finish
 * button, and return a result.
 */
package com.obvadex.renren.android.lib.camera.presenters;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

/**
 * 图片预览页面
 */
public interface IImageBrowseActivityView extends IBaseView {

    void initViewPreview();

    void initCheck();

    void initSelectButtonIsCheck(boolean isCheck);

    void initBottomFinishButton();

    void finishAndForResult();

    void initViewPager();

    void initRecyclerview();
}
