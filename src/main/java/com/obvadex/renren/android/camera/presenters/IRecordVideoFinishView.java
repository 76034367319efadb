/*
 * Declares callbacks for a post-recording screen: preview setup, playback, filter panel, saving,
 * and returning a video path.
 */
package com.obvadex.renren.android.camera.presenters;

import com.obvadex.renren.android.common.presenters.IBaseView;

public interface IRecordVideoFinishView extends IBaseView{

    //初始化SurfaceView
    void initSurfaceView();

    //开始播放视频
    void startPlay();

    //显示滤镜美颜窗口
    void showFilterBeautyDialog();

    //保存视频
    void saveVideo();

    void backAndForData(String videoPath);
}
