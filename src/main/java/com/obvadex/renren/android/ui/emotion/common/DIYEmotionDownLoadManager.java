/*
 * Queues zip downloads of emotion packages on one background thread, saves each file on external
 * storage, unzips it there and announces completion with a broadcast. The manager is a lazily
 * created singleton holding a map from package id to DownloadTask. addDownloadTask rejects a null
 * package or URL and builds a task whose constructor picks the folder and file name and prepares
 * the HTTP request; postNewTask skips it when a same-name task is still active. Each task's
 * response handler then updates the shared package object's mProgress and mStatus and its own
 * downloadingFlag, messages an optional view Handler held by weak reference, and for BigEmotionPkg
 * calls its listener.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.Methods;
import com.meltavex.newnet.FileHttpResponseHandler;
import com.meltavex.newnet.HttpManager;
import com.meltavex.newnet.HttpRequestWrapper;
import com.meltavex.newnet.IRequestHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DIYEmotionDownLoadManager {

    protected static String TAG = "DIYEmotionDownLoadManager";
    public static String RR_FILE_PATH = "/Renren/.DIYEmotion";
    /**
     * Computed once at class load from the external storage root; the trailing slash matters
     * because resolveInside joins this base and the file name by plain concatenation.
     */
    public static String DIYSavePath = Environment.getExternalStorageDirectory().getPath()
            + RR_FILE_PATH + "/";
    /**
     * Actions of the broadcasts sent after a package unzips. DIYEMOTION_PACKAGE_PATH carries a
     * folder path under the save folder, and EMOTION_PKG_ID carries the package id, the id only
     * for big emotion packages.
     */
    public static final String ACTION_DIYEMOTION_DOWNLOADED = "com.meltavex.camera.android.diy";
    public static final String ACTION_BIG_EMOTION_DOWNLOADED = "com.meltavex.camera.android.big.emotion.downloaded";
    public static final String DIYEMOTION_PACKAGE_PATH = "diyemotion_package_path";
    public static final String EMOTION_PKG_ID = "emotion_pkg_id";

    //大图表情存放的位置
    public static final String BIG_EMOTION_PATH = Environment.getExternalStorageDirectory() + "/Renren/.big_emotion/";
    // 下载的H5包存放的位置
    public static final String DownLoadH5ZipPath = Environment.getExternalStorageDirectory() + "/Renren/.h5zip/";

    private Context context;


    private static DIYEmotionDownLoadManager mInstance = null;

    /**
     * One worker thread, so queued tasks run one at a time in the order postNewTask submits them.
     */
    private ExecutorService DIYEmotionDownloadExecutor = null;
    /**
     * Keyed by package id. Within this class an entry leaves the map only through the iterator
     * removal in postNewTask, and putting an id that is already present replaces the older task.
     */
    private HashMap<Integer, DownloadTask> mTaskMap = new HashMap<Integer, DownloadTask>();

    private DIYEmotionDownLoadManager() {
        this.context = RenrenApplication.getContext();
        DIYEmotionDownloadExecutor = Executors.newSingleThreadExecutor();
        // The folders are created only when external storage reports mounted.
        if (Environment.getExternalStorageState().equals("mounted")) {
            File DIYSaveDir = new File(DIYSavePath);
            if (!DIYSaveDir.exists()) {
                DIYSaveDir.mkdirs();
            }
            //创建大图表情存放的文件夹
            File file = new File(BIG_EMOTION_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

    }

    /**
     * Creates the manager on first call, which also creates the download folders; later calls
     * return that same instance.
     */
    public static DIYEmotionDownLoadManager getInstance() {
        if (mInstance == null) {
            mInstance = new DIYEmotionDownLoadManager();
        }
        return mInstance;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect the duplicate check in
     * postNewTask.
     */
    public HashMap<Integer, DownloadTask> getTaskMap() {
        return mTaskMap;
    }


    /**
     * The DownloadTask constructor throws IllegalArgumentException when the derived file name
     * would leave the save folder, and addDownloadTask turns that into ERROR_OTHER.
     */
    private DownloadTask buildTask(DIYEmotionPackage DIYEmotionPackage) throws Exception {
        Log.d("emotion_dl", "buildTask");
        return new DownloadTask(DIYEmotionPackage);
    }

    private static final int ERROR_REPEAT_DOWNLOAD = 0;
    private static final int ERROR_OTHER = 4;

    /**
     * Returns 1 when queued, ERROR_REPEAT_DOWNLOAD (0) when a same-name task is downloading or queued, and
     * ERROR_OTHER (4) for a null package, a null zip URL, or any exception, including a rejected
     * file name.
     */
    public int addDownloadTask(DIYEmotionPackage DIYEmotionPackage) {
        try {
            if (DIYEmotionPackage == null) {
                return ERROR_OTHER;
            }
            if (DIYEmotionPackage.mPackageZipUrl == null) {
                return ERROR_OTHER;
            }
            try {
                DownloadTask task = buildTask(DIYEmotionPackage);
                boolean newTaskFlag = false;
                if (task != null) {
                    newTaskFlag = postNewTask(DIYEmotionPackage.mPackageId, task);
                }

                if (newTaskFlag) {
                    return 1;
                } else {
                    return ERROR_REPEAT_DOWNLOAD;

                }

            } catch (Exception e) {
                Log.i(TAG, "String build failed");
                e.printStackTrace();
                return ERROR_OTHER;
            }
        } catch (Throwable e) {
            return ERROR_OTHER;
        }
    }

    /**
     * Duplicates are matched by mPackageName, but the map is keyed by id. A same-name task whose
     * flag is not 1 and that is not queued is dropped from the map, though a run already queued on
     * the executor still executes. A queued task that has not yet reported progress blocks a new one.
     */
    private boolean postNewTask(int DIYEmotionPackageId, DownloadTask task) {
        // a package with the same name that is still downloading or queued is not queued again
        Iterator<Integer> iterator = mTaskMap.keySet().iterator();
        boolean flag = true;
        DownloadTask targetTask = null;
        while (iterator.hasNext()) {
            targetTask = mTaskMap.get(iterator.next());
            // A null mPackageName on an existing task throws NullPointerException here, which
            // reaches addDownloadTask's inner catch and yields ERROR_OTHER.
            if (targetTask.mDIYEmotionPackage.mPackageName
                    .equals(task.mDIYEmotionPackage.mPackageName)) {
                // For example, a same-name task with flag 1, or with flag 0 and downloadControl
                // still true, marks the new one a duplicate. Flag 0 after canncel, flag 2 after a
                // failure or flag 3 after success gets the old entry removed. The loop keeps going
                // after a duplicate is found, so stale same-name entries are removed even when
                // false is returned.
                if (targetTask.downloadingFlag == 1 || (targetTask.downloadingFlag == 0 && targetTask.downloadControl)) {
                    Log.i(TAG, "Duplicate Task");
                    flag = false;
                } else {
                    iterator.remove();
                }
            }
        }
        if (flag) {
            // put replaces any task stored under the same id, whatever its name.
            mTaskMap.put(DIYEmotionPackageId, task);
            DIYEmotionDownloadExecutor.execute(task);
        }
        return flag;
    }


    /**
     * One download: built with its request ready, run once on the executor, and updating its
     * package and optional UI handler from the HTTP callbacks.
     */
    public static class DownloadTask implements Runnable {
        /**
         * Weak, so the task does not keep a UI handler alive; each use checks that the referent is
         * still there.
         */
        public WeakReference<Handler> wrItemViewHandler;
        public DIYEmotionPackage mDIYEmotionPackage;
        /**
         * True until canncel. IRequestHost.isActive returns it, and postNewTask reads it to tell a
         * queued task from a cancelled one.
         */
        public boolean downloadControl;
        // 0 undownload 1 downloading 2 failed 3 downloaded
        public int downloadingFlag;

        public int downloadStatus;
        private HttpRequestWrapper request;

        @Override
        public void run() {
            Log.i("emotion_dl", "Start download for: " + mDIYEmotionPackage.mPackageName);
            request.executeSync();
        }

        public DownloadTask(DIYEmotionPackage DIYEmotionPackage) {
            downloadControl = true;
            downloadingFlag = 0;
            downloadStatus = 0;
            request = null;
            mDIYEmotionPackage = DIYEmotionPackage;
            String savePath = "";

            if (mDIYEmotionPackage instanceof BigEmotionPkg) {
                savePath = BIG_EMOTION_PATH;
            } else {
                savePath = DIYSavePath;
            }



            Log.i(TAG, "SavePath:   " + savePath);
            Log.i(TAG, "DownloadFileName :   " + DIYEmotionPackage.mPackageName);
            Log.i(TAG, "DownloadURL :   " + DIYEmotionPackage.mPackageZipUrl);


            String fileName = "";
            // Big packages keep the last URL segment as file name, e.g. .../set/smile.zip gives
            // BIG_EMOTION_PATH + smile.zip; with no slash, lastIndexOf gives -1 and the whole URL
            // is used. Other packages are saved as their name plus .zip, e.g. cats gives
            // DIYSavePath + cats.zip.
            if (DIYEmotionPackage instanceof BigEmotionPkg) {
                int index = DIYEmotionPackage.mPackageZipUrl.lastIndexOf("/");
                fileName = resolveInside(savePath, DIYEmotionPackage.mPackageZipUrl.substring(index + 1));
            } else {
                fileName = resolveInside(savePath, DIYEmotionPackage.mPackageName + ".zip");
            }

            buildDownloadRequest(DIYEmotionPackage.mPackageZipUrl, fileName);

        }

        /**
         * Canonicalizes the folder and the folder plus name, and requires the result to lie
         * strictly below the folder. A name such as ../x.zip throws IllegalArgumentException, as
         * does any IOException while resolving. On success it returns the plain baseDir + name,
         * not the canonical path.
         */
        private static String resolveInside(String baseDir, String name) {
            try {
                File base = new File(baseDir).getCanonicalFile();
                File target = new File(base, name).getCanonicalFile();
                if (!target.getPath().startsWith(base.getPath() + File.separator)) {
                    throw new IllegalArgumentException("Invalid download file name: " + name);
                }
            } catch (IOException e) {
                throw new IllegalArgumentException("Invalid download file name: " + name, e);
            }
            return baseDir + name;
        }

        /**
         * Replaces any earlier handler; the handler receives what = 0 messages on reported
         * progress and on successful download.
         */
        public void setViewWeakReference(Handler handler) {
            wrItemViewHandler = new WeakReference<Handler>(handler);
        }

        public Handler getHandler() {
            if (wrItemViewHandler != null) {
                if (wrItemViewHandler.get() != null) {
                    return wrItemViewHandler.get();
                }
            }
            return null;
        }

        // 主动停止下载
        public void canncel() {
            // Setting downloadControl false makes isActive return false and lets postNewTask
            // replace this task; the package's mStatus and mProgress are left as they were.
            if (request != null) {
                request.cancel(true);
            }
            downloadControl = false;
            downloadingFlag = 0;

        }

        /**
         * Only values divisible by 5 are stored: 37 is dropped, leaving mProgress at its last
         * value, while 40 sets mProgress to 40. The first stored value moves the flag to 1, which
         * makes postNewTask treat the task as active; max is not used.
         */
        private void progessUpdate(int value, int max) {
            // only every fifth progress value is reported
            if (!((value % 5) == 0)) {
                return;
            }

            if (downloadingFlag != 1) {
                downloadingFlag = 1;

            }
            mDIYEmotionPackage.mProgress = value;
            if (wrItemViewHandler == null) {
                return;
            }

            Handler targetHandler = wrItemViewHandler.get();
            if (targetHandler != null) {
                Methods.logInfo("emotionqbb1", "sendMessage");
                Message msg = targetHandler.obtainMessage();
                msg.what = 0;
                targetHandler.sendMessage(msg);
            }

        }

        private void buildDownloadRequest(String url, String path) {
            FileHttpResponseHandler handler = new FileHttpResponseHandler() {

                long fileLength = 0;

                @Override
                public boolean onAccept(int code, long length) {
                    Log.d("emotion_dl", mDIYEmotionPackage.mPackageName + ":buildDownloadRequest onAccept");
                    fileLength = length;
                    // Whether the response is accepted is left to the superclass.
                    return super.onAccept(code, length);
                }

                @Override
                public void onProgress(int paramInt1, int paramInt2) {
                    Log.d("emotion_dl", mDIYEmotionPackage.mPackageName + ":progess info " + paramInt1 + "," + paramInt2);
                    // The listener runs on every callback, even when progessUpdate dropped the
                    // value, and gets whatever mStatus already holds, since this class never sets
                    // STATUS_DOWNLOADING.
                    progessUpdate(paramInt1, paramInt2);
                    //这里开始回调
                    if (mDIYEmotionPackage instanceof BigEmotionPkg) {
                        BigEmotionPkg bigEmotionPkg = (BigEmotionPkg) mDIYEmotionPackage;
                        if (bigEmotionPkg.listener != null) {
                            bigEmotionPkg.listener.onProgressChange(mDIYEmotionPackage.mProgress,mDIYEmotionPackage.mStatus);
                        }
                    }

                }

                // Marks the package downloaded and notifies the handler and listener before
                // unzipping. If the unzip or anything after it throws, the package goes back to
                // progress 0, flag 2 and STATUS_UNDOWNLOAD and the listener is called again, but
                // the handler gets no second message.
                @Override
                public void onSuccess(File f) {
                    Log.d("emotion_dl", mDIYEmotionPackage.mPackageName + ":buildDownloadRequest onSuccess");
                    Log.d("emotion_dl", "Success download and Path is: " + f.getAbsolutePath());
                    downloadingFlag = 3;
                    mDIYEmotionPackage.mProgress = 100;
                    Handler targetHandler = wrItemViewHandler != null ? wrItemViewHandler.get() : null;
                    if (targetHandler!=null){
                        Message msg = targetHandler.obtainMessage();
                        msg.what = 0;
                        targetHandler.sendMessage(msg);
                    }

                    mDIYEmotionPackage.mStatus = DIYEmotionPackage.STATUS_DOWNLOADED;
                    if (mDIYEmotionPackage instanceof BigEmotionPkg) {
                        BigEmotionPkg bigEmotionPkg = (BigEmotionPkg) mDIYEmotionPackage;
                        if (bigEmotionPkg.listener != null) {
                            bigEmotionPkg.listener.onProgressChange(mDIYEmotionPackage.mProgress,mDIYEmotionPackage.mStatus);
                        }
                    }

                    try {
                        FileInputStream is = null;
                        is = new FileInputStream(f);

                        String savePath = "";

                        if (mDIYEmotionPackage instanceof BigEmotionPkg) {
                            savePath = BIG_EMOTION_PATH;

                        }else {
                            savePath = DIYSavePath;
                        }
                        // Archives are unzipped straight into the save folder. An unzip failure
                        // sends no broadcast and resets the package to STATUS_UNDOWNLOAD.
                        DiyUtils.unZipFile(is, savePath);

                        Log.d("emotion_dl", "DIYSavePath:" + savePath);
                        Intent intent = new Intent();
                        if (mDIYEmotionPackage instanceof BigEmotionPkg) {
                            intent.setAction(ACTION_BIG_EMOTION_DOWNLOADED);

                            //发送广播告诉大图表情下载完成
                            BigEmotionPkg bigEmotionPkg = (BigEmotionPkg) mDIYEmotionPackage;

                            // The folder extra is the URL text between the last slash and the last
                            // .zip, e.g. .../set/smile.zip gives BIG_EMOTION_PATH + smile. If
                            // either marker is missing no broadcast is sent, though the package
                            // already holds STATUS_DOWNLOADED.
                            int index = bigEmotionPkg.mPackageZipUrl.lastIndexOf("/");
                            int endIndex = bigEmotionPkg.mPackageZipUrl.lastIndexOf(".zip");
                            if (index != -1 && endIndex != -1) {
                                String dirPath = bigEmotionPkg.mPackageZipUrl.substring(index + 1,endIndex);
                                intent.putExtra(DIYEMOTION_PACKAGE_PATH, savePath + dirPath);
                                intent.putExtra(EMOTION_PKG_ID,mDIYEmotionPackage.mPackageId);
                                Methods.logInfo("emotionqbb", "send: "+ savePath+dirPath);
                                RenrenApplication.getContext().sendBroadcast(intent);
                            }


                        } else {
                            intent.setAction(ACTION_DIYEMOTION_DOWNLOADED);
                            // Sends save folder plus package name, with no id extra.
                            intent.putExtra(DIYEMOTION_PACKAGE_PATH, savePath + mDIYEmotionPackage.mPackageName);
                            RenrenApplication.getContext().sendBroadcast(intent);
                        }
                    } catch (Exception e) {
                        Log.d("emotion_dl", "解压异常");
                        e.printStackTrace();
                        mDIYEmotionPackage.mProgress = 0;
                        downloadingFlag = 2;
                        mDIYEmotionPackage.mStatus = DIYEmotionPackage.STATUS_UNDOWNLOAD;
                        if (mDIYEmotionPackage instanceof BigEmotionPkg) {
                            BigEmotionPkg bigEmotionPkg = (BigEmotionPkg) mDIYEmotionPackage;
                            if (bigEmotionPkg.listener != null) {
                                bigEmotionPkg.listener.onProgressChange(mDIYEmotionPackage.mProgress,mDIYEmotionPackage.mStatus);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, File f) {
                    Log.d("emotion_dl", mDIYEmotionPackage.mPackageName + ":buildDownloadRequest onFailure");
                    // The superclass handles the failure first; then the package is reset, and
                    // flag 2 lets postNewTask replace this task. The view handler is not messaged.
                    super.onFailure(error, f);
                    mDIYEmotionPackage.mProgress = 0;
                    downloadingFlag = 2;
                    mDIYEmotionPackage.mStatus = DIYEmotionPackage.STATUS_UNDOWNLOAD;
                    if (mDIYEmotionPackage instanceof BigEmotionPkg) {
                        BigEmotionPkg bigEmotionPkg = (BigEmotionPkg) mDIYEmotionPackage;
                        if (bigEmotionPkg.listener != null) {
                            bigEmotionPkg.listener.onProgressChange(mDIYEmotionPackage.mProgress,mDIYEmotionPackage.mStatus);
                        }
                    }

                }

            };

            request = HttpManager.download(url, path, handler);
            Log.d("emotion_dl", "DownloadTask Url:" + request.getUrl());
            // isActive reads downloadControl at each call, so it returns false once canncel has
            // run.
            IRequestHost requestHost = new IRequestHost() {
                @Override
                public boolean isActive() {
                    return downloadControl;
                }
            };
            request.setPriority(HttpRequestWrapper.HttpPriority.Foreground);
            request.setRequestHost(requestHost);

        }

    }

}
