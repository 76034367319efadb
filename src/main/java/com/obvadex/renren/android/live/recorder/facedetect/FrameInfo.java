/*
 * Holds a frame packed as one int per pixel and can turn it a quarter turn into a new frame with
 * swapped dimensions.
 */
package com.obvadex.renren.android.live.recorder.facedetect;

public class FrameInfo {
    int width;
    int height;
    int[] pixs;
    int stride;

    public FrameInfo rotate(){
        //旋转frame数据, 返回新的FrameInfo
        int[] source = pixs;
         int[] rotated = new int[pixs.length];
         int width = this.width,height = this.height;
         // The output width is the source height and the output height is the source width.
         rotate(source,width,height,rotated,height,width);
         FrameInfo info = new FrameInfo();
         info.pixs = rotated;
         info.width = height;
         info.height = width;
         return info;
    }
    /**
     * 将输入的像素旋转90度
     *
     * @param pixs   输入的像素值
     * @param width  图像宽度
     * @param height 图像高度
     * @param orep   存储输出转换过的像素
     * @param owidth
     * @param oheight
     */
    public void rotate(int[] pixs, int width, int height, int[] orep, int owidth, int oheight) {
        for (int y = 0; y < oheight; y++) {
            for (int x = 0; x < owidth; x++) {
                // Output (x, y) reads the source column y at row height-1-x, a clockwise turn. For
                // example, with width 4 and height 3, output (0,0) reads index (3-0-1)*4+0 = 8,
                // the first pixel of the bottom row.
                int dst = (height - x - 1) * width + y;
                orep[y * owidth + x] = pixs[dst];
            }
        }
    }
}
