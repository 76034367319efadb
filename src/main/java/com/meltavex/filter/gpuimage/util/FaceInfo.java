/*
 * Holds one frame's face-tracking result together with a video frame number and a sticker frame
 * number, so it can be stored or passed on as a Parcelable or Serializable. The constructor keeps
 * at most one face and copies only that face's slice: 56 point ints, 4 rectangle ints and a single
 * parameter float. writeToParcel and the Parcel constructor share one layout, in which the arrays
 * follow the four header ints only when the face count is nonzero.
 */
package com.meltavex.filter.gpuimage.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Arrays;

public class FaceInfo implements Serializable, Parcelable {

    int videoFrame;
    int stickerFrame;
    int faceNum;//人脸数
    int[] points;//特征点，按前faceNum个脸脸的特征点顺序排列，每个人脸的Point[]按顺序排列
    int[] rect;//人脸框，按前faceNum个脸脸的人脸框顺序排列，每个人脸的rect[]按顺序排列
    int phoneDirection;//手机方向
    float[] params;//特征参数

    /**
     * Example: a faceNum of 3 is clamped to 1, so 56 ints are copied from points and 4 from rect,
     * and the sources must hold at least that many or arraycopy throws. With 0 nothing is copied,
     * so null sources are accepted and points and rect stay null.
     */
    public FaceInfo(int videoFrame, int stickerFrame, int faceNum, int[] points, int[] rect, float params, int phoneDirection) {
        super();
        this.videoFrame = videoFrame;
        this.stickerFrame = stickerFrame;
        this.faceNum = (faceNum > 1) ? 1 : faceNum;
        if (this.faceNum != 0) {
            int s = this.faceNum * 56;
            this.points = new int[s];
            System.arraycopy(points, 0, this.points, 0, s);
            s = this.faceNum * 4;
            this.rect = new int[s];
            System.arraycopy(rect, 0, this.rect, 0, s);
        }
        this.params = new float[1];
        this.params[0] = params;
        this.phoneDirection = phoneDirection;
    }

    @Override
    public String toString() {
        return "FaceInfo [stickerFrame=" + stickerFrame + ", videoFrame=" + videoFrame
                + ", faceNum=" + faceNum
                + ", params=" + Arrays.toString(params) + "]";
    }


    public int getFaceNum() {
        return faceNum;
    }

    /**
     * Setting the count does not resize points or rect; a Parcel read sizes its buffers from this
     * count, so the arrays must hold 56 and 4 ints per face for the read to succeed.
     */
    public void setFaceNum(int faceNum) {
        this.faceNum = faceNum;
    }

    public int[] getPoints() {
        return points;
    }

    public void setPoints(int[] points) {
        this.points = points;
    }

    public int[] getRect() {
        return rect;
    }

    public void setRect(int[] rect) {
        this.rect = rect;
    }

    public float[] getParams() {
        return params;
    }

    public void setParams(float[] params) {
        this.params = params;
    }

    public int getStickerFrame() {
        return stickerFrame;
    }

    public void setStickerFrame(int stickerFrame) {
        this.stickerFrame = stickerFrame;
    }

    public int getVideoFrame() {
        return videoFrame;
    }

    public void setVideoFrame(int videoFrame) {
        this.videoFrame = videoFrame;
    }

    public int getPhoneDirection() {
        return phoneDirection;
    }

    public void setPhoneDirection(int phoneDirection) {
        this.phoneDirection = phoneDirection;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(videoFrame);
        dest.writeInt(stickerFrame);
        dest.writeInt(faceNum);
        dest.writeInt(phoneDirection);
        // With no face only the four header ints are written, so the reader has to branch on the
        // same count.
        if (faceNum == 0)
            return;
        dest.writeIntArray(points);
        dest.writeIntArray(rect);
        dest.writeFloatArray(params);
    }

    /**
     * Reads the header ints in write order, then lets the face count decide how much array data
     * follows.
     */
    public FaceInfo(Parcel in) {
        videoFrame = in.readInt();
        stickerFrame = in.readInt();
        faceNum = in.readInt();
        phoneDirection = in.readInt();
        // No array data follows here; params still becomes a one-element array holding 0, so
        // getParams never returns null after a read.
        if (faceNum == 0) {
            points = null;
            rect = null;
            params = new float[1];
            params[0] = 0;
        } else {
            // readIntArray and readFloatArray need the written lengths to equal these sizes: 56
            // and 4 ints per face, and exactly one float.
            points = new int[faceNum * 56];
            rect = new int[faceNum * 4];
            params = new float[1];
            in.readIntArray(points);
            in.readIntArray(rect);
            in.readFloatArray(params);
        }
    }

    public static final Creator<FaceInfo> CREATOR = new Creator<FaceInfo>() {

        public FaceInfo createFromParcel(Parcel source) {
            return new FaceInfo(source);
        }

        public FaceInfo[] newArray(int size) {
            return new FaceInfo[size];
        }
    };
}
