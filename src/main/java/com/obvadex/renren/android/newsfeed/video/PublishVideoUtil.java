/*
 * Hands a recorded video's media bean to a listener as a finished merge, or reports failure and
 * stops FFmpeg work when there is no media. The constructor stores the bean and task data and
 * fetches the merge and temp save paths from FileUtils. setMergePublishVideoListener must be
 * called before disposeVideo, because every callback is skipped when no listener is set. Both
 * outcomes end in stopProductTask, which raises the stop flag and interrupts any product thread.
 */
package com.obvadex.renren.android.newsfeed.video;

import android.content.Context;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.video.FrameDataCropHelper;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.obvadex.renren.utils.ossupload.HttpLog;
import com.meltavex.videoaudio.sdk.FFMpegManagerNew;

/**
 * 发布小视频的处理工具
 */
public class PublishVideoUtil {

    private Thread mProductThread;
    private int mTotalFrames = 0;
    public static final int TOTAL_PROGRESS = 100;

    private FrameDataCropHelper mFrameDataCropHelper;
    private int rotate;
    private boolean isError = false;
    private int mVideoWidth;
    private int mVideoHeight;
    private int destWidth;
    private int destHeight;
    private MergePublishVideoListener mergePublishVideoListener;

    private Context mContext;

    public interface MergePublishVideoListener {
        /**
         * 合成进度
         *
         * @param progress 进度值
         */
        void mergeProgress(int progress);

        /**
         * 合成完毕
         */
        void mergeComplete(LocalMediaInfoBean media, String waterMarkPath);

        /**
         * 合成失败
         */
        void mergeError();
    }

    private String mSrcVideoPath;
    private String mSrcAudioFile;
    private String mDestFile;
    private boolean mStop;
    private String titleContent;
    private long taskId;
    private String tempVideoPath;
    private LocalMediaInfoBean media;


    public PublishVideoUtil(Context mContext, String titleContent, LocalMediaInfoBean media, long taskId) {
        this.titleContent = titleContent;
        this.media = media;
        this.mContext = mContext;
        this.taskId = taskId;
        // Output locations come from FileUtils at construction time, before any work starts.
        mDestFile = FileUtils.getMergeVideoSavePath();
        tempVideoPath = FileUtils.getVideoTmpSavePath();
    }


    public void disposeVideo() {
        if(media == null){
            sendErrorMessage();
            HttpLog.save("PublishVideoUtil.disposeVideo() error media=null");
        }else{
            HttpLog.save("PublishVideoUtil.disposeVideo() noWaterMark mergeComplete");

            if (mergePublishVideoListener != null) {
                // The source file path is passed as the watermark path, so no separate watermarked
                // file is produced here.
                mergePublishVideoListener.mergeComplete(media, media == null ? "" : media.path);
            }
            stopProductTask();
        }


    }

    private void sendErrorMessage() {
        // The error flag is set and both FFmpeg encoding and merge decoding are stopped before the
        // listener hears mergeError.
        isError = true;
        FFMpegManagerNew.getInstance().stopEncodeMp4();
        L.e("obvadex","FFMpegManagerNew.getInstance().stopDecodeMp4000000");
        FFMpegManagerNew.getInstance().stopDecodeMp4(FFMpegManagerNew.DecodeModeForMergeProduct);
        //合成失败
        if (mergePublishVideoListener != null) {
            mergePublishVideoListener.mergeError();
        }
        stopProductTask();

    }

    public void stopProductTask() {
        // mStop is raised even when no thread exists; the thread reference is cleared after
        // interrupting, so a second call does nothing more.
        mStop = true;
        try {
            if (mProductThread != null) {
                mProductThread.interrupt();
                mProductThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setMergePublishVideoListener(MergePublishVideoListener mergePublishVideoListener) {
        this.mergePublishVideoListener = mergePublishVideoListener;
    }


}
