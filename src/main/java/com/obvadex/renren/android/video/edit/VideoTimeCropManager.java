/*
 * Drives the video time-crop strip by generating frame thumbnails and feeding them to the crop
 * view while relaying range selections and playback progress. init builds a seek handler on the
 * main looper that forwards the crop view's start/end messages to the player. It then submits two
 * pool tasks: one samples frames into the thumbnail directory, the other polls that directory and
 * pushes the images it finds to the crop view. The volatile fields beginPos, endPos, dis and
 * notCompletely are the shared state between the generating task and the polling task. Playback
 * progress comes back through upDateProgressUI and goes to both the player and the crop view.
 */
package com.obvadex.renren.android.video.edit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.video.edit.helper.Mp4ThumbnailHelper;
import com.obvadex.renren.android.video.edit.view.CropControlView;
import com.obvadex.renren.android.video.edit.view.IShortVideoPlayerProgress;
import com.obvadex.renren.android.video.editvideoplayer.ShortVideoPlayManager;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.video.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoTimeCropManager implements IShortVideoPlayerProgress {

    private static final String TAG = "VideoTimeCropManager";
    private ShortVideoPlayManager mShortVideoPlayManager;
    private Activity mActivity;
    private ViewGroup mRootView;
    private CropControlView mCropControlView;
    private VideoEditFragment mVideoEditFragment;
    private SeekHandler mSeekHandler;
    private Mp4ThumbnailHelper mMp4ThumbnailHelper;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Taken from the crop view in init; the loader stops adding images once it has this many.
     */
    private long mSelectFrameNum = 0;//期望生成的图片数
    /**
     * Written by the generating task and read by the loading task on another pool thread, hence
     * volatile.
     */
    private volatile int beginPos;//首帧
    private volatile int endPos;//尾帧
    private long mFrameNumber = 0;//总帧数
    /**
     * Cleared only at the end of startGetFrameThumbnailFile, including when that loop was
     * interrupted, so the polling task can always finish.
     */
    private volatile boolean notCompletely = true;
    /**
     * Step between sampled frame indices; the generator forces it to at least 1 so the sampling
     * loop always advances.
     */
    private volatile int dis = 1;

    public VideoTimeCropManager(final Activity activity, ViewGroup rootView, ShortVideoPlayManager shortVideoPlayManager, VideoEditFragment videoEditFragment) {
        mActivity = activity;
        mRootView = rootView;
        mShortVideoPlayManager = shortVideoPlayManager;
        mVideoEditFragment = videoEditFragment;
        // init runs from the constructor, so the root view must already contain the crop view and
        // the player must already know duration and frame count.
        init();
    }

    /**
     * Step#1 init ui
     */
    public void init() {
        // Bound to the main looper so setBranch, triggered by crop view messages, runs on the UI
        // thread.
        mSeekHandler = new SeekHandler(
                mActivity.getMainLooper(), mShortVideoPlayManager);
        mMp4ThumbnailHelper = new Mp4ThumbnailHelper(mActivity, FileUtils.getRecorderVideoSavePath(), null);
        mCropControlView = mRootView.findViewById(R.id.crop_view);
        mCropControlView.setHandler(mSeekHandler);
        // Duration is divided by 1000.0 as a double, so fractional values are kept.
        mCropControlView.setVideoLength(mShortVideoPlayManager.getVideoDuration() / 1000.0);
        mSelectFrameNum = mCropControlView.getSelectNum();
        mFrameNumber = mShortVideoPlayManager.getVideoFrameNumber();
        Log.v(TAG, "mSelectFrameNum = " + mSelectFrameNum);
        // Without a pool neither task is submitted, so the strip receives no thumbnails.
        if (mVideoEditFragment.getPool() != null) {
            //封面图
            mVideoEditFragment.getPool().submit(new Runnable() {
                @Override
                public void run() {
                    startGetFrameThumbnailFile();
                }
            });

            //加载图片
            mVideoEditFragment.getPool().submit(new Runnable() {
                @Override
                public void run() {
                    // Polls every 300 ms until the strip holds mSelectFrameNum images, generation
                    // has finished, or the task is interrupted.
                    while (!Thread.currentThread().isInterrupted()) {
                        // The completion flag is read before loading, so the pass that first sees
                        // completion still loads every file written before it and then exits.
                        boolean generated = !notCompletely;
                        long loadJpgNum = startLoadFrameThumbnailFile();
                        if (loadJpgNum >= mSelectFrameNum || generated) {
                            break;
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            });
        }
    }

    public void startGetFrameThumbnailFile() {
        // Old thumbnails are removed first so the loader cannot show frames left over from an
        // earlier video.
        FileUtils.deleteThumbnailFile();
        mMp4ThumbnailHelper.init();
        int frameNum = 0;
        //解码获取图片路径
        ShortVideoEditSaveInfo.getInstance().loadThumbComplete = false;
        // Short video: e.g. 3 frames with 10 wanted gives dis 1, range 0 to 14, so 14 indices are
        // requested even past the last frame.
        if (mFrameNumber < mSelectFrameNum) {
            dis = 1;
            beginPos = 0;
            endPos = (int) (mSelectFrameNum + 4);
        } else {
            // Long division runs before floor, e.g. 305 frames and 10 wanted: (300)/(14) = 21, so
            // indices 3, 24, …, 297 give 15 images.
            dis = (int) Math.floor((mFrameNumber - 5) / (mSelectFrameNum + 4));
            // When frames minus 5 is below wanted plus 4, e.g. 12 frames and 10 wanted gives 7/14
            // = 0, the step is raised to 1.
            if (dis < 1) dis = 1;
            beginPos = 3;
            endPos = (int) mFrameNumber;
        }
        for (int i = beginPos; i < endPos; i += dis, frameNum++) {
            // Interruption ends sampling early; the flags below are still set afterwards.
            if (Thread.currentThread().isInterrupted()) break;
            mMp4ThumbnailHelper.getThumbnailPath(i, Mp4ThumbnailHelper.fromTimeCrop);
            Log.v(TAG, "第" + frameNum + " 个保存完成 编号： " + i);
        }
        ShortVideoEditSaveInfo.getInstance().loadThumbComplete = true;
        mMp4ThumbnailHelper.release();
        notCompletely = false;
    }

    /**
     * 预览图加载 （目录不存在或尚未开始加载时返回0，否则返回当前加载图片的数目）
     */
    public int startLoadFrameThumbnailFile() {
        // Returns 0 until the thumbnail directory has been created.
        File file = new File(FileUtils.getThumbnailFilePath());
        if (!file.exists()) return 0;
        if (file.list() != null) {
            //加载取到的封面图
            ArrayList<String> dataList = new ArrayList<>();
            // Each shared field is read once, so the bounds of one pass cannot change while it
            // runs.
            int end = endPos;
            int begin = beginPos;
            int step = dis;
            for (int pos = begin; pos < end; pos += step) {
                File frameFile = new File(FileUtils.getThumbnailFilePath() + "/" + pos + Mp4ThumbnailHelper.fileTail);
                // Stops at the first index with no file, so only a gap-free leading run is shown;
                // the count is capped at mSelectFrameNum.
                if (!frameFile.exists()) break;
                Uri uri = Uri.parse("file://" + frameFile.getAbsolutePath());
                dataList.add(uri.toString());
                //保证图片数目和选取时间一样长
                if (mSelectFrameNum <= dataList.size()) break;
            }
            Log.v(TAG, "缩略图 数目 ：" + dataList.size());
            // The crop view gets the whole list on every pass, not just the newly found images.
            mCropControlView.updateDataSource(dataList);
            return dataList.size();
        } else {
            //还未开始加载
            return 0;
        }

    }

    @Override
    public void upDateProgressUI(long progress) {
        // The progress goes to the player first and then to the crop view's marker.
        mShortVideoPlayManager.setProgressTime(progress);
        //更新时域对应的progress
        mCropControlView.setProgress(progress);
    }

    /**
     * Static, so it holds no implicit reference to the enclosing manager or activity.
     */
    public static class SeekHandler extends Handler {
        ShortVideoPlayManager mShortVideoPlayManagerInner;

        public SeekHandler(Looper looper, ShortVideoPlayManager shortVideoPlayManager) {
            super(looper);
            mShortVideoPlayManagerInner = shortVideoPlayManager;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OpLog.For("Ca").lp("Ii").submit();
            Bundle b = msg.getData();
            long startTime = b.getLong("startTime", 0);
            // A missing endTime defaults to -1; with startTime 0 it fails endTime >= startTime and
            // is ignored, as are endTime 0 and an end before the start (e.g. 1000 to 500).
            long endTime = b.getLong("endTime", -1);
            //参数校验
            if (endTime != 0 && endTime >= startTime) {
                if (mShortVideoPlayManagerInner != null) {
                    mShortVideoPlayManagerInner.setBranch(startTime, endTime);
                }
            }
        }
    }


}
