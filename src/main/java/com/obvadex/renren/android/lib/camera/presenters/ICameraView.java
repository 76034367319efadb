/*
 * Screen actions a camera presenter calls: preview and listener setup, countdown, flash and camera
 * switching, taking a photo, and starting and stopping video recording. It also covers filter list
 * display, the recording state views, deleting a recording, and joining recorded files.
 */
package com.obvadex.renren.android.lib.camera.presenters;

import com.obvadex.renren.android.lib.base.presenters.IBaseView;
import java.util.List;

/**
 * 拍照/录像页面
 */
public interface ICameraView extends IBaseView {

    void initPreview();

    void initListener();

    int getScreenHeight();

    void startCountDown();

    void switchFlashLamp();

    void switchCameraDeviceIndex();

    void onCountDownTick(long millisUntilFinished);

    void onCountDownFinish();

    void takePicture();

    void startRecordVideo();

    void stopRecordVideo(boolean isSave);

    void initFilterList();

    void initFilterListData2View();

    void isShowFilterListView(boolean isShow);

    void showFilterInfo();

    void showVideoRecordView();

    void showVideoRecordFinishView();

    void showVideoRecordingView();

    void upDateVideoLength();

    void showDeleteVideoDialog();

    void saveAndConcatVideo();

    void mp42Ts();

    /**
     * Receives the list of file paths to join.
     */
    void concatVideo(List<String> filePaths);

    void resetRecordVideo();
}
