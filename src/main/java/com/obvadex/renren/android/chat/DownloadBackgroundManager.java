/*
 * Runs background file downloads on a shared pool of three threads, keyed by target path so a path
 * is not queued again while its task is listed. addDownloadTask records a DownloadTask in a
 * synchronized list and submits it; the task downloads into the path plus ".tmp", and its response
 * handler reports progress, success or failure to the listener and then removes the task from the
 * list. Cancelling only clears a flag exposed to the downloader through IRequestHost.isActive.
 */
package com.obvadex.renren.android.chat;

import com.obvadex.renren.android.utils.Methods;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.IRequestHost;
import com.meltavex.newnet.http.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadBackgroundManager {

    private static final String TAG = "DownloadBackgroundManager";

    private static DownloadBackgroundManager instance = null;
    public List<DownloadTask> taskList = null;
    private ExecutorService BackgroundDownloadExecutor = null;

    /**
     * Lazily creates the single manager on first call and returns the same one afterwards.
     */
    public static DownloadBackgroundManager getInstance() {
        if (null == instance) {
            instance = new DownloadBackgroundManager();
        }
        return instance;
    }

    private DownloadBackgroundManager() {
        BackgroundDownloadExecutor = Executors.newFixedThreadPool(3);
        // Synchronized wrapper: single add and remove calls lock the list, but iteration must hold
        // that lock explicitly, as isDownloading and addDownloadTask do.
        taskList = Collections.synchronizedList(new ArrayList<DownloadTask>());
    }

    /**
     * Returns true if any listed task writes to the same savePath; throws NullPointerException for
     * a null info or null path.
     */
    public boolean isDownloading(DownloadBackgroundBaseInfo baseInfo) throws NullPointerException{
        if(baseInfo == null || baseInfo.savePath == null){
            throw new NullPointerException();
        }
        synchronized (taskList) {
            for(DownloadTask task : taskList){
                if(task.mBaseInfo.savePath.equals(baseInfo.savePath)){
                    return true;
                }
            }
        }
        return false;
    }

    public boolean addDownloadTask(DownloadBackgroundBaseInfo baseInfo, OnBackgroundDownloadListener listener, boolean checkMd5) throws NullPointerException
    {
        if(baseInfo == null || baseInfo.savePath == null){
            throw new NullPointerException("Input parameter should not be null");
        }

        // The duplicate check and the add happen under one lock, so two callers with the same
        // savePath cannot both queue it; the later one gets false and no callbacks.
        synchronized (taskList) {
            for(DownloadTask task : taskList){
                if(task.mBaseInfo.savePath.equals(baseInfo.savePath)){
                    return false;
                }
            }

            DownloadTask task = new DownloadTask(baseInfo, listener, checkMd5);
            taskList.add(task);
            BackgroundDownloadExecutor.execute(task);
        }
        // onStart is called outside the lock after submission, so the task may already be running
        // on a pool thread.
        listener.onStart(baseInfo);
        return true;
    }

    public void removeTask(DownloadTask task)
    {
        taskList.remove(task);
    }

    /**
     * One download; mPercent holds the last reported progress, and downloadControl is what the
     * host's isActive returns.
     */
    public static class DownloadTask implements Runnable{
        public int mPercent;
        public DownloadBackgroundBaseInfo mBaseInfo;
        private OnBackgroundDownloadListener mListener;

        /**
         * Self-reference for the anonymous handler below, where this would mean the handler
         * itself.
         */
        private DownloadTask mTask = this;
        private boolean mCheckMd5;

        public volatile boolean downloadControl = true;
        private FileHttpResponseHandler mResponseHandler;
        private IRequestHost mHost;

        public DownloadTask(DownloadBackgroundBaseInfo mBaseInfo, OnBackgroundDownloadListener listener, boolean checkMd5){
            this.mBaseInfo = mBaseInfo;
            this.mListener = listener;
            this.mCheckMd5 = checkMd5;
            init();
        }

        public void setListener(OnBackgroundDownloadListener listener){
            this.mListener = listener;
        }

        public void cancel(){
            downloadControl = false;
        }

        @Override
        public void run() {
            // The download goes to a ".tmp" sibling first, so savePath only receives a file once
            // onSuccess copies it over.
            FileDownloader.download(mBaseInfo.downloadUrl, mBaseInfo.savePath + ".tmp", mResponseHandler, mHost, true);
        }

        private  void init(){
            mResponseHandler = new FileHttpResponseHandler(){

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onProgress(int percent, int size) {
                    mPercent = percent;
                    if(mListener != null){
                        mListener.onProgress(mBaseInfo, percent, size);
                    }
                }

                @Override
                public void onSuccess(File file) {
                    // The temp file is copied and deleted before the result is checked; a null
                    // file only drops the task from the list without telling the listener.
                    Methods.copyFile(mBaseInfo.savePath + ".tmp", mBaseInfo.savePath, true);
                    Methods.deleteFile(new File(mBaseInfo.savePath + ".tmp"));
                    if (file == null) {
                        getInstance().removeTask(mTask);
                        return;
                    }

                    if(mListener != null) {
                        mListener.onSuccess(mBaseInfo);
                    }
                    getInstance().removeTask(mTask);
                }

                @Override
                public void onFailure(Throwable error, File filePath) {
                    // On failure the listener gets onFailed and the task leaves the list, so the
                    // same savePath can be queued again.
                    super.onFailure(error, filePath);
                    if(mListener != null) {
                        mListener.onFailed(mBaseInfo);
                    }
                    getInstance().removeTask(mTask);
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
}
