/*
 * Runs one video generation or cutting job through a loaded module and mirrors its result into the
 * upload queue. taskSwitcher stores the item, listener and upload flag, sets status 2 and the
 * static isGenerating flag, then starts generation or cutting depending on the item's fromStep.
 * invoke handles the progress, success and failure task ids, saving status 4 with the output path
 * or status 3 with an error code. Only one job's state is held, so a new taskSwitcher call
 * replaces the fields that later callbacks use.
 */
package com.obvadex.renren.android.video;

import android.os.Bundle;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.queue.QueueDataHelper;
import com.obvadex.renren.android.shortvideo.ModInterface;
import com.obvadex.renren.android.utils.Methods;

public class VideoGenerateUtil implements ModInterface.Trigger.TwowaysTrigger, UploadErrorCode{
    private final String TAG = "VideoGenerateUtil";
    //是否处于合成状态
    public static boolean isGenerating;
    private VideoUploadItem mVideoUploadItem;
    //是否立即上传
    private boolean mUploadNow;
    private GenerateListener mListener;

    public VideoGenerateUtil() {
    }

    /**
     * Created on first access through the holder class; the public constructor still allows
     * separate instances.
     */
    public static VideoGenerateUtil getInstance() {
        return SingleInstance.mInstance;
    }

    /**
     *
     * @param item item
     * @param listener listener
     * @param uploadNow 是否立即上传
     */
    public void taskSwitcher(VideoUploadItem item, GenerateListener listener, boolean uploadNow){
        // A null item is ignored, and the previous job's fields stay in place.
        if(item == null){
            return;
        }
        mVideoUploadItem = item;
        mUploadNow = uploadNow;
        mListener = listener;
        // Any other fromStep stores the fields but starts nothing and leaves the status unchanged.
        if ("PreviewActivity".equals(item.fromStep)) {
            Methods.logInfo(TAG,"开始合成");
            isGenerating = true;
            // Status 2 is saved and the queue refreshed before the module starts, so the queue
            // shows the job as in progress.
            mVideoUploadItem.status = 2;
            VideoQueueHelper.getInstance().updateStatus(mVideoUploadItem);
            refreshQueue();
            ModInterface.Loader.getInstance().setGenerateInvoker(RenrenApplication.getContext(), this);
        }else if ("CutVideoActivity".equals(item.fromStep)) {
            Methods.logInfo(TAG,"开始剪裁");
            isGenerating = true;
            mVideoUploadItem.status = 2;
            VideoQueueHelper.getInstance().updateStatus(mVideoUploadItem);
            refreshQueue();
            ModInterface.Loader.getInstance().cutVideo(RenrenApplication.getContext(), this);
        }
    }

    @Override
    public Object invoke(int taskId, Object context, Object args) {
        Methods.logInfo(TAG,"invoke  id=="+taskId+"  args=="+args);
        // Task ids other than these three are ignored.
        switch (taskId) {
            //合成进度
            case 0x0100000E :
                // args is unboxed as an Integer progress value and forwarded together with the
                // current item.
                VideoUploadUtil.getInstance().notifyStatus((Integer) args, mVideoUploadItem);
                break;
            //合成成功
            case 0x01000004 :
                isGenerating = false;
                Bundle bundle = (Bundle) args;
                Methods.logInfo(TAG, "合成完成 path = " + bundle.getString("mp4"));
                mVideoUploadItem.status = 4;
                // The output path comes from the bundle's mp4 key and is written to both the item
                // and the queue.
                mVideoUploadItem.videoPath = bundle.getString("mp4");
                VideoQueueHelper.getInstance().updateStatus(mVideoUploadItem);
                VideoQueueHelper.getInstance().updateVideoPath(mVideoUploadItem);
                //代表100%
                VideoUploadUtil.getInstance().notifyStatus(100, mVideoUploadItem);
                refreshQueue();
                if (mListener != null) {
                    // mUploadNow is passed as the listener's second argument, which is named
                    // pushToast there.
                    mListener.onSuccess(mVideoUploadItem, mUploadNow);
                }
                break;
            //合成失败
            case 0x01000010:
                Methods.logInfo(TAG, "合成失败");
                isGenerating = false;
                mVideoUploadItem.status = 3;
                // The same GENERATE_FAILED code is stored whether the job was generation or
                // cutting.
                mVideoUploadItem.errorCode = GENERATE_FAILED;
                VideoQueueHelper.getInstance().updateStatus(mVideoUploadItem);
                VideoQueueHelper.getInstance().updateErrorCode(mVideoUploadItem);
                refreshQueue();
                if (mListener != null) {
                    mListener.onFailed(mVideoUploadItem);
                }
                break;
            default:
                break;
        }
        // Returns null for every task id.
        return null;
    }

    @Override
    public void registCallback(ModInterface.Trigger trigger) {

    }

    private static class SingleInstance {
        private static VideoGenerateUtil mInstance = new VideoGenerateUtil();
    }

    private void refreshQueue(){
        QueueDataHelper.getInstance().refreshData();
    }

    public interface GenerateListener{
        void onSuccess(VideoUploadItem videoUploadItem, boolean pushToast);
        void onFailed(VideoUploadItem videoUploadItem);
    }
}
