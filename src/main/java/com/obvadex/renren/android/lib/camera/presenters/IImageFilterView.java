/*
 * Image filter screen actions: listeners, the filter list and its data, filter info, a number seek
 * bar, and the bottom bar animation.
 */
package com.obvadex.renren.android.lib.camera.presenters;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import java.util.List;

/**
 * 图片滤镜页面
 */
public interface IImageFilterView extends IBaseView {

    void initListener();

    void initFilterList();

    void initFilterData2View();

    void showFilterInfo();

    void showNumberSeekBar();

    void startBottomAnimation(ConstraintLayout notifyBottomLayout);

    void computerAndStartAnimation();
}
