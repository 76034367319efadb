/*
 * Computes how a picture shown in a crop window should move, scale or rotate. getImageScale finds
 * the scale that fits an image inside the window, and getImageRectF the centered rectangle it then
 * fills. get finds the offsets that bring a dragged image back over the window. Results come back
 * as ResetImgBean values, and L logs the input rectangles.
 */
package com.obvadex.renren.android.lib.camera.utils;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.lib.camera.beans.ResetImgBean;

public class ImageEditUtils {

    /**
     * Static, so a single bitmap is shared by all code that uses this class.
     */
    public static Bitmap editBitmap;

    /**
     * 获取用户最后的意图
     */
    public static ResetImgBean get(RectF mWindowRect, RectF mCurrentImageRect) {
        L.d("窗口的参数", mWindowRect.toString());
        L.d("图片的参数", mCurrentImageRect.toString());
        // Starts from zero x and y offsets; the third argument 1 fills the slot that getRotate
        // uses for scale. Each axis is handled on its own: an image smaller than the window on
        // that axis is centered, and otherwise a gap on one side is closed.
        ResetImgBean stopResetImgBean = new ResetImgBean(0, 0, 1, 0);


        //x左右判断
        if (mCurrentImageRect.width() < mWindowRect.width()) {
            // 图片显示的矩形宽度小于裁剪框的宽度，左右居中
            stopResetImgBean.x += mWindowRect.centerX() - mCurrentImageRect.centerX();
        } else {
            // Example: window left 100, right 500, and image left 150, right 650, which is wide
            // enough. Its left edge sits 50 inside, so x becomes -50 and the image then spans 100
            // to 600. If instead the right edge is inside, x closes the right gap.
            if (mCurrentImageRect.left > mWindowRect.left) {
                //图片距离裁剪框左边的宽度大于0
                stopResetImgBean.x += mWindowRect.left - mCurrentImageRect.left;
            } else if (mCurrentImageRect.right < mWindowRect.right) {
                //图片距离裁剪框右边的宽度小于0
                stopResetImgBean.x += mWindowRect.right - mCurrentImageRect.right;
            }
        }

        //y轴方向的判断
        if (mCurrentImageRect.height() < mWindowRect.height()) {
            // 图片显示的矩形 高度小于裁剪框的高度，上下居中
            stopResetImgBean.y += mWindowRect.centerY() - mCurrentImageRect.centerY();
        } else {
            // Same rule as the x axis, applied to the top and bottom edges.
            if (mCurrentImageRect.top > mWindowRect.top) {
                //图片距离裁剪框上边的距离大于0
                stopResetImgBean.y += mWindowRect.top - mCurrentImageRect.top;
            } else if (mCurrentImageRect.bottom < mWindowRect.bottom) {
                //图片距离裁剪框下面的距离小于0
                stopResetImgBean.y += mWindowRect.bottom - mCurrentImageRect.bottom;
            }
        }


        return stopResetImgBean;

    }


    /**
     * 旋转 带动的 切换模式 的  变换
     */
    public static ResetImgBean getModeChange(RectF windowReact, int oldH, int oldW, RectF oldImgReact) {
        //旋转后新的缩放比例
        float newScale = getImageScale(windowReact, oldW, oldH);
        //获取到旋转后的 矩形框框
        RectF newRectF = getImageRectF(windowReact, oldW, oldH);
        //参照裁剪框
        return new ResetImgBean(-(newRectF.centerX() - oldImgReact.centerX()), -(newRectF.centerY() - oldImgReact.centerY()), newScale, 0);
    }


    /**
     * 获取 图片宽高  显示的矩形
     *
     * @param windowReact
     * @param imageWidth
     * @param imageHeight
     */
    public static RectF getImageRectF(RectF windowReact, int imageWidth, int imageHeight) {

        // Example: window (0,0,1080,720) and image 2000 by 1000 give scale 0.54 and a shown size
        // of 1080 by 540. Left is 0 and top is (720-540)/2 = 90, giving the rectangle
        // (0,90,1080,630).
        float newScale = getImageScale(windowReact, imageWidth, imageHeight);
        float realShowWidth = newScale * imageWidth;
        float realShowHeight = newScale * imageHeight;
        L.d("图片显示的宽高" + "realWidth=" + realShowWidth + "realHeight=" + realShowHeight);
        float newLeft = (windowReact.width() - realShowWidth) / 2 + windowReact.left;
        float newTop = (windowReact.height() - realShowHeight) / 2 + windowReact.top;
        float newRight = newLeft + realShowWidth;
        float newBottom = newTop + realShowHeight;
        //显示后的图片矩形
        RectF imageRectF = new RectF();
        imageRectF.set(newLeft, newTop, newRight, newBottom);
        L.d("图片显示的上下左右", imageRectF.toString());
        return imageRectF;

    }


    /**
     * 根据图片旋转后的 宽高 和 窗口的大小 计算图片的缩放比例
     *
     * @param windowReact
     * @param imageWidth
     * @param imageHeight
     */
    public static float getImageScale(RectF windowReact, int imageWidth, int imageHeight) {
        L.d("窗口旋转后的参数", windowReact.toString());
        // Takes the smaller ratio so the whole image fits: a 1080 by 720 window and a 2000 by 1000
        // image give 0.54 and 0.72, so 0.54 is returned. An image side of 0 with a positive window
        // side makes that ratio Infinity, so the other ratio is returned.
        float scaleW = windowReact.width() / imageWidth;
        float scaleH = windowReact.height() / imageHeight;
        return Math.min(scaleW, scaleH);
    }


    /**
     * 旋转的图片变换
     */
    public static ResetImgBean getRotate(float scale) {
        // Only the scale slot carries a value; both offsets and the last argument are 0.
        return new ResetImgBean(0f, 0f, scale, 0f);
    }
}
