/*
 * Re-encodes an MP4 at half its width and height and replaces the source file with the result.
 * call runs init, which opens the decoder and an encoder that writes to a temporary file. It then
 * runs beginTrans, which scales and encodes the decoded frames. Finally it copies the temporary
 * file over the source and deletes it.
 */
package com.obvadex.renren.android.video.edit.helper;

import android.graphics.Bitmap;

import com.obvadex.renren.android.video.utils.FileUtils;
import com.meltavex.videoaudio.sdk.FFMpegManager;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReduceVideoVideoResolutionTask implements Callable<Integer> {
    private String srcMp4Path;
    private String audioPath;
    private String mTempVideoPath;//用来输出临时视频文件
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mTotalFrames = 0;
    private int mNum = 0;
    private int mDen = 0;
    private int rotate = 0;
    private float mScaleRate = 0.5f;//缩小比
    private boolean mStop = false;
    private AtomicBoolean isDestroy = new AtomicBoolean(false);

    public ReduceVideoVideoResolutionTask(String srcMp4Path, String audioPath) {
        this.srcMp4Path = srcMp4Path;
        this.audioPath = audioPath;
    }

    public boolean init() {
        //初始化参数
        mNum = 0;
        mDen = 0;
        int[] data = FFMpegManager.getInstance().startDecodeMp4(FFMpegManager.DecodeMode, srcMp4Path);
        if (data.length == 0) {
            return false;
        }
        // init fails when the frame count or frame rate is not positive, or when data[0] is
        // nonzero and neither side is positive. The decoder is stopped before returning false.
        if ((data[0] != 0 && data[1] <= 0 && data[2] <= 0) || data[3] <= 0 || data[4] <= 0) {
            FFMpegManager.getInstance().stopDecodeMp4(FFMpegManager.DecodeMode);
            return false;
        }
        mVideoWidth = data[1];
        mVideoHeight = data[2];
        //总帧数
        mTotalFrames = data[3];
        //帧率
        int frameRate = data[4];
        //旋转角度
        rotate = data[5];
        // Each side is halved and then rounded down to a multiple of 4. For example, 1280x720
        // gives 640x360, while a width of 1918 gives 959 and then 956.
        destWith = process((int) (mVideoWidth * mScaleRate));
        destHeight = process((int) (mVideoHeight * mScaleRate));
        int destWidth = destWith;
        int destHeight = this.destHeight;
        // For a 90 or 270 degree rotation the encoder gets the sides swapped, but frames are still
        // scaled to the unswapped destWith by destHeight.
        if (rotate % 180 == 90) {
            destWidth = this.destHeight;
            destHeight = destWith;
        }
        mNum = frameRate;
        mDen = mTotalFrames;
        mTempVideoPath = FileUtils.getVideoTmpSavePath();
        // A negative result stops the decoder, so nothing stays open when init returns false.
        if (FFMpegManager.getInstance().startEncodeMp4(mTempVideoPath, destWidth, destHeight, mNum, mDen, 2000000, 0, 0, false) < 0) {
            FFMpegManager.getInstance().stopDecodeMp4(FFMpegManager.DecodeMode);
            return false;
        }
        return true;
    }
    private int destWith, destHeight;

    public int process(int param) {
        int need = param % 4;
        if (need > 0) {
            param -= need;
        }
        return param;
    }

    /**
     * 开始视频转码
     */
    public void beginTrans() {
        int i = 0;
        int[] mBgraData, dataTemp;
        mBgraData = new int[destWith * destHeight];
        dataTemp = new int[destWith * destHeight];
        // Every pass counts, including those where the decoder returns nothing, so there are at
        // most mTotalFrames + 11 decode calls. mStop is checked before each call.
        while (!mStop && i++ <= (mTotalFrames + 10)) {

            try {
                int[] data = FFMpegManager.getInstance().decodingMp4(FFMpegManager.DecodeMode);
                if (data == null || data.length == 0) {
                    continue;
                }
                Bitmap srcBitmap = Bitmap.createBitmap(data, mVideoWidth, mVideoHeight, Bitmap.Config.ARGB_8888);
                if (srcBitmap == null || srcBitmap.isRecycled()) {
                    continue;
                }

                Bitmap bitmapDest = Bitmap.createScaledBitmap(srcBitmap, destWith, destHeight, false);
                bitmapDest.getPixels(mBgraData, 0, bitmapDest.getWidth(), 0, 0, bitmapDest.getWidth(), bitmapDest.getHeight());
                FFMpegManager.getInstance().encodingMp4(mBgraData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        destroy();
    }

    public void destroy() {
        // getAndSet makes the stop calls run only once, even when destroy is called again or from
        // another thread.
        if (!isDestroy.getAndSet(true)) {
            FFMpegManager.getInstance().stopEncodeMp4();
            FFMpegManager.getInstance().stopDecodeMp4(FFMpegManager.DecodeMode);
        }
    }

    @Override
    public Integer call() throws Exception {
        // call returns 1 whether or not init succeeds, and the source file is replaced only after
        // a successful init.
        if (init()) {
            beginTrans();
            FileUtils.copyFile(mTempVideoPath, srcMp4Path);
            FileUtils.deleteFile(mTempVideoPath);
        }
        return 1;
    }
}
