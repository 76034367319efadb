/*
 * Wraps the recognizer from the filter library. Construction creates and initialises the
 * recognizer. Each detectFaceNum call clears its previous state, enables detection, turns the
 * frame a quarter turn and returns the number of faces found.
 */
package com.obvadex.renren.android.live.recorder.facedetect;

import android.content.Context;

import com.meltavex.filter.gpuimage.util.FaceRgUtil;

/**
 * @Description: 人脸检测代理类
 */
public class FaceDetectHelper {
    private static final String TAG = "FaceDetectHelper";
    private FaceRgUtil mFRgUtil;
    private PhoneAndCameraInfo mPhoneAndCameraInfo;
    public FaceDetectHelper(Context context){
        mFRgUtil = new FaceRgUtil(context);
        mFRgUtil.init();
    }
    public void updatePhoneInfo(PhoneAndCameraInfo phoneInfo){
        this.mPhoneAndCameraInfo = phoneInfo;
        // The info object is stored, but the directions passed to the recognizer are always 0,
        // whatever values it holds.
        mFRgUtil.setPhoneDirection(0);
        mFRgUtil.setCameraDirection(0);
    }
    public int detectFaceNum(FrameInfo frameInfo){
        mFRgUtil.setRecording(true);//开始检测的打开标志位
        mFRgUtil.clearLastInfo();
        mFRgUtil.setFaceDetectEnabled(true);
        //rotate 旋转 图片
        FrameInfo frameRotate = frameInfo.rotate();//需要旋转
        mFRgUtil.detect(frameRotate.pixs,frameRotate.width,frameRotate.height);
        return  mFRgUtil.getFaceDetectedNum();
    }
    public void destroy(){
        mFRgUtil.release();
    }
}
