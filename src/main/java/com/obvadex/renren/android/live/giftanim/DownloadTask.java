/*
 * Runs one file download as a Callable on the manager's executor and relays the outcome to an
 * OnApngDownloadListener. call first checks free space. It then skips the network when
 * ApngDownloadUtil reports that the URL's file already exists; otherwise it hands the URL, the
 * save path, a response handler and a request host to FileDownloader. The handler built in init
 * turns the downloader's start, progress, success and failure callbacks into listener calls. Start
 * and progress are forwarded only when the listener is an OnApngDownloadFileListener. The public
 * downloadControl flag is what the host's isActive reports to the downloader.
 */
package com.obvadex.renren.android.live.giftanim;

import com.obvadex.renren.android.live.giftanim.allGiftFileController.OnApngDownloadFileListener;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.obvadex.renren.android.view.apng.assist.ApngDownloadUtil;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;
import com.meltavex.newnet.http.FileDownloader;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * APNG下载任务的Task，提交给线程池去执行
 */

public class DownloadTask implements Callable<Boolean> {

    /**
     * Read on each isActive call of mHost, so setting it to false from another thread marks the
     * host inactive for FileDownloader.
     */
    public boolean downloadControl = true;
    private IRequestHost mHost;
    private FileHttpResponseHandler mResponseHandler;
    private String mSaveFilePath = "";

    public ApngDownloadInfo mInfo;
    public OnApngDownloadListener mListener;

    public DownloadTask(ApngDownloadInfo info, String savePath,OnApngDownloadListener listener) {
        mInfo = info;
        mSaveFilePath = savePath;
        mListener = listener;
        // init must run here so that mResponseHandler and mHost exist before call uses them; both
        // read this task's fields.
        init();
    }


    @Override
    public Boolean call()  {

        try {
            if (!FileUtils.haveEnoughSpace()) {
                if (mListener != null){
                    Methods.showToast("您的存储空间不足,可能会影响正常使用，麻烦提前清理~",true);
                    mListener.onFailed(mInfo, mSaveFilePath);
                }
                // Low space ends with true, not false. The toast and onFailed happen only when a
                // listener is set.
                return true;
            }

            // 在文件已经存在的情况下，不进行继续下载文件
            if (! ApngDownloadUtil.checkFileExist(mInfo.downloadUrl)){
                Methods.logInfo("GiftApngAnimManager", mInfo.name + "开始下载");
                boolean isContinue = mInfo.isContinue;
                // The result of this branch reaches the listener later through mResponseHandler,
                // so the true returned below means only that no exception was thrown.
                FileDownloader.download(mInfo.downloadUrl, mSaveFilePath, mResponseHandler, mHost,isContinue);
            }
            else {
                // An existing file gets onDownloaded instead of onSuccess, and no save path is
                // passed.
                if (mListener != null)
                    mListener.onDownloaded(mInfo);
            }
        }catch (Exception e){
            // Any exception in the steps above ends the task with false, and the listener, if
            // set, is told the download failed.
            if (mListener != null)
                mListener.onFailed(mInfo, mSaveFilePath);
            return false;
        }
        return true;
    }


    /**
     * 初始化网络回调监听
     */
    private void init(){

        mResponseHandler = new FileHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();

                if(mListener != null && mListener instanceof OnApngDownloadFileListener) {
                    ((OnApngDownloadFileListener)mListener).onStart(mInfo);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

                if(mListener != null && mListener instanceof OnApngDownloadFileListener) {
                    ((OnApngDownloadFileListener)mListener).onProgress(mInfo, bytesWritten);
                }
            }

            @Override
            public void onSuccess(File file) {
                // A null file is reported as a failure even though the downloader called
                // onSuccess.
                if (file == null){
                    if (mListener!= null)
                        mListener.onFailed(mInfo, mSaveFilePath);
                } else{
                        if (mListener != null)
                            mListener.onSuccess(mInfo, mSaveFilePath);
                    }
            }

            @Override
            public void onFailure(Throwable e, File responseFile) {
                super.onFailure(e, responseFile);
                Methods.logInfo("GiftApngAnimManager","下载" + mInfo.name + ":" + e.getMessage());
                if (mListener!= null){
                    mListener.onFailed(mInfo, mSaveFilePath);
                }
            }
        };

        mHost = new IRequestHost() {
            @Override
            public boolean isActive() {
                return downloadControl;
            }
        };
    }
}
