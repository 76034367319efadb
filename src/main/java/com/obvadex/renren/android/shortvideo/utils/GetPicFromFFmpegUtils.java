/*
 * Keeps one open video session for thumbnail extraction. initFFmpeg opens the video on a
 * background thread, stores the duration and three frame sizes, caches frame 0 as a PNG file and
 * reports success or failure through the caller's Handler. getOnePicFromFFmpeg returns frames at
 * the small size, and releaseFFmpeg closes the session on a background thread. The mInited flag is
 * read and written only while holding the lock on the shared instance, so frames are requested
 * only between a successful open and a release.
 */
package com.obvadex.renren.android.shortvideo.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.obvadex.renren.android.shortvideo.pics.PicFromVideoUtils;
import com.obvadex.renren.android.shortvideo.util.LogUtils;
import com.obvadex.renren.android.shortvideo.util.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GetPicFromFFmpegUtils {
    public int bigWidth;
    public int bigHeight;
    public int smallWidth;
    public int smallHeght;
    public int duration;
    public int[] firstPic;
    public int middleWidth;
    public int middleHeight;
    public static GetPicFromFFmpegUtils mGetPicFromFFmpegUtils;
    /**
     * Creates the shared instance on first call; the other methods lock on this static instance,
     * so it must exist before they run.
     */
    public static GetPicFromFFmpegUtils getInstances(){
        if(mGetPicFromFFmpegUtils==null){
            mGetPicFromFFmpegUtils=new GetPicFromFFmpegUtils();
        }
        return mGetPicFromFFmpegUtils;
    }
    private boolean mInited = false;

    /**
     * Path built once per instance under external storage; the renren_video folder is not created
     * here.
     */
    String frame0 =  Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "renren_video"+File.separator + "cache_frame0";
    //初始化
    public void initFFmpeg(String path, final android.os.Handler mHandler) {
        PicFromVideoUtils.getPicFromVideoUtils().setVideoPath(path);
        final String videoPath = path;
        ThreadUtils.runLater(new Runnable() {
            @Override
            public void run() {
                int[] result;
                // Opening and setting mInited share one lock with releaseFFmpeg and
                // getOnePicFromFFmpeg.
                synchronized (mGetPicFromFFmpegUtils){
                    result = SVFFMpegManager.getInstance().initVideoToGraph(videoPath);
                    if (result.length == 0) {
                        // An empty result returns without sending any Handler message.
                        return;
                    }
                    // Set for any non-empty result, before the status element is checked.
                    mInited = true;
                }

                if (result[0] == 0 && result.length == 8) {

                    duration = result[1];
                    // Integer division, then one decimal: a duration of 12345 gives 123, then
                    // 12.3.
                    PicFromVideoUtils.getPicFromVideoUtils().setSeconds((duration/100)/10d);
                    bigWidth = result[2];
                    PicFromVideoUtils.getPicFromVideoUtils().setPicWidth(bigWidth);

                    bigHeight = result[3];
                    PicFromVideoUtils.getPicFromVideoUtils().setPicHeight(bigHeight);
                    smallWidth = result[4];
                    smallHeght = result[5];
                    middleWidth = result[6];
                    middleHeight = result[7];
                    //预存第一帧
                    synchronized (mGetPicFromFFmpegUtils){
                        // Rechecked under the lock because releaseFFmpeg may have closed the
                        // session since the block above.
                        if(mInited){
                            firstPic = SVFFMpegManager.getInstance().getFrameThumbnail(0, 0);
                        }
                    }
                    try {
                        Bitmap pic = getFristPic();
                        if (pic != null) {
                            // A write failure here is only printed; message 0 is still sent
                            // afterwards.
                            FileOutputStream out=new FileOutputStream(frame0);
                            try {
                                byte[] bit = Bitmap2Bytes(pic);
                                out.write(bit);
                                out.flush();
                            } finally {
                                out.close();
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Message 0 means success and message 1 means failure.
                    mHandler.sendEmptyMessage(0);
                } else {
                    for (int i = 0; i < result.length; i++) {
                        LogUtils.d("initFFmpeg", "initFFmpeg failed result" + i + "==" + result[i]);
                    }
                    mHandler.sendEmptyMessage(1);
                    LogUtils.d("initFFmpeg", "initFFmpeg failed result==" + result.length);
                }
            }
        }, 0, null);
    }

    public String getCutVideoFrame0Paht () {
        return frame0;
    }

            public byte[] Bitmap2Bytes(Bitmap bm){
                ByteArrayOutputStream baos=new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bm.compress(Bitmap.CompressFormat.PNG,100,baos);
                return baos.toByteArray();
            }

    public Bitmap getFristPic(){
        if(firstPic==null){
            return null;
        }
        // The pixel array must hold at least middleWidth times middleHeight values, so firstPic
        // comes from a thumbnail at the middle size.
        return Bitmap.createBitmap(firstPic, middleWidth, middleHeight, Bitmap.Config.ARGB_8888);
    }
    public void releaseFFmpeg(){
        ThreadUtils.runLater(new Runnable() {
            @Override
            public void run() {
                int result;
                synchronized (mGetPicFromFFmpegUtils){
                    // mInited is cleared inside the lock, so a concurrent getOnePicFromFFmpeg
                    // either uses the open session or returns null.
                    result = SVFFMpegManager.getInstance().uninitVideoToGraph();
                    mInited = false;
                }
                if (result == 0){
                    LogUtils.d("releaseFFmpeg","result=="+result);
                }
            }
        },0,null);
    }

    /**
     * x is passed as the frame index and y as the flags; returns null before init or after
     * release, otherwise a bitmap at the small size.
     */
    public Bitmap getOnePicFromFFmpeg(int x,int y){
        int[] bitmapFrame = null;
        synchronized (mGetPicFromFFmpegUtils){
            if(mInited){
                bitmapFrame = SVFFMpegManager.getInstance().getFrameThumbnail(x, y);
            }
        }
        if (bitmapFrame == null){
            return null;
        }
        return Bitmap.createBitmap(bitmapFrame, smallWidth, smallHeght, Bitmap.Config.ARGB_8888);
    }
}
