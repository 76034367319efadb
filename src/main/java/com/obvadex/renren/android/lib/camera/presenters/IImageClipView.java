/*
 * Image crop screen actions: enter crop preview, show and animate the bottom bar, fill in data,
 * and return the crop result.
 */
package com.obvadex.renren.android.lib.camera.presenters;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;

/**
 * 图片裁剪页面
 */
public interface IImageClipView extends IBaseView {

    void showPreviewClipMode();

    void showBottomForClip();

    void startBottomAnimation();

    void initData2View();

    void saveClipAndForResult();
}
