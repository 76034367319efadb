/*
 * Holds the shared state of a video trimming screen: the video path, total length in seconds, the
 * size of the strip images and the positions of the left and right sliders. One instance is
 * created lazily and returned by the static accessor, so every caller reads and writes the same
 * values. All fields are public, so code may also bypass the setters. Nothing is computed here;
 * each getter returns the last value stored.
 */
package com.obvadex.renren.android.shortvideo.pics;

import android.util.Log;

public class PicFromVideoUtils {
    public String videoPath;
    /**
     * Public and static, so it can also be read or replaced directly without the accessor.
     */
    public static PicFromVideoUtils mPicFromVideoUtils;
    /**
     * All four start at 0, seconds at 0.0 and videoPath at null until their setters or direct
     * writes run.
     */
    public int picWidth, picHeight, rightButtonPosition, leftButtonPosition;
    public double seconds;


    /**
     * 单例处理  获取PicFromVideoUtils 对象的唯一接口
     *
     * @return PicFromVideoUtils 返回本类的对象
     */
    public static PicFromVideoUtils getPicFromVideoUtils() {
        // Created on the first call only; later calls return that same object.
        if (mPicFromVideoUtils == null) {
            mPicFromVideoUtils = new PicFromVideoUtils();

        }
        return mPicFromVideoUtils;
    }

    /**
     * @return int 获取左边滑块当前的位置
     */
    public int getLeftButtonPosition() {
        return leftButtonPosition;
    }

    /**
     * @param leftButtonPosition 设置左边滑块当前的位置
     */
    public void setLeftButtonPosition(int leftButtonPosition) {
        this.leftButtonPosition = leftButtonPosition;
    }

    /**
     * @return int 获取右边滑块当前的位置
     */
    public int getRightButtonPosition() {
        return rightButtonPosition;
    }

    /**
     * @param rightButtonPosition 设置右边滑块当前的位置
     */
    public void setRightButtonPosition(int rightButtonPosition) {
        this.rightButtonPosition = rightButtonPosition;
    }


    /**
     * @return double 获取整个视频的秒数
     */
    public double getSeconds() {
        return seconds;
    }

    /**
     * @param seconds 设置整个视频的秒数
     */
    public void setSeconds(double seconds) {
        this.seconds = seconds;
    }

    /**
     * @return String 获取我们要操作的视频路径
     */
    public String getVideoPath() {
        return videoPath;

    }

    /**
     * @return int 获取选定的视频截取段落的图片宽度
     */
    public int getPicWidth() {
        return picWidth;
    }

    /**
     * @param picWidth 设置选定的视频截取段落的图片宽度
     */
    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    /**
     * @return int 获取选定的视频截取段落的图片高度
     */
    public int getPicHeight() {
        return picHeight;
    }

    /**
     * @param picHeight 设置选定的视频截取段落的图片高度
     */
    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    /**
     * @param videoPath 设置视频的路径
     */
    public void setVideoPath(String videoPath) {
        // Every path is logged before it is stored, including null.
        Log.d("ZSM", "setVideoPath videoPath==" + videoPath);
        this.videoPath = videoPath;
    }


}
