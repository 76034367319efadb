/*
 * Video filter screen actions: filter list and data, filter info, number seek bar, listeners,
 * bottom animation, and producing the filtered video.
 */
package com.obvadex.renren.android.lib.camera.presenters;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import java.util.List;

/**
 * 视频滤镜页面
 */
public interface IVideoFilterView extends IBaseView {

    void initFilterList();

    void initFilterData2View();

    void showFilterInfo();

    void showNumberSeekBar();

    void initListener();

    void startBottomAnimation(ConstraintLayout constraintLayout);

    void generateVideoWithFilter();

    /**
     * Takes a video path, unlike the image filter screen's version of this method.
     */
    void computerAndStartAnimation(String videoPath);
}
