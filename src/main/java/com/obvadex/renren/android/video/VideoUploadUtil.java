/*
 * Moves one queued video item through a chain of steps, recording each step in the integer status
 * codes declared below: generating the video, fetching an objectKey and bucketName, getting an
 * upload token, uploading the file, uploading the cover, and a final save call. Each step writes
 * item.status and errorCode through VideoQueueHelper and calls refreshQueue, so the stored item
 * shows how far it got, and upload() uses that stored status to resume an item at the matching
 * step. The static VideoQueueHelper.uploading flag is set while a step runs and cleared when a
 * step ends in failure or completion. A main-looper Handler runs a timeout that fails a stalled
 * upload. Progress notifications are drawn on a separate HandlerThread using one RemoteViews and
 * one Notification shared by every item.
 */
package com.obvadex.renren.android.video;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.queue.QueueBroadcastReceiver;
import com.obvadex.renren.android.queue.QueueDataHelper;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.shortvideo.ModInterface;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.uploader.CoverUploaderListener;
import com.obvadex.renren.android.video.uploader.Ks3TokenResponse;
import com.obvadex.renren.android.video.uploader.Ks3UploaderListener;
import com.obvadex.renren.android.video.uploader.UploadServiceProvider;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.FileUtils;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：VideoUploadUtil.java
 * 描述：视频上传
 */
public class VideoUploadUtil implements UploadErrorCode {

    private final static String TAG = "VideoUploadUtil";

    /**
     * Status codes 1 to 15 are stored in item.status, and upload() resumes an item according to
     * this value. Codes 2, 5, 11, 12, 13 and 14 have no case in upload(), so passing an item in
     * one of those states does nothing.
     */
    public final static int STATUS_WAIT = 1;

    /**
     * 正在合成
     */
    public final static int STATUS_GENERATING = 2;

    /**
     * 合成失败
     */
    public final static int STATUS_GENERATE_FAIL = 3;

    /**
     * 合成成功
     */
    public final static int STATUS_GENERATE_SUCCESS = 4;

    /**
     * 上传中
     */
    public final static int STATUS_UPLOADING = 5;

    /**
     * 获取ObjectKey和BucketName失败
     */
    public final static int STATUS_GET_OBJECT_KEY_BUCKETNAME_FAIL = 6;
    /**
     * 获取ObjectKey和BucketName成功
     */
    public final static int STATUS_GET_OBJECT_KET_BUCKETNAME_SUCCESS = 7;

    /**
     * 上传失败
     */
    public final static int STATUS_UPLOAD_FAIL = 8;
    /**
     * 上传成功
     */
    public final static int STATUS_UPLOAD_SUCCESS = 9;
    /**
     * 发送动态失败
     */
    public final static int STATUS_SEND_FEED_FAIL = 10;
    /**
     * 发送动态成功
     */
    public final static int STATUS_SEND_FEED_SUCCESS = 11;

    /**
     * 审核通过
     */
    public final static int STATUS_FEED_CHECK_SUCCESS = 12;
    /**
     * 审核失败
     */
    public final static int STATUS_FEED_CHECK_FAILED = 13;
    /**
     * 获取Token成功
     */
    public final static int STATUS_GET_TOKEN_SUCCESS = 14;
    /**
     * 获取Token失败
     */
    public final static int STATUS_GET_TOKEN_FAILED = 15;
    /**
     * Used as the what value of timeout messages on mHandler. startDropTaskAlert removes any
     * pending message with this value before posting, so at most one timeout is pending at a time
     * across all items.
     */
    private final static int MESSAGE_DROP_TASK = 0x200;
    /**
     * 3 * 60 * 1000 = 180000 ms. useNotification waits this long before removing the notification
     * of an item that ended in a failure status.
     */
    protected final static int NOTIFICAION_TIMEOUT = 3 * 60 * 1000;
    /**
     * 1000 * 60 = 60000 ms watchdog for uploadWithToken. It counts from the start of the upload,
     * and progress callbacks restart it.
     */
    private final static int UPLOAD_56_TIMEOUT = 1000 * 60;
    /**
     * Passed to VideoGenerateUtil.taskSwitcher by upload() for items whose video is not yet
     * generated. Its callbacks decide whether the chain goes on to the objectKey step.
     */
    private VideoGenerateUtil.GenerateListener mGenerateListener = new VideoGenerateUtil.GenerateListener() {

        @Override
        public void onFailed(VideoUploadItem item) {
            Methods.logInfo(TAG, ">> onFailed()");
            // A generation failure only releases resources. It does not change item.status.
            dropTask(item);
        }

        @Override
        public void onSuccess(VideoUploadItem item, boolean autoUpload) {
            Methods.logInfo(TAG, ">> onSuccess()");
            // Without a generated videoPath there is nothing to upload, so the item is dropped
            // even though generation reported success.
            if (item != null && !TextUtils.isEmpty(item.videoPath)) {
                if (autoUpload) {
                    getObjectKeyAndBucketName(item);
                } else {
                    // With autoUpload off, the generated video is kept and the busy flag is
                    // cleared. A later upload() call with STATUS_GENERATE_SUCCESS picks up from
                    // here.
                    VideoQueueHelper.uploading = false;
                }
            } else {
                Methods.logInfo(TAG, "视频路径为空");
                dropTask(item);
            }
        }
    };
    /**
     * Bound to the main looper, so timeout messages and delayed notification cancels run on the
     * main thread even when they are posted from the upload thread pool.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_DROP_TASK) {
                Methods.logInfo(TAG, "60秒超时");
                // Marks the item carried in msg.obj as failed with errorCode 10.
                dropTask(msg);
            }
        }

    };
    /**
     * One view tree and one Notification serve every item. Each useNotification call rewrites them
     * and posts them under the item's own id.
     */
    private RemoteViews mRemoteViews = new RemoteViews(RenrenApplication.getContext().getPackageName(),
            R.layout.video_upload_notification_layout);
    private Notification mNoti = new NotificationCompat.Builder(RenrenApplication.getContext()).setSmallIcon(
            R.drawable.v_5_6_notify_sending_3_small).getNotification();
    private NotificationManager notificationManager = (NotificationManager) RenrenApplication.getContext()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Attaches the shared RemoteViews as the content view that useNotification later fills in.
     */
    public VideoUploadUtil() {
        mNoti.contentView = mRemoteViews;
    }

