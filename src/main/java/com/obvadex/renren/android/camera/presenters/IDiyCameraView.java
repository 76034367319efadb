/*
 * Declares the callbacks a camera screen offers its presenter. They cover flash and preview setup,
 * showing or hiding the top, bottom and function panels, switching between photo and video and
 * between cameras, and joining recorded segment paths into one video. They also cover listing the
 * runtime permissions it needs and a countdown before capture.
 */
package com.obvadex.renren.android.camera.presenters;

import com.obvadex.renren.android.common.presenters.IBaseView;

import java.util.List;

public interface IDiyCameraView extends IBaseView{
    /*
  初始化闪光灯
   */
    void initFlashLamp();
    /*
   初始化SurfaceView,并获取相应的默认值
   */
    void initSurfaceView();

    /**
     * 展示道具面板
     */
    void showPropDialog();

    /**
     * 是否显示贴纸名称
     */
    void showPropNameAndAnimation(String propName);

    /*
     * 展示和隐藏底部layout
     */
    void isVisibeBottomLayout(boolean isVisibe);
    /**
     * 展示和隐藏头部layout
     */
    void isVisibeTopLayout(boolean isVisibe);

    /**
     * 展示和隐藏 摄像头，美颜，滤镜布局
     */
    void isVisibleFuctionLayout(boolean isVisible);
    /**
     * 拍照或照视频
     */
    void takePhotoOrVideo();

    /**
     * 切换视频拍照
     */
    void checkCameraOrVideo(boolean isVideo);
    /**
     * 显示美颜滤镜
     */
    void showBeautyDialog();

    /**
     * 显示滤镜美颜窗口
     */

    void  showFilterBeautyDialog(boolean isShow);
    /*
    拼接视频
    */
    void concatVideo(List<String> recordVideoFilePathList);
    /*
        mp4转换成ts格式
     */
    void mp42Ts();

    /**
     * Shows a dialog about deleting recorded video, while removeAllVideo below is the method
     * documented as doing the deletion.
     */
    void showDeleteVideoDialog();

    /**
     * 删除视频
     */

    void removeAllVideo();

    /*
            获取动态权限
         */
    List<String> getAllPermissionsList();

    /*
    切换摄像头
     */
    void checkDeviceIndex();

    /**
     * Takes no path, so it works from state the implementation kept from earlier steps such as
     * concatVideo.
     */
    void saveAndEditConcatVideo();

    void startCheckMusicActivity();
    void startCountDown();

    /**
     * 开始倒计时
     */
    void startCountDownAnimationSet();
}
