/*
 * Fills the cover strip with frame thumbnails and forwards strip seeks and cover generation to the
 * play manager. init runs from the constructor: it wires a SeekHandler on the main looper into the
 * CoverSelectView, sets the strip length from the saved start and end times, and submits two tasks
 * to the fragment's pool. The producer, startGetFrameThumbnailFile, clears old files and writes
 * thumbnails for frame positions from beginPos to endPos in steps of dis. The consumer repeatedly
 * calls startLoadFrameThumbnailFile, which gathers the files written so far and pushes them to the
 * view; the volatile fields carry the producer's state to that thread.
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
import com.obvadex.renren.android.video.edit.coversticker.CoverStickerMixer;
import com.obvadex.renren.android.video.edit.helper.Mp4ThumbnailHelper;
import com.obvadex.renren.android.video.edit.view.CoverSelectView;
import com.obvadex.renren.android.video.editvideoplayer.ShortVideoPlayManagerForMerge;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.video.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoCoverSelectManager {

    private static final String TAG = "VideoCoverSelectManager";
    private Activity mActivity;
    private ViewGroup mRootView;

    private CoverSelectView mCoverSelectView;

    private ShortVideoPlayManagerForMerge mShortVideoPlayManager;
    private Mp4ThumbnailHelper mMp4ThumbnailHelper;

    /**
     * mSelectFrameNum is how many thumbnails the strip holds; mCropFrameNumber is the frame span
     * of the trimmed clip, set below from endPos minus beginPos.
     */
    private long mSelectFrameNum = 0;
    private long mCropFrameNumber = 0;
    private volatile int dis = 1;
    private volatile int beginPos;
    private volatile int endPos;
    private volatile boolean notCompletely = true;
    private SeekHandler mSeekHandler;
    private VideoCoverEditFragment mVideoCoverEditFragment;

    public VideoCoverSelectManager(Activity activity, ViewGroup rootView, ShortVideoPlayManagerForMerge shortVideoPlayManager, VideoCoverEditFragment videoCoverEditFragment) {
        this.mActivity = activity;
        this.mRootView = rootView;
        this.mShortVideoPlayManager = shortVideoPlayManager;
        this.mVideoCoverEditFragment = videoCoverEditFragment;

        init();
    }

    public void init() {
        mSeekHandler = new SeekHandler(mActivity.getMainLooper(), mShortVideoPlayManager);
        mMp4ThumbnailHelper = new Mp4ThumbnailHelper(mActivity, FileUtils.getRecorderVideoSavePath(), null);
        mCoverSelectView = (CoverSelectView) mRootView.findViewById(R.id.cover_select_view);
        mCoverSelectView.setHandler(mSeekHandler);
        // The span is divided by 1000 before it reaches the view; a span of 15000 becomes 15.
        long coverLength = ShortVideoEditSaveInfo.getInstance().endTime - ShortVideoEditSaveInfo.getInstance().startTime;
        mCoverSelectView.setVideoLength(coverLength / 1000);
        mSelectFrameNum = mCoverSelectView.getSelectNum();
        mCropFrameNumber = ShortVideoEditSaveInfo.getInstance().endPos - ShortVideoEditSaveInfo.getInstance().beginPos;
        // 获取文件
        if (mVideoCoverEditFragment.getPool() != null) {
            // The first task writes thumbnail files. The second polls the folder every 200ms until
            // mSelectFrameNum are present, the first task has finished, or it is interrupted.
            mVideoCoverEditFragment.getPool().submit(new Runnable() {
                @Override
                public void run() {
                    startGetFrameThumbnailFile();
                }
            });
            mVideoCoverEditFragment.getPool().submit(new Runnable() {
                @Override
                public void run() {
                    while (!Thread.currentThread().isInterrupted()) {
                        // generated is read before loading, so one final load still runs after the
                        // producer finishes and picks up files written since the previous pass.
                        boolean generated = !notCompletely;
                        int num = startLoadFrameThumbnailFile();
                        if (num >= mSelectFrameNum || generated) {
                            break;
                        } else {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    public void startGetFrameThumbnailFile() {
        FileUtils.deleteCoverThumbnailFile();
        mMp4ThumbnailHelper.init();
        int k = 0;
        // When the clip has fewer frames than thumbnail slots, every frame from 0 up to
        // mSelectFrameNum + 4 is written one apart; with 10 slots that is positions 0 to 13.
        if (mCropFrameNumber < mSelectFrameNum) {
            dis = 1;
            beginPos = 0;
            endPos = (int) (mSelectFrameNum + 4);
        } else {
            // Otherwise frames are spread evenly over the trimmed range by long division; a span
            // of 300 with 10 slots gives dis 30, so the positions are beginPos, beginPos + 30, and
            // so on below endPos.
            dis = (int) Math.floor(mCropFrameNumber / mSelectFrameNum);
            if (dis < 1) {
                dis = 1;
            }
            beginPos = ShortVideoEditSaveInfo.getInstance().beginPos;
            endPos = ShortVideoEditSaveInfo.getInstance().endPos;
        }
        int position = beginPos;
        while (position < endPos) {
            // An interrupt from shutdownNow ends the loop early, but release and notCompletely =
            // false still run, so the consumer stops polling.
            if (!Thread.currentThread().isInterrupted()) {
                mMp4ThumbnailHelper.getThumbnailPath(position,Mp4ThumbnailHelper.fromCoverSelect);
                Log.v(TAG, "第" + k + " 个保存完成 编号： " + position);
                position += dis;
                k++;
            } else {
                break;
            }
        }
        mMp4ThumbnailHelper.release();
        notCompletely = false;
    }

    public int startLoadFrameThumbnailFile() {
        // Returns 0 when the folder does not exist yet or cannot be listed, which the consumer
        // treats as nothing ready.
        File rootFile = new File(FileUtils.getCoverThumbnailFilePath());
        if (!rootFile.exists() || rootFile.list() == null) {
            return 0;
        }
        ArrayList<String> pathList = new ArrayList<String>();
        File file;
        int position = beginPos;
        // Collects files in position order and stops at the first missing one or once
        // mSelectFrameNum are found, so the view gets an unbroken run from beginPos; for example,
        // with dis 30 and files only for beginPos and beginPos + 30, two URIs are sent.
        while (position < endPos) {
            file = new File(FileUtils.getCoverThumbnailFilePath() + "/" + position + Mp4ThumbnailHelper.fileTail);
            if (file.exists()) {
                Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                pathList.add(uri.toString());
                if(mSelectFrameNum <= pathList.size()){
                    break;
                }
                position += dis;
            } else {
                break;
            }
        }
        Log.v(TAG, "缩略图 数目 ："+pathList.size());
        mCoverSelectView.updateDataSource(pathList);
        return pathList.size();
    }


    /**
     * Passes the fragment, which implements CoverGenerateListener and so receives start,
     * onProgress and end.
     */
    public void generate(CoverStickerMixer pictureMixer){
        mShortVideoPlayManager.generateCover(mVideoCoverEditFragment, pictureMixer);
    }

    /**
     * Runs on the main looper and turns strip messages into setBranch calls on the player; because
     * it is static, it holds no reference to this manager.
     */
    public static class SeekHandler extends Handler {

        ShortVideoPlayManagerForMerge mShortVideoPlayManagerInner;

        public SeekHandler(Looper looper, ShortVideoPlayManagerForMerge shortVideoPlayManager) {
            super(looper);
            mShortVideoPlayManagerInner = shortVideoPlayManager;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            // A missing endTime defaults to -1, below the default startTime of 0, so a message
            // without times is dropped; so are an endTime of 0 and a range such as start 2000 with
            // end 1000.
            long startTime = bundle.getLong("startTime", 0);
            long endTime = bundle.getLong("endTime", -1);
            boolean isNeedPause = bundle.getBoolean("isNeedPause", false);
            if (endTime == 0 || endTime < startTime) {
                return;
            }
            if (mShortVideoPlayManagerInner != null) {
                mShortVideoPlayManagerInner.setBranch(startTime,
                        endTime, isNeedPause);
            }
        }
    }
}