    /**
     * The JVM initialises SingleInstance once, on first access, so every call returns the same
     * object.
     */
    public static VideoUploadUtil getInstance() {
        return SingleInstance.mInstance;
    }

    private VideoProductListener mVideoProductListener;

    /**
     * 描述：设置视频异步处理监听
     */
    public void initVideoProductListener() {
        // The listener is created and registered only once. Later calls do nothing.
        if (mVideoProductListener == null) {
            mVideoProductListener = new VideoProductListener() {

                // A single timestamp for the listener, shared by all task ids. Updates from
                // different tasks are throttled together.
                private long lastTime;

                @Override
                public void onUpdate(long taskId, int progress) {
                    VideoUploadItem item = VideoQueueHelper.getInstance().getVideoItemByTask(taskId);
                    if (item == null) {
                        return;
                    }
                    // Allows at most one notification per second. Because lastTime starts at 0,
                    // the first update always passes.
                    if ((System.currentTimeMillis() - lastTime) > 1000) {
                        notifyStatus(progress, item);
                        lastTime = System.currentTimeMillis();
                        Log.d("shortvideo_test", "progress:" + progress);
                    }
                }

                @Override
                public void onSuccess(long taskId, String outputPath) {
                    Log.d("shortvideo_test", "onSuccess:" + taskId + " " + outputPath);
                    // Copies the produced file into the app's save directory, then removes the
                    // product task from the loader.
                    saveVideoToLocal(outputPath);
                    ModInterface.Loader.getInstance().delProductTask(taskId);
                }

                @Override
                public void onFail(long taskId) {
                    Log.d("shortvideo_test", "onFail:" + taskId);
                }

                @Override
                public void onStop(long taskId) {
                    Log.d("shortvideo_test", "onStop:" + taskId);
                }
            };
            ModInterface.Loader.getInstance().setProductListener(mVideoProductListener);
        }
    }

