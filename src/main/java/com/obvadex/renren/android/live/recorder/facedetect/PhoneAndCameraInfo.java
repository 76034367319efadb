/*
 * Plain holder for the camera direction, the phone direction and a mirroring flag. DetectTask sets
 * all three to zero or false, and FaceDetectHelper stores the object without reading its values.
 */
package com.obvadex.renren.android.live.recorder.facedetect;

public class PhoneAndCameraInfo {
    private int mCameraDirection; // 摄像头的方向
    private int mPhoneDirection; // 手机的方向
    private boolean mFlipVertical; // 左右视图是否反转，true:反转,false:不反转

    public int getCameraDirection() {
        return mCameraDirection;
    }

    public void setCameraDirection(int cameraDirection) {
        this.mCameraDirection = cameraDirection;
    }

    public boolean isFlipVertical() {
        return mFlipVertical;
    }

    public void setFlipVertical(boolean flipVertical) {
        this.mFlipVertical = flipVertical;
    }

    public int getPhoneDirection() {
        return mPhoneDirection;
    }

    public void setPhoneDirection(int phoneDirection) {
        this.mPhoneDirection = phoneDirection;
    }

}
