/*
 * Downloads a batch of APNG files one after another inside call() and reports the batch once to a
 * single listener. It reports success only when every file ends up saved in the cache. Each info
 * gets its own response handler, which sets that info's downloadSuccess flag and either moves the
 * temp file to the cache name or deletes it. Files already cached are not fetched and count as
 * successes.
 */
package com.obvadex.renren.android.live.giftanim;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.apng.assist.ApngDownloadUtil;
import com.obvadex.renren.android.view.apng.assist.FileUtils;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;
import com.meltavex.newnet.http.FileDownloader;

import java.io.File;
import java.util.concurrent.Callable;

public class MultiDownloadTask implements Callable<Boolean> {
    private ApngDownloadInfo[] mInfos;

    private IRequestHost mHost;

    private OnMultiApngDownloadListener mMultiListener;

    private FileHttpResponseHandler[] mResponseHandlers;

    /**
     * Exposed to the downloader through the request host's isActive.
     */
    private boolean downloadControl = true;//用于取消下载的控制转换

    public MultiDownloadTask(ApngDownloadInfo[] infos, OnMultiApngDownloadListener multiListener){
        mInfos = infos;
        mMultiListener = multiListener;
        init();
    }

    @Override
    public Boolean call() {
        try {
            // Handler i and info i share an index, as set up in init.
            for (int i = 0; i < mInfos.length; i++) {
                if(!ApngDownloadUtil.checkFileExist(mInfos[i].downloadUrl)){
                    Methods.logInfo("GiftApngAnimManager",mInfos[i].name + "开始下载");
                    FileDownloader.download(mInfos[i].downloadUrl,
                            mInfos[i].tmpSaveFilePath,
                            mResponseHandlers[i], mHost,mInfos[i].isContinue);
                }else{
                    // An already-cached file counts as done without any request.
                    mInfos[i].downloadSuccess = true;
                }
            }
            int successCount = 0;
            for (ApngDownloadInfo mInfo : mInfos) {
                if (mInfo.downloadSuccess) {
                    successCount++;
                }
            }
            // A single failed item makes the whole batch report onFailed; every info is passed, so
            // the caller can inspect each flag.
            if(successCount == mInfos.length){
                if(mMultiListener != null){
                    mMultiListener.onSuccess(mInfos);
                }
            }else{
                if(mMultiListener != null){
                    mMultiListener.onFailed(mInfos);
                }
            }
        }catch (Exception e) {
            // Any exception ends the task with false, and the listener may not be called.
            return false;
        }
        return true;
    }

    private void init(){
        // One handler per info is built from the constructor, so infos must be non-null before
        // call() runs.
        mResponseHandlers = new FileHttpResponseHandler[mInfos.length];
        for (int i = 0; i < mInfos.length; i++) {
            final ApngDownloadInfo info = mInfos[i];
            mResponseHandlers[i] = new FileHttpResponseHandler() {
                @Override
                public void onSuccess(File file) {
                    // A null file is treated as a failure, and the temp file is removed.
                    if (file == null) {
                        info.downloadSuccess = false;
                        //下载失败删除文件
                        FileUtils.deleteFile(new File(info.tmpSaveFilePath));
                    }else{
                        //保存文件
                        File resultFile = ApngDownloadUtil.saveDownloadFile(new File(info.tmpSaveFilePath),info.downloadUrl);
                        // After a failed save, both the temp file and the cache path are deleted.
                        if(resultFile != null){
                            info.downloadSuccess = true;
                        }else{
                            info.downloadSuccess = false;
                            //下载失败删除文件
                            FileUtils.deleteFile(new File(info.tmpSaveFilePath));
                            FileUtils.deleteFile(ApngDownloadUtil.getFileCachePath(info.downloadUrl));
                        }
                    }
                }
                @Override
                public void onFailure(Throwable error, File file) {
                    super.onFailure(error, file);
                    Methods.logInfo("GiftApngAnimManager","下载"+info.name+":"+error.getMessage());
                    // Clears the flag and removes the partial temp file.
                    info.downloadSuccess = false;
                    FileUtils.deleteFile(new File(info.tmpSaveFilePath));
                }
            };
        }
        mHost = new IRequestHost() {
            @Override
            public boolean isActive() {
                return downloadControl;
            }
        };
    }
}