    /**
     * 描述：视频保存本地
     */
    private void saveVideoToLocal(String srcVideoPath) {
        // The name uses the current time, for example shortVideo_1700000000000.mp4. Two saves in
        // the same millisecond would share a name.
        String outPath = Methods.getRenrenVideoSaveDir() + "/shortVideo_" + System.currentTimeMillis() + ".mp4";
        FileUtils.copyFile(new File(srcVideoPath), new File(outPath));
        // Asks the media scanner to index the copied file, so media apps can find it.
        RenrenApplication.getContext()
                .sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outPath))));
    }

    /**
     * 描述：释放任务，强制上传失败
     *
     * @param msg
     */
    private void dropTask(Message msg) {
        // When the uploader is unavailable, the method returns at once and changes nothing, not
        // even the uploading flag.
        if (!FileUploader.INSTANCE.available()) {
            return;
        }
        // arg2 holds the type passed to getDropTaskMsg. Every caller in this class passes 0.
        int errorCode = msg.arg2;
        if (msg != null && msg.obj != null) {
            final VideoUploadItem item = (VideoUploadItem) msg.obj;
            // Records the failure before closing the uploader for this path, and uses errorCode 10
            // whatever the type was. The refresh therefore shows STATUS_UPLOAD_FAIL.
            item.status = STATUS_UPLOAD_FAIL;
            item.errorCode = 10;
            VideoQueueHelper.getInstance().updateStatus(item);
            VideoQueueHelper.getInstance().updateErrorCode(item);
            refreshQueue();
            FileUploader.INSTANCE.close(item.videoPath);
        }
        // Cleared even when the message carries no item.
        VideoQueueHelper.uploading = false;
    }

    /**
     * 描述：释放任务 清除相关缓存文件，为上传失败做准备
     *
     * @param item
     */
    public void dropTask(VideoUploadItem item) {
        // Frees resources without touching item.status or errorCode. Callers that need a failure
        // status set it themselves.
        Methods.logInfo(TAG, ">>>dropTask()");
        if (item == null) {
            return;
        }
        if (!FileUploader.INSTANCE.available()) {
            return;
        }
        // Releases the uploader for this path, then removes the notification. (int) item.time is
        // the same id that useNotification posts under.
        FileUploader.INSTANCE.close(item.videoPath);
        VideoQueueHelper.getInstance().cancelNotification((int) item.time);
        VideoQueueHelper.uploading = false;
        // 删除对应视频生成的图片
        VideoQueueHelper.getInstance().clearFile(item.thumbPath);
    }

    /**
     * 描述：生成释放任务的消息
     *
     * @param item
     */
    private Message getDropTaskMsg(VideoUploadItem item, int type) {
        // Builds a message for the timeout path. The item is carried in obj, so the main-thread
        // handler can mark it failed.
        Message msg = new Message();
        msg.what = MESSAGE_DROP_TASK;
        msg.arg2 = type;
        msg.obj = item;
        return msg;
    }

    /**
     * Any pending timeout, even one for another item, is cancelled and replaced. Calling this
     * again with the same delay restarts the countdown. A delay of 0 fails the item as soon as the
     * main thread handles the message.
     */
    private void startDropTaskAlert(Message msg, int delayTime) {
        mHandler.removeMessages(MESSAGE_DROP_TASK);
        mHandler.sendMessageDelayed(msg, delayTime);
    }

    public void cancelDropTaskAlert() {
        mHandler.removeMessages(MESSAGE_DROP_TASK);
    }

    /**
     * 描述：视频分流上传
     *
     * @param item
     */
    public void upload(VideoUploadItem item, boolean autoUpload) {
        // Resumes an item at the step after its last recorded status. Example: status 8 (upload
        // failed) goes straight to uploadWithToken with the token stored on the item. Statuses 4,
        // 6 and 15 restart at the objectKey request. Statuses 9 and 10 call saveVideo again with
        // the videoId stored on the item.
        if (item == null) {
            return;
        }
        Methods.logInfo(TAG, ">> begin upload item.status = " + item.status);
        switch (item.status) {
            case STATUS_WAIT:
                // When isVideoOk is 1, generation is skipped.
                if (item.isVideoOk == 1) {
                    if (autoUpload) {
                        VideoQueueHelper.uploading = true;
                        getObjectKeyAndBucketName(item);
                    } else {
                        VideoQueueHelper.uploading = false;
                    }
                } else {
                    // 视频未合成，交给合成任务
                    VideoQueueHelper.uploading = true;
                    // The flag is set before generation starts. mGenerateListener clears it or
                    // continues the chain.
                    VideoGenerateUtil.getInstance().taskSwitcher(item, mGenerateListener, autoUpload);
                }
                break;
            // A generation failure is not retried here. The item is only released.
            case STATUS_GENERATE_FAIL:
                // 释放原有资源
                dropTask(item);
                break;
            case STATUS_GENERATE_SUCCESS:
            case STATUS_GET_OBJECT_KEY_BUCKETNAME_FAIL:
                // 重新获取objectKey和bucket的名字
                VideoQueueHelper.uploading = true;
                getObjectKeyAndBucketName(item);
                break;
            case STATUS_GET_TOKEN_FAILED:
                VideoQueueHelper.uploading = true;
                getObjectKeyAndBucketName(item);
                break;
            case STATUS_GET_OBJECT_KET_BUCKETNAME_SUCCESS:
            case STATUS_UPLOAD_FAIL:
                // 开始上传视频
                VideoQueueHelper.uploading = true;
                uploadWithToken(item);
                break;
            case STATUS_UPLOAD_SUCCESS:
            case STATUS_SEND_FEED_FAIL:
                VideoQueueHelper.uploading = true;
                saveVideo(item.videoId, item);
                break;
        }
    }

    /**
     * 描述：获取 objectKey & BucketName
     *
     * @param item
     */
    public void getObjectKeyAndBucketName(final VideoUploadItem item) {
        Log.v("upload-debug", "getObjectKeyAndBucketName V");
        item.status = STATUS_UPLOADING;
        refreshQueue();
        INetResponseWrapper responseObjectKey = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest request, JsonObject response) {
                Log.v("upload-debug", "getObjectKeyAndBucketName V onSuccess");

                if (response != null) {
                    // getNum defaults to 0, so a response without objectKey gives the string "0".
                    // That string passes the emptiness check, so the success branch depends on
                    // bucketName being present.
                    String objectKey = String.valueOf(response.getNum("objectKey", 0L));
                    String bucketName = response.getString("bucketName");
                    if (!TextUtils.isEmpty(bucketName) && !TextUtils.isEmpty(objectKey)) {
                        item.status = STATUS_GET_OBJECT_KET_BUCKETNAME_SUCCESS;
                        item.objectKey = objectKey;
                        item.bucketName = bucketName;
                        VideoQueueHelper.getInstance().updateVideoItem(item);
                    }
                }
                // Reached when the response is null or bucketName is empty. Such a response is
                // recorded as failure 104, just as a network failure is.
                if (item.status != STATUS_GET_OBJECT_KET_BUCKETNAME_SUCCESS) {
                    VideoQueueHelper.uploading = false;
                    item.status = STATUS_GET_OBJECT_KEY_BUCKETNAME_FAIL;
                    item.errorCode = 104;
                    VideoQueueHelper.getInstance().updateStatus(item);
                    VideoQueueHelper.getInstance().updateErrorCode(item);
                    refreshQueue();
                }
            }

            @Override
            public void onFailed(INetRequest request, JsonValue error) {
                // Same failure handling as a response without usable fields. upload() retries
                // failure 104 by calling getObjectKeyAndBucketName again.
                super.onFailed(request, error);
                Log.v("upload-debug", "getObjectKeyAndBucketName V onFailed");
                if (item.status != STATUS_GET_OBJECT_KET_BUCKETNAME_SUCCESS) {
                    VideoQueueHelper.uploading = false;
                    item.status = STATUS_GET_OBJECT_KEY_BUCKETNAME_FAIL;
                    item.errorCode = 104;
                    VideoQueueHelper.getInstance().updateStatus(item);
                    VideoQueueHelper.getInstance().updateErrorCode(item);
                    refreshQueue();
                }
            }
        };
        // If put throws, the exception is printed and the request is still sent with the
        // parameters built so far.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", Variables.user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UploadServiceProvider.getObjectKeyAndBucketName(params, responseObjectKey);
    }


    /**
     * 描述：上传视频到KS3
     *
     * @param item
     */
    public void uploadVideoToKS3(final VideoUploadItem item) {
        // Runs the file checks on the queue's thread pool, off the caller's thread.
        QueueManager.getInstance().getThreadPoolExecutor().execute(new Runnable() {
            public void run() {
                Log.v("upload-debug", "uploadVideoToKS3");
                if (TextUtils.isEmpty(item.videoPath)) {
                    Methods.logInfo(TAG, "视频地址为空");
                    // With no path, a timeout with delay 0 is posted. The main thread then marks
                    // the item failed with errorCode 10.
                    startDropTaskAlert(getDropTaskMsg(item, 0), 0);
                    return;
                }
                File file = new File(item.videoPath);
                if (!file.exists()) {
                    Methods.logInfo(TAG, "视频文件不存在");
                    startDropTaskAlert(getDropTaskMsg(item, 0), 0);
                    return;
                }
                Methods.logInfo(TAG, "视频文件存在，地址： " + item.videoPath);
                item.status = STATUS_UPLOADING;
                refreshQueue();
                Ks3UploaderListener listener = new Ks3UploaderListener() {
                    private long lastTime;

                    @Override
                    public void onSuccess(String videoId) {
                        if (!TextUtils.isEmpty(videoId)) {
                            item.videoId = videoId;
                            item.status = STATUS_UPLOAD_SUCCESS;
                            VideoQueueHelper.getInstance().updateVideoId(item);
                            VideoQueueHelper.getInstance().updateStatus(item);
                            VideoQueueHelper.getInstance().saveVideoPath(item);
                            Log.v("upload-debug", "uploadVideoToKS3  onSuccess");
                            uploadCoverForKs(item);
                            cancelDropTaskAlert();
                        }
                        if (item.status != STATUS_UPLOAD_SUCCESS) {
                            VideoQueueHelper.uploading = false;
                            item.status = STATUS_UPLOAD_FAIL;
                            refreshQueue();
                            VideoQueueHelper.getInstance().updateStatus(item);
                        }
                        Methods.logInfo(TAG, "上传视频 success Video Id: " + videoId);
                    }

                    @Override
                    public void onProgress(int percent) {
                        //TODO 显示进度
                        VideoQueueHelper.uploading = true;
                        if ((System.currentTimeMillis() - lastTime) > 1000) {
                            lastTime = System.currentTimeMillis();
                            Log.d("shortvideo_test", "upload progress=" + percent);
                            Log.v("upload-debug", "uploadVideoToKS3  upload progress=" + percent);
                        }
                        if (item.status != STATUS_UPLOADING) {
                            item.status = STATUS_UPLOADING;
                            VideoQueueHelper.getInstance().updateStatus(item);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        Methods.logInfo(TAG, "上传视频 fail " + msg);
                        Log.v("upload-debug", "uploadVideoToKS3  fail");
                        item.status = STATUS_UPLOAD_FAIL;
                        item.errorCode = errorCode;
                        VideoQueueHelper.uploading = false;
                        VideoQueueHelper.getInstance().updateStatus(item);
                        VideoQueueHelper.getInstance().updateErrorCode(item);
                        refreshQueue();
                        startDropTaskAlert(getDropTaskMsg(item, 0), 0);
                    }
                };
            }
        });
    }

    /**
     * Sets status 5 and refreshes at once, before any response arrives. The returned object
     * handles the reply, reading token and ts and storing them on the item. uploadWithToken later
     * sends those values.
     */
    public Ks3TokenResponse getTokenUploadToKS3(final VideoUploadItem item) {
        item.status = STATUS_UPLOADING;
        refreshQueue();
        Ks3TokenResponse iNetResponse = new Ks3TokenResponse() {
            public void response(INetRequest request, JsonValue response) {
                if (response != null && response instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) response;
                    if (Methods.noError(request, jsonObject) && jsonObject != null) {
                        // ts is stored as a string in item.ts, matching the string argument
                        // uploadWithToken passes to the uploader.
                        long ts=jsonObject.getNum("ts");
                        token = jsonObject.getString("token");
                        if (!TextUtils.isEmpty(token)) {
                            item.status = STATUS_GET_TOKEN_SUCCESS;
                            item.token = token;
                            item.ts = String.valueOf(ts);
                            VideoQueueHelper.getInstance().updateVideoItem(item);
                        }
                    }
                }
                // Any reply that is not a JSON object, that Methods.noError rejects, or that has
                // no token, ends as status 15 with errorCode 100. upload() handles status 15 by
                // restarting at the objectKey request.
                if (item.status != STATUS_GET_TOKEN_SUCCESS) {
                    VideoQueueHelper.uploading = false;
                    item.status = STATUS_GET_TOKEN_FAILED;
                    item.errorCode = 100;
                    VideoQueueHelper.getInstance().updateStatus(item);
                    VideoQueueHelper.getInstance().updateErrorCode(item);
                    refreshQueue();
                }
            }

        };
        return iNetResponse;
    }


    public void uploadCoverForKs(final VideoUploadItem item) {
        Log.v("upload-debug", "uploadCoverForKs");
        CoverUploaderListener listener =new CoverUploaderListener() {

                @Override
                public void onSuccess(String imageId) {
                    Log.d("shortvideo_test", "uploadCover = " + imageId);
                    Log.v("upload-debug", "uploadCoverForKs  onSuccess");
                    item.thumbUrl = imageId;
                    saveVideo(item.videoId, item);
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    Log.v("upload-debug", "uploadCoverForKs  onFailed");
                    saveVideo(item.videoId, item);
                }

                @Override
                public void onProgress(int percent) {

                }
            };

    }

    /**
     * 描述：上传封面图片
     *
     * @param item
     */
    public void uploadCover(final VideoUploadItem item) {
        // Uploads item.thumbPath with the item's token. Both callbacks continue to saveVideo, so a
        // failed cover does not fail the item. On success the returned id becomes item.thumbUrl,
        // which saveVideo can use.
        FileUploader.INSTANCE.uploadFile(RenrenApplication.getContext(), "YOUR_UPLOADER_APP_ID", "YOUR_UPLOADER_API_KEY", "" + Variables.user_id, "" + System.currentTimeMillis(), item.token, item
                .thumbPath, 2, new FileUploader.UploadListener() {

            @Override
            public void onSuccess(String imageId) {
                Log.d("shortvideo_test", "uploadCover = " + imageId);
                item.thumbUrl = imageId;
                saveVideo(item.videoId, item);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                saveVideo(item.videoId, item);
            }

            @Override
            public void onProgress(int percent) {

            }
        });
    }

    /**
     * 描述：上传视频
     *
     * @param item
     */
    private void uploadWithToken(final VideoUploadItem item) {
        // Precondition: item.token and item.ts are already set, because they are passed unchanged
        // to uploadVideo. Runs on the queue's thread pool. The listener's callbacks move the item
        // to status 9 or 8.
        Methods.logInfo(TAG, ">> uploadWithToken");
        QueueManager.getInstance().getThreadPoolExecutor().execute(new Runnable() {
            public void run() {
                // If the uploader is unavailable, the item is failed right away with status 8,
                // without setting a new errorCode and without starting a timeout.
                if (!FileUploader.INSTANCE.available()) {
                    VideoQueueHelper.uploading = false;
                    item.status = STATUS_UPLOAD_FAIL;
                    refreshQueue();
                    VideoQueueHelper.getInstance().updateStatus(item);
                    return;
                }
                if (TextUtils.isEmpty(item.videoPath)) {
                    Methods.logInfo(TAG, "视频地址为空");
                    // A missing path or file fails the item through the timeout handler with delay
                    // 0, which gives errorCode 10.
                    startDropTaskAlert(getDropTaskMsg(item, 0), 0);
                    return;
                }
                File file = new File(item.videoPath);
                if (!file.exists()) {
                    Methods.logInfo(TAG, "视频文件不存在");
                    startDropTaskAlert(getDropTaskMsg(item, 0), 0);
                    return;
                }
                Methods.logInfo(TAG, "视频文件存在，地址： " + item.videoPath);
                // Armed before the upload starts. After 60 s without progress the item is marked failed with
                // errorCode 10 unless onSuccess or onFailed cancels the alert first.
                startDropTaskAlert(getDropTaskMsg(item, 0), UPLOAD_56_TIMEOUT);
                item.status = STATUS_UPLOADING;
                refreshQueue();
                // Checked again after the timeout is armed. If the uploader became unavailable in
                // between, the running timeout later marks the item failed.
                if (FileUploader.INSTANCE.available()) {
                    FileUploader.UploadListener listener = new FileUploader.UploadListener() {
                        // The throttle time for this upload. Each uploadWithToken call builds a
                        // new listener, so the time starts at 0 for every upload.
                        private long lastTime;

                        @Override
                        public void onSuccess(String videoId) {
                            // An empty videoId counts as a failure. Only a non-empty id is stored
                            // and leads to the cover upload.
                            if (!TextUtils.isEmpty(videoId)) {
                                item.videoId = videoId;
                                item.status = STATUS_UPLOAD_SUCCESS;
                                VideoQueueHelper.getInstance().updateVideoId(item);
                                VideoQueueHelper.getInstance().updateStatus(item);
                                VideoQueueHelper.getInstance().saveVideoPath(item);
                                // Starts the cover upload before cancelling the timeout. From here
                                // the chain goes on through uploadCover to saveVideo.
                                uploadCover(item);
                                cancelDropTaskAlert();
                            }
                            // Reached when videoId was empty. The item ends as status 8, and the
                            // busy flag is cleared.
                            if (item.status != STATUS_UPLOAD_SUCCESS) {
                                VideoQueueHelper.uploading = false;
                                item.status = STATUS_UPLOAD_FAIL;
                                refreshQueue();
                                VideoQueueHelper.getInstance().updateStatus(item);
                            }
                            Methods.logInfo(TAG, "上传视频 success Video Id: " + videoId);
                        }

                        @Override
                        public void onProgress(int percent) {
                            //TODO 显示进度
                            VideoQueueHelper.uploading = true;
                            // Throttled to about one restart per second. For example, with calls
                            // at 0.5 s, 1.2 s and 1.6 s, the first passes because lastTime is 0,
                            // the second is 0.7 s later and is skipped, and the third is 1.1 s
                            // later and restarts the 60 s countdown.
                            if ((System.currentTimeMillis() - lastTime) > 1000) {
                                lastTime = System.currentTimeMillis();
                                Log.d("shortvideo_test", "upload progress=" + percent);
                                startDropTaskAlert(getDropTaskMsg(item, 0), UPLOAD_56_TIMEOUT);
                            }
                            // Writes the status only when it has changed, so updateStatus is not
                            // called for every progress event.
                            if (item.status != STATUS_UPLOADING) {
                                item.status = STATUS_UPLOADING;
                                VideoQueueHelper.getInstance().updateStatus(item);
                            }
                        }

                        @Override
                        public void onFailed(int errorCode, String msg) {
                            // Keeps the uploader's own errorCode. Cancelling the timeout stops
                            // dropTask from later replacing that code with 10.
                            Methods.logInfo(TAG, "上传视频 fail " + msg);
                            item.status = STATUS_UPLOAD_FAIL;
                            item.errorCode = errorCode;
                            VideoQueueHelper.uploading = false;
                            VideoQueueHelper.getInstance().updateStatus(item);
                            VideoQueueHelper.getInstance().updateErrorCode(item);
                            refreshQueue();
                            cancelDropTaskAlert();
                        }
                    };
                    // The user id is sent as a string, along with the ts and token stored earlier.
                    // The false argument differs from uploadCover, which passes 2 to uploadFile.
                    FileUploader.INSTANCE.uploadVideo(RenrenApplication.getContext(), "YOUR_UPLOADER_APP_ID", "YOUR_UPLOADER_API_KEY", "" + Variables.user_id, item.ts, item.token, item
                            .videoPath, false, listener);
                }
            }
        });
    }

    /**
     * 描述：上传视频文件后，调用保存接口
     *
     * @param videoId
     * @param item
     */
    private void saveVideo(final String videoId, final VideoUploadItem item) {
        // Checks item.videoId rather than the videoId parameter. An item without an id is set to
        // status 10 at once, and no handler is built.
        if (item == null || (item != null && TextUtils.isEmpty(item.videoId))) {
            Methods.logInfo(TAG, ">> saveVideo item 为空 或者 videoId为空");
            VideoQueueHelper.uploading = false;
            item.status = STATUS_SEND_FEED_FAIL;
            VideoQueueHelper.getInstance().updateStatus(item);
            refreshQueue();
            return;
        }
        // Maps the reply to one of three end states. result == 1 gives status 11 and removes the
        // item. Error code 10 with the exact message "审核不通过" gives status 13 with errorCode 11.
        // Any other reply gives status 10 with errorCode 101.
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                if (response != null && response instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) response;
                    if (Methods.noError(request, jsonObject)) {
                        // A reply that passes Methods.noError but has no result, or a result other
                        // than 1, goes to the fallback below.
                        if (jsonObject != null && jsonObject.containsKey("result") && jsonObject.getNum("result") == 1) {
                            // The callback is made only for items with a fullUrl.
                            if (!TextUtils.isEmpty(item.fullUrl)) {
                                shortVideoCallback(item, jsonObject);
                            }
                            VideoQueueHelper.uploading = false;
                            item.status = STATUS_SEND_FEED_SUCCESS;
                            VideoQueueHelper.getInstance().updateStatus(item);
                            // item.time is the key for removing the item from the queue. It is
                            // also the notification id.
                            VideoQueueHelper.getInstance().removeVideoItem(item.time);
                            refreshQueue();
                        }
                    } else {
                        if (jsonObject != null && jsonObject.containsKey("error_code")) {
                            long errorCode = jsonObject.getNum("error_code");
                            String errorMsg = null;
                            if (jsonObject.containsKey("error_msg")) {
                                errorMsg = jsonObject.getString("error_msg");
                            }
                            // Status 13 requires code 10 and this exact error_msg. Other text with
                            // code 10 is treated as a general failure, status 10.
                            if (errorCode == 10 && !TextUtils.isEmpty(errorMsg) && "审核不通过".equals(errorMsg)) {
                                VideoQueueHelper.uploading = false;
                                item.status = STATUS_FEED_CHECK_FAILED;
                                item.errorCode = 11;
                                VideoQueueHelper.getInstance().updateStatus(item);
                                VideoQueueHelper.getInstance().updateErrorCode(item);
                                refreshQueue();
                            }
                        }
                    }
                }

                // Covers replies that are not JSON objects, error replies that are not the review
                // case, and successful replies without result 1. Each of these is stored as
                // failure 101.
                if (item.status != STATUS_SEND_FEED_SUCCESS && item.status != STATUS_FEED_CHECK_FAILED) {
                    VideoQueueHelper.uploading = false;
                    item.status = STATUS_SEND_FEED_FAIL;
                    item.errorCode = 101;
                    VideoQueueHelper.getInstance().updateStatus(item);
                    VideoQueueHelper.getInstance().updateErrorCode(item);
                    refreshQueue();
                }
            }

        };
    }

    private void shortVideoCallback(VideoUploadItem item, JsonObject jsonObject) {
        // Without resource_id no callback is made. The id is sent as a decimal string.
        if (jsonObject != null && jsonObject.containsKey("resource_id")) {
            long resourid = jsonObject.getNum("resource_id");
            String webMkey = getWebMarketKey(item.fullUrl);
            ServiceProvider.shortVideoCallback("" + resourid, webMkey, item.desc);
        }
    }

    /**
     * The URL must contain "?". The first parameter named exactly "key" is used. For
     * "p?a=1&key=abc&b=2" this gives "abc", "p?key=abc" also gives "abc", and a URL without
     * such a parameter returns null.
     */
    private String getWebMarketKey(String fullUrl) {
        String key = null;
        if (!TextUtils.isEmpty(fullUrl) && fullUrl.contains("?")) {
            // Both "?key=" and "&key=" are 5 characters long, which is why 5 is added. Example:
            // "p?key=&x" cuts to "&x", and the '&' cut then returns an empty string, not null.
            int keyIndex = fullUrl.indexOf("?key=");
            if (keyIndex < 0) {
                keyIndex = fullUrl.indexOf("&key=");
            }
            if (keyIndex >= 0) {
                key = fullUrl.substring(keyIndex + 5);
                if (!TextUtils.isEmpty(key) && key.contains("&")) {
                    key = key.substring(0, key.indexOf("&"));
                }
            }
        }
        return key;
    }

    /**
     * Holds the shared instance. The class is loaded only when getInstance first runs.
     */
    private static class SingleInstance {
        private static VideoUploadUtil mInstance = new VideoUploadUtil();
    }

    /**
     * 描述：状态更新刷新Dao
     */
    private void refreshQueue() {
        // Called after each status change, so the queue data reloaded here matches the item's new
        // state.
        QueueDataHelper.getInstance().refreshData();
    }

    /**
     * Created on the first notifyStatus call. Its HandlerThread keeps running for the life of this
     * object.
     */
    private Handler notifyHandler;

    private void checkNotifyThread() {
        if (notifyHandler == null) {
            HandlerThread handlerThread = new HandlerThread("video_handler_thread");
            handlerThread.start();
            notifyHandler = new Handler(handlerThread.getLooper());
        }
    }

    /**
     * 描述：更新上传状态Notification
     *
     * @param item
     */
    public void notifyStatus(final int progress, final VideoUploadItem item) {
        checkNotifyThread();
        // Removes any notification update that is still waiting, for any item. When updates pile
        // up, only the newest one is drawn.
        notifyHandler.removeCallbacksAndMessages(null);
        notifyHandler.post(new Runnable() {
            @Override
            public void run() {
                useNotification(progress, item);
            }
        });
    }

    /**
     * Runs on the notify thread. Progress is capped at 100 with no lower bound. Statuses 14 and 15
     * have no case: they get a null title and the small sending icon.
     */
    public void useNotification(int progress, VideoUploadItem item) {
        String title = null;

        if (progress > 100) {
            progress = 100;
        }
        Log.d("shortvideo_test", "useNotification status=" + item.status + " progress=" + progress);
        int icon = R.drawable.v_5_6_notify_sending_3_;
        switch (item.status) {
            case STATUS_UPLOADING:
            case STATUS_UPLOAD_SUCCESS:
            case STATUS_GET_OBJECT_KET_BUCKETNAME_SUCCESS:
                title = "视频上传中  " + progress + "%";
                break;
            case STATUS_UPLOAD_FAIL:
            case STATUS_SEND_FEED_FAIL:
            case STATUS_FEED_CHECK_FAILED:
            case STATUS_GET_OBJECT_KEY_BUCKETNAME_FAIL:
                title = "上传失败!";
                icon = R.drawable.v_5_6_notify_fail_3_;
                break;
            case STATUS_SEND_FEED_SUCCESS:
                title = "上传完毕";
                icon = R.drawable.v_5_6_notify_sucess_3_;
                break;
            case STATUS_FEED_CHECK_SUCCESS:
                title = "审核通过";
                icon = R.drawable.v_5_6_notify_sucess_3_;
                break;
            case STATUS_WAIT:
            case STATUS_GENERATING:
                title = "视频合成中  " + progress + "%";
                break;
            case STATUS_GENERATE_FAIL:
                title = "视频合成失败";
                break;
            case STATUS_GENERATE_SUCCESS:
                title = "视频合成完成";
                break;
            default:
                icon = R.drawable.v_5_6_notify_sending_3_small;
                break;
        }
        Intent intent = new Intent(RenrenApplication.getContext(), QueueBroadcastReceiver.class);
        // Only status 11 or 12 asks the receiver to show the video list.
        if (item.status == STATUS_SEND_FEED_SUCCESS || item.status == STATUS_FEED_CHECK_SUCCESS) {
            intent.putExtra("isShowVideoList", true);
        } else {
            intent.putExtra("isShowVideoList", false);
        }
        intent.setAction("com.meltavex.android.QUEUE_NOTIFICATION");
        // Clears any flags set on the intent earlier.
        intent.setFlags(0);
        // The request code is the item's notification id, so each item has its own PendingIntent.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(RenrenApplication.getContext(), (int) item.time, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The shared views are overwritten here, so they always show the most recently drawn item.
        mRemoteViews.setTextViewText(R.id.upload_video_title, title);
        mRemoteViews.setProgressBar(R.id.upload_video_progress, 100, progress, false);
        mRemoteViews.setImageViewResource(R.id.upload_video_img, icon);
        // The notification is dismissed when the user taps it.
        mNoti.flags = Notification.FLAG_AUTO_CANCEL;
        mNoti.contentIntent = mPendingIntent;
        mNoti.tickerText = title;
        // (int) item.time is the same cast used by every cancel call, so notify and cancel use the
        // same id.
        notificationManager.notify((int) item.time, mNoti);
        // Failure statuses are removed after 180000 ms and status 11 after 5000 ms. All other
        // statuses stay until they are replaced or tapped.
        if (item.status == STATUS_GET_OBJECT_KEY_BUCKETNAME_FAIL || item.status == STATUS_GET_TOKEN_FAILED
                || item.status == STATUS_UPLOAD_FAIL || item.status == STATUS_SEND_FEED_FAIL || item.status ==
                STATUS_GENERATE_FAIL) {
            cancelNotificationAlertTime((int) item.time, NOTIFICAION_TIMEOUT);//三分钟以后取消
        }
        if (item.status == STATUS_SEND_FEED_SUCCESS) {
            cancelNotificationAlertTime((int) item.time, 5 * 1000);//5秒后取消
        }
        Methods.logInfo(TAG, "Notification  time = " + item.time + "  title : " + title + "  状态： " + item.status);
    }

    /**
     * Posts a Runnable rather than a MESSAGE_DROP_TASK message, so
     * removeMessages(MESSAGE_DROP_TASK) in startDropTaskAlert and cancelDropTaskAlert does not
     * cancel it.
     */
    private void cancelNotificationAlertTime(final int notificationId, long delayMillis) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Gets the NotificationManager again when the runnable runs instead of using the
                // field. Both come from the same application context.
                NotificationManager manager = (NotificationManager) RenrenApplication.getContext().getSystemService(
                        Context.NOTIFICATION_SERVICE);
                manager.cancel(notificationId);
            }
        }, delayMillis);
    }
}
