/*
 * Handles the final step of publishing a video. The constructor records the media, caption,
 * context and task id, and takes the output paths from FileUtils. disposeVideo gives the media's
 * own path straight to the listener as the merge result, with no transcoding. A null media instead
 * stops the encoder and the merge decoder and reports an error. Either way stopProductTask then
 * sets the stop flag and interrupts mProductThread if one is set. The listener must be set before
 * disposeVideo, or the outcome is not delivered.
 */
package com.obvadex.renren.android.utils;

import android.content.Context;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.obvadex.renren.utils.ossupload.HttpLog;
import com.meltavex.videoaudio.sdk.FFMpegManagerNew;

public class PublishVideoUtil {
	public static final int TOTAL_PROGRESS = 100;

	private int mTotalFrames = 0;
	private boolean isError = false;
	private int mVideoWidth;
	private int mVideoHeight;
	private Thread mProductThread;
	private String mSrcAudioFile;
	//最终输出文件
	private String mDestFile;
    //临时合成的视频文件
    private String tempVideoPath;
	//原视频地址
	private String mSrcVideoPath;

	//目标视频的宽
	private int destWidth;
	//目标视频的高
	private int destHeight;
    //视频旋转角度
    private int rotate;
    private boolean mStop;
    private String titleContent;
    private LocalMediaInfoBean media;
    private Context mContext;
    private long taskId;


    public PublishVideoUtil(Context context, String titleContent, LocalMediaInfoBean media, long taskId){
        this.titleContent = titleContent;
        this.media = media;
        this.mContext = context;
        this.taskId = taskId;
        // Both paths are taken once, at construction.
        this.mDestFile = FileUtils.getMergeVideoSavePath();
        this.tempVideoPath = FileUtils.getVideoTmpSavePath();
    }

    public void disposeVideo (){
        if(media == null){
            sendErrorMessage();
            HttpLog.save("PublishVideoUtil.disposeVideo() " + "error media=null");
            return;
        }
		HttpLog.save("PublishVideoUtil.disposeVideo() " + "noWaterMark mergeComplete");
        if (mergePublishVideoListener != null) {
            // The path passed on is the source file's own path, so the result is the unchanged
            // original.
            mergePublishVideoListener.mergeComplete(media, media == null ? "" : media.path);
        }
		stopProductTask();
    }
	//合成失败，停止编解码并通知回调
	private void sendErrorMessage(){
		// The encoder is stopped first, then the merge-mode decoder; only then is the listener
		// told and the task stopped.
		isError = true;
		FFMpegManagerNew.getInstance().stopEncodeMp4();
		L.e("obvadex", "FFMpegManagerNew.getInstance().stopDecodeMp4000000");
		FFMpegManagerNew.getInstance().stopDecodeMp4(FFMpegManagerNew.DecodeModeForMergeProduct);
		if (mergePublishVideoListener != null){
			mergePublishVideoListener.mergeError();
		}
		stopProductTask();
	}
	public void stopProductTask() {
		// The flag is set even when no thread exists. The reference is cleared after the
		// interrupt, so a second call only sets the flag again.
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
	public interface MergePublishVideoListener{
		//合成进度
		void mergeProgress(int progress);
		//合成完毕
		void mergeComplete(LocalMediaInfoBean localMediaInfoBean, String path);
		//合成错误
		void mergeError();
	}
	private MergePublishVideoListener mergePublishVideoListener;
	/**
	 * Holds one listener. Setting it again replaces the last one, and null turns the callbacks
	 * off.
	 */
	public void setMergePublishVideoListener(MergePublishVideoListener mergePublishVideoListener){
		this.mergePublishVideoListener = mergePublishVideoListener;
	}
}
