/*
 * Moves one queued video upload through a chain of steps: fetch an object key and bucket, fetch a
 * token and upload the video, upload the cover, then post the video parameters. Every step first
 * sets an in-flight status and saves it with updateStatus. On success it stores the result, saves
 * the item and calls dispatch again, which picks the next step from the new status. A failure sets
 * a failure status and error code, usually broadcasts progress -1 with a toast, and calls
 * stopUploading so the queue moves on to the next waiting item. The singleton also keeps one
 * progress throttle and a list of success listeners, and these are shared by every item.
 */
package com.obvadex.renren.android.video.uploader;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.queue.QueueDataHelper;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.VideoQueueHelper;
import com.obvadex.renren.android.video.VideoUploadItem;
import com.obvadex.renren.android.video.edit.view.LiveSVPublishDialog;
import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.android.video.utils.FileUtils;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton, so lastProgress, select and the helpers are shared by every upload item
 * it handles.
 */
public class ShortVideoNewUploaderChain {

    private static final String TAG = "upload-chain";

    /**
     * Values below 10 mean a step has finished. Each step then has a pair, x0 while running and x1
     * on failure; changeStatusWhenRecover and dispatch depend on this numbering.
     */
    public static final int INIT_STATUS = 0;                    //开始状态
    public static final int GET_OBJECTKET_AND_BUCKET_SUCCESS = 1; //获取objectkey 和 bucket 成功
    public static final int GET_TOKEN_SUCCESS = 2;              //获取上传token 成功
    public static final int UPLOAD_VIDEO_SUCCESS = 3;           //上传视频到金山云成功
    public static final int UPLOAD_COVER_SUCCESS = 4;           //上传封面成功
    public static final int UPLOAD_INFO_SUCCESS = 5;            //上传视频信息到服务器成功
    public static final int WAITING_STATUS = 6;                 //等待状态

    public static final int GET_OBJECTKET_AND_BUCKET_ING = 10; //获取objectKey和 bucketName 中
    public static final int GET_OBJECTKET_AND_BUCKET_FAILED = 11; //获取objectKey和 bucketName 失败

    public static final int GET_TOKEN_ING = 20;   //上传金山云 获取token 中
    public static final int GET_TOKEN_FAILED = 21;             //上传金山云 获取token失败.

    public static final int UPLOAD_VIDEO_UPLOADING = 30;       //上传视频  上传视频文件到 金山云 中
    public static final int UPLOAD_VIDEO_FAILED = 31;          //上传视频  上传视频文件失败

    public static final int UPLOAD_COVER_UPLOADING = 40;       //上传封面  上传封面到服务器中
    public static final int UPLOAD_COVER_FAILED = 41;          //上传封面  上传封面到服务器失败

    public static final int UPLOAD_INFO_UPLOADING = 50;        //上传视频  上传视频参数中 中
    public static final int UPLOAD_INFO_FAILED = 51;           //上传视频  上传视频参数 失败

    /**
     * Broadcast actions: the success one carries the boolean extra "isUploadSuccess", the other
     * carries the int extra "progress".
     */
    public static final String VIDEO_UPLOAD_SUCCESS = "ShortVideoNewUploaderChain_send_to_success";
    public static final String VIDEO_UPLOAD_FILTER = "ShortVideoNewUploaderChain_send_to_preview";

    /**
     * Replaced by a new instance on every uploadToKs3 call.
     */
    private KSUploaderHelper mKSUploaderHelper;
    /**
     * Notified only when a video upload succeeds; entries are only ever added, so duplicates
     * accumulate.
     */
    List<Ks3UploaderListener> mUploaderListener = new ArrayList<Ks3UploaderListener>();

    private CoverUploadHelper mCoverUploadHelper;

    /**
     * Last raw progress value passed to freshProgress, before any beginProgress scaling. It is
     * shared across items.
     */
    int lastProgress = -1;
    /**
     * Counter that lets freshProgress broadcast only every other distinct value.
     */
    int select = 0;


    /**
     * Holder class: the JVM creates the instance when getInstance first touches this class, and
     * class initialisation makes that thread-safe.
     */
    private static class InstanceGen {
        static ShortVideoNewUploaderChain Instance = new ShortVideoNewUploaderChain();
    }

    public static ShortVideoNewUploaderChain getInstance() {
        return InstanceGen.Instance;
    }

    private ShortVideoNewUploaderChain() {
    }

    /**
     * Turns a stored status into a retryable failure after a restart. A result below 10 becomes
     * the failure of the next step, e.g. 1 becomes 21 and 3 becomes 41. An in-flight status gets
     * one added, e.g. 30 becomes 31. Failures, 0, 5 and 6 are kept.
     */
    public void changeStatusWhenRecover(VideoUploadItem item) {
        myLog(item, TAG, "old " + item.status);
        if (item.status != UPLOAD_INFO_SUCCESS && item.status != INIT_STATUS && item.status != WAITING_STATUS) {
            if (item.status < 10) {
                item.status = (item.status + 1) * 10 + 1;
            } else if (item.status % 10 == 0) {
                item.status = item.status + 1;
            }
        }
        myLog(item, TAG, "new " + item.status);
    }

    /**
     * Runs the step that follows item.status. Every step's success callback calls this again, so a
     * whole upload is a chain of dispatch calls. States with no case, such as GET_TOKEN_ING, and
     * the in-flight states do nothing.
     */
    public void dispatch(VideoUploadItem item, boolean fromQueue) {

        switch (item.status) {
            // Start, waiting and key-fetch failure all share one branch. Only a call from the
            // queue starts the key request; any other caller just clears the uploading flag.
            case INIT_STATUS:
                //开始上传，此时分为新创建和恢复创建，需要走获取 objectkey 和 bucketName 的步骤。
                //获取objectKey 不成功，不会走后面的流程。,新创建和恢复
            case WAITING_STATUS:
            case GET_OBJECTKET_AND_BUCKET_FAILED:
                //上述初始操作失败，
                if (fromQueue) {
                    VideoQueueHelper.uploading = true;
                    getObjectKeyAndBucketName(item);
                } else {
                    VideoQueueHelper.uploading = false;
                }
                break;
            case GET_OBJECTKET_AND_BUCKET_SUCCESS:
            // A token already fetched is not reused here: uploadToKs3 fetches a fresh one.
            case GET_TOKEN_SUCCESS:
                //开始上传视频到金山云
                VideoQueueHelper.uploading = true;
                uploadToKs3(item);
                break;
            case GET_OBJECTKET_AND_BUCKET_ING:
                //上述初始操作正在进行，不需要处理
                break;

            case UPLOAD_VIDEO_UPLOADING:
                //视频上传中
                break;
            case UPLOAD_VIDEO_FAILED:
            case GET_TOKEN_FAILED:
                //视频上传失败 或者 获取token失败
                VideoQueueHelper.uploading = true;
                uploadToKs3(item);
                break;

            case UPLOAD_COVER_UPLOADING:
                //上传封面中
                break;
            case UPLOAD_COVER_FAILED:
                //封面上传失败，重新上传封面
                VideoQueueHelper.uploading = true;
                startUploadCover(item);
                break;

            case UPLOAD_INFO_UPLOADING:
                //视频参数上传中
                break;
            case UPLOAD_INFO_FAILED:
                //视频参数上传失败
                VideoQueueHelper.uploading = true;
                uploadVideoParams(item);
                break;


            case UPLOAD_COVER_SUCCESS:
                //封面上传ok,准备上传视频参数
                VideoQueueHelper.uploading = true;
                uploadVideoParams(item);
                break;
            case UPLOAD_VIDEO_SUCCESS:
                //视频上传ok,准备上传封面
                VideoQueueHelper.uploading = true;
                startUploadCover(item);
                break;
            // Does not set the uploading flag, because doAfterUploadSuccess clears it with
            // stopUploading.
            case UPLOAD_INFO_SUCCESS:
                //视频信息上传ok，结束本次上传
                doAfterUploadSuccess(item);
                break;
        }
    }

    public void startRunning() {
        createTask();
    }

    public void startRunningForLiveRecorder(LiveSVPublishDialog.VideoInfo videoInfo) {
        createTaskForLiveRecorder(videoInfo);
    }

    /**
     * Builds a queue item from a live-recorder video with privacy 99 and original "y". No
     * beginProgress is set, so progress is broadcast unscaled. The item is queued even when
     * parametersCheck fails; the failure is only logged.
     */
    public void createTaskForLiveRecorder(LiveSVPublishDialog.VideoInfo videoInfo) {
        // The current time in milliseconds becomes the task id, and the queue later removes items
        // by item.time.
        long taskId = System.currentTimeMillis();
        VideoUploadItem tempItem = VideoQueueHelper.getInstance().uploadItemNew(taskId, "",
                null, videoInfo.title, "", "y", 99, videoInfo.localVideoPath, null, videoInfo.localCoverPath, true, "", "",
                videoInfo.during, videoInfo.width, videoInfo.height, videoInfo.playerId, videoInfo.roomId, videoInfo.sourceType);
        tempItem.shareTo = videoInfo.shareType;
        tempItem.status = INIT_STATUS;
        boolean isDataOk = parametersCheck(tempItem);
        myLog(tempItem, TAG, tempItem.toString());
        if (!isDataOk) {
            myLog(tempItem, TAG, "传入参数不合法！");
        }
        freshProgress(0, tempItem);
        VideoQueueHelper.getInstance().addTask(tempItem, true);
    }

    private void createTask() {
        // Reads every field from the edit-session singleton and writes the new task id back into
        // it.
        ShortVideoEditSaveInfo.getInstance().taskId = System.currentTimeMillis();
        VideoUploadItem tempItem = VideoQueueHelper.getInstance().uploadItemNew(ShortVideoEditSaveInfo.getInstance().taskId,
                "", ShortVideoEditSaveInfo.getInstance().tags,
                ShortVideoEditSaveInfo.getInstance().title,
                ShortVideoEditSaveInfo.getInstance().desc,
                ShortVideoEditSaveInfo.getInstance().isOriginal ? "y" : "n",
                ShortVideoEditSaveInfo.getInstance().privacyValue,
                ShortVideoEditSaveInfo.getInstance().videoPath,
                ShortVideoEditSaveInfo.getInstance().placeData,
                ShortVideoEditSaveInfo.getInstance().thumbPath,
                true, ShortVideoEditSaveInfo.getInstance().fullUrl, ShortVideoEditSaveInfo.getInstance().callback,
                ShortVideoEditSaveInfo.getInstance().during,
                ShortVideoEditSaveInfo.getInstance().destVideoWidth,
                ShortVideoEditSaveInfo.getInstance().destVideoHeight,
                0, 0,
                ShortVideoEditSaveInfo.getInstance().sourceType
                );
        tempItem.status = INIT_STATUS;
        // The editor's share of the bar is already done, so freshProgress maps upload progress
        // 0..100 onto 50..100. For example, a raw 40 becomes 50 + 40/2 = 70.
        tempItem.beginProgress = 50;
        boolean isDataOk = parametersCheck(tempItem);
        myLog(tempItem, TAG, tempItem.toString());
        if (!isDataOk) {
            myLog(tempItem, TAG, "传入参数不合法！");
        }
        freshProgress(0, tempItem);
        VideoQueueHelper.getInstance().addTask(tempItem, true);
    }


    /**
     * Checks every rule instead of stopping at the first failure, so each problem is logged. The
     * rules are: the thumbnail file exists, during > 0, width and height each in 1..10000, and the
     * video file exists.
     */
    private boolean parametersCheck(VideoUploadItem item) {
        boolean isTotalOk = true;
        if (!(!TextUtils.isEmpty(item.thumbPath) && (new File(item.thumbPath)).exists())) {
            myLog(item, TAG, "缩略图文件不存在");
            isTotalOk = false;
        }
        if (item.during <= 0) {
            myLog(item, TAG, "during不合法");
            isTotalOk = false;
        }
        if (item.height <= 0 || item.height > 10000 || item.width <= 0 || item.width > 10000) {
            myLog(item, TAG, "width || height 不合法");
            isTotalOk = false;
        }
        if (TextUtils.isEmpty(item.videoPath) || !(new File(item.videoPath)).exists()) {
            myLog(item, TAG, "短视频路径 不合法");
            isTotalOk = false;
        }
        return isTotalOk;
    }

    /**
     * Asks the server for an object key and bucket name. On success it stores both and dispatches
     * to the token and video upload step.
     */
    private void getObjectKeyAndBucketName(final VideoUploadItem item) {

        myLog(item, TAG, "getObjectKeyAndBucketName V");

        INetResponseWrapper iNetResponse = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest iNetRequest, JsonObject jsonObject) {
                myLog(item, TAG, "getObjectKeyAndBucketName V onSuccess");
                if (jsonObject != null) {
                    // The key arrives as a number and is stored as a string; uploadVideoParams
                    // later parses it with Long.valueOf, so it must be a decimal integer there.
                    String objectKey = jsonObject.containsKey("objectKey") ? String.valueOf(jsonObject.getNum("objectKey")) : "";
                    String bucketName = jsonObject.getString("bucketName");

                    // A reply that lacks either value sets error 104 and shows the error. There is
                    // no return in this branch, so it also falls through below and marks the fetch
                    // failed.
                    if (TextUtils.isEmpty(bucketName) || TextUtils.isEmpty(objectKey)) {
                        item.errorCode = 104;
                        updateStatus(item);
                        doAfterUploadError(item);
                    } else {
                        item.objectKey = objectKey;
                        item.bucketName = bucketName;
                        item.status = GET_OBJECTKET_AND_BUCKET_SUCCESS;
                        updateStatus(item);
                        VideoQueueHelper.getInstance().updateVideoItem(item);
                        ShortVideoNewUploaderChain.getInstance().dispatch(item, true);
                        return;
                    }
                }
                // Reached on a null body or missing values. With a null body no error broadcast or
                // toast is made, only the status change and the queue advance.
                item.status = GET_OBJECTKET_AND_BUCKET_FAILED;
                updateStatus(item);
                stopUploading();
            }

            @Override
            public void onFailed(INetRequest iNetRequest, JsonValue jsonValue) {
                super.onFailed(iNetRequest, jsonValue);
                myLog(item, TAG, "getObjectKeyAndBucketName V onFailed");
                item.errorCode = 104;
                if (jsonValue != null && (jsonValue instanceof JsonObject)) {
                    JsonObject jsonObject = (JsonObject) jsonValue;
                    int error_code = (int) jsonObject.getNum("error_code", 0);
                    // Server error_code 3001 is reported as 107; every other failure keeps 104.
                    if (error_code == 3001) {
                        item.errorCode = 107;
                    }
                }
                item.status = GET_OBJECTKET_AND_BUCKET_FAILED;
                updateStatus(item);
                doAfterUploadError(item);
                stopUploading();
            }
        };
        JSONObject param = new JSONObject();
        try {
            param.put("userId", Variables.user_id);
            // The title is sent only when non-empty. A JSONException is only printed, and the
            // request still goes out with whatever was put.
            if (!TextUtils.isEmpty(item.title)) {
                param.put("content", item.title);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Marked in flight before the request, so a concurrent dispatch of the same status does
        // nothing.
        item.status = GET_OBJECTKET_AND_BUCKET_ING;
        updateStatus(item);
        UploadServiceProvider.getObjectKeyAndBucketName(param, iNetResponse);
    }

    /**
     * Renames the video file after the object key and rescans both the new and the previous path
     * so the media scanner indexes each of them, then saves the new path.
     */
    public void doAfterGetObjectKey(VideoUploadItem item) {
        String tempPreviousPath = item.videoPath;
        item.videoPath = FileUtils.rename(item.videoPath, item.objectKey);
        scanfile(item.videoPath);
        scanfile(tempPreviousPath);
        VideoQueueHelper.getInstance().updateVideoPath(item);
    }

    public void scanfile(String url) {
        MediaScannerConnection.scanFile(RenrenApplication.getContext(), new String[]{url}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });

    }


    public void setOnVideoUploadSeccessListener(Ks3UploaderListener listener) {
        mUploaderListener.add(listener);
    }

    /**
     * Sets the video-uploading status, then posts the token and upload work to the front of the
     * application handler's queue. Inside, getTokenUploadToKS3 changes the status to GET_TOKEN_ING
     * before the upload begins. A restart in either state therefore recovers to a failure that
     * dispatch retries here.
     */
    public void uploadToKs3(final VideoUploadItem item) {
        myLog(item, TAG, "uploadToKs3  to  ks3 ");
        final Ks3UploaderListener listener = new Ks3UploaderListener() {

            private long lastTime;

            @Override
            public void onSuccess(String videoId) {
                // An empty video id is ignored: no status change, no progress and no listener
                // call.
                if (!TextUtils.isEmpty(videoId)) {
                    item.videoId = videoId;
                    myLog(item, TAG, "uploadVideoToKS3  onSuccess");
                    item.status = ShortVideoNewUploaderChain.UPLOAD_VIDEO_SUCCESS;
                    updateStatus(item);
                    VideoQueueHelper.getInstance().updateVideoItem(item);
                    // Dispatch runs before the 100% progress and the listener calls, so the cover
                    // upload is already starting when they fire.
                    ShortVideoNewUploaderChain.getInstance().dispatch(item, true);

                    freshProgress(100, item);

                    if (mUploaderListener != null) {
                        for (int i = 0; i < mUploaderListener.size(); i++) {
                            if (mUploaderListener.get(i) != null) {
                                mUploaderListener.get(i).onSuccess(videoId);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                myLog(item, TAG, "uploadVideoToKS3  fail message " + message);
                // Every video upload failure is reported as error 5, whatever code the uploader
                // passed.
                item.errorCode = 5;
                item.status = ShortVideoNewUploaderChain.UPLOAD_VIDEO_FAILED;
                myLog(item, TAG, "status  change " + ShortVideoNewUploaderChain.UPLOAD_VIDEO_FAILED);
                updateStatus(item);
                doAfterUploadError(item);
                stopUploading();
            }

            @Override
            public void onProgress(int progress) {
                freshProgress(progress, item);
            }
        };

        item.status = UPLOAD_VIDEO_UPLOADING;
        updateStatus(item);

        RenrenApplication.getApplicationHandler().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                Ks3TokenResponse tokenResponse = getTokenUploadToKS3(item);
                // The token object is handed to the uploader without waiting for a reply; its
                // response method updates the item when it is called.
                mKSUploaderHelper = new KSUploaderHelper(tokenResponse);
                mKSUploaderHelper.setKs3UploaderListener(listener);
                mKSUploaderHelper.doUpload(item);
            }
        });
    }

    /**
     * Sets GET_TOKEN_ING and returns a response object. When called, it stores date and token on
     * itself and on the item. Success needs no server error and a non-empty token; it saves the
     * item but does not dispatch.
     */
    private Ks3TokenResponse getTokenUploadToKS3(final VideoUploadItem item) {
        item.status = GET_TOKEN_ING;
        updateStatus(item);
        Ks3TokenResponse ks3TokenResponse = new Ks3TokenResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                boolean error = true;
                if (jsonValue != null && (jsonValue instanceof JsonObject)) {
                    JsonObject jsonObject = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, jsonObject)) {
                        if (jsonObject != null) {
                            String date = jsonObject.getString("date");
                            this.date = date;
                            String token = jsonObject.getString("token");
                            this.token = token;
                            if (!TextUtils.isEmpty(token)) {
                                error = false;
                                item.token = token;
                                item.ts = date;
                                myLog(item, TAG, " old = " + item.status);
                                item.status = GET_TOKEN_SUCCESS;
                                myLog(item, TAG, " new = " + item.status);
                                updateStatus(item);
                                VideoQueueHelper.getInstance().updateVideoItem(item);
                            }
                        }
                    }
                }
                if (!error) {
                    return;
                } else {
                    // A token failure sets error 100 and advances the queue, but makes no error
                    // broadcast or toast.
                    item.status = GET_TOKEN_FAILED;
                    item.errorCode = 100;
                    updateStatus(item);
                    stopUploading();
                }
            }
        };
        return ks3TokenResponse;
    }


    /**
     * Uploads the cover image, then dispatches to the parameter upload step.
     */
    public void startUploadCover(VideoUploadItem item) {
        myLog(item, TAG, "uploadToKs3  to  ks3 ");
        // A missing thumbnail file cancels the whole task, removing it from both the queue and the
        // stored data, instead of marking a failure.
        if (!((new File(item.thumbPath)).exists())) {
            cancelTask(item);
            updateStatus(item);
            return;
        }
        final CoverUploaderListener listener = new CoverUploaderListener() {

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(String coverUrl) {
                myLog(item, TAG, "uploadCoverForKs  onSuccess");
                item.thumbUrl = coverUrl;
                myLog(item, TAG, "封面地址" + item.thumbUrl);
                // thumbPath is overwritten with the URL as well. This is harmless for the normal
                // path, since dispatch from UPLOAD_COVER_SUCCESS goes to uploadVideoParams and not
                // back here.
                item.thumbPath = coverUrl;
                item.status = ShortVideoNewUploaderChain.UPLOAD_COVER_SUCCESS;
                updateStatus(item);
                VideoQueueHelper.getInstance().updateVideoItem(item);
                ShortVideoNewUploaderChain.getInstance().dispatch(item, true);
            }

            @Override
            public void onFailed(int code, String message) {
                myLog(item, TAG, "uploadCoverForKs  onFailed");
                item.errorCode = 105;
                item.status = ShortVideoNewUploaderChain.UPLOAD_COVER_FAILED;
                updateStatus(item);
                doAfterUploadError(item);
                stopUploading();
            }
        };

        item.status = UPLOAD_COVER_UPLOADING;
        updateStatus(item);

        // Created once and reused; each call replaces its listener with one bound to the current
        // item.
        if (mCoverUploadHelper == null) {
            mCoverUploadHelper = new CoverUploadHelper();
        }
        mCoverUploadHelper.setmCoverUploaderListener(listener);
        mCoverUploadHelper.upLoadCover(item);
    }

    /**
     * Posts the video metadata to the server. Success needs no request error and a "result" value
     * of 1 in the reply.
     */
    public void uploadVideoParams(final VideoUploadItem item) {

        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                boolean error = true;
                int error_code = -1;
                String error_msg = "";
                if (jsonValue != null && (jsonValue instanceof JsonObject)) {
                    JsonObject jsonObject = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, jsonObject)) {
                        if (jsonObject != null && jsonObject.containsKey("result") && jsonObject.getNum("result") == 1) {
                            error = false;
                        }
                    } else {
                        if (jsonObject != null && jsonObject.containsKey("error_code")) {
                            error_code = (int) jsonObject.getNum("error_code");
                            if (jsonObject.containsKey("error_msg")) {
                                error_msg = jsonObject.getString("error_msg");
                            }
                        }
                    }
                }
                if (!error) {
                    item.status = UPLOAD_INFO_SUCCESS;
                    updateStatus(item);
                    VideoQueueHelper.getInstance().updateVideoItem(item);
                    ShortVideoNewUploaderChain.getInstance().dispatch(item, true);
                } else {
                    // The error broadcast and toast run before the status becomes
                    // UPLOAD_INFO_FAILED.
                    item.errorCode = 106;
                    doAfterUploadError(item);
                    item.status = UPLOAD_INFO_FAILED;
                    updateStatus(item);
                    stopUploading();
                }
            }
        };

        item.status = UPLOAD_INFO_UPLOADING;
        updateStatus(item);
        // The cover flag is 1 only when thumbUrl ends in ".gif". The original flag is 1 only when
        // isOriginal equals "y".
        UploadServiceProvider.uploadVideoParams(Long.valueOf(item.objectKey),
                Variables.user_id, item.type, item.thumbUrl, isGif(item.thumbUrl), item.tags,
                item.title, isUpload(item.isOriginal), item.placeData, item.width,
                item.height, item.during, item.playerId, item.roomId, item.sourceType, iNetResponse);
    }

    /**
     * Removes the finished item from the queue, starts the next waiting item, then shares or
     * announces the result.
     */
    public void doAfterUploadSuccess(VideoUploadItem item) {
        VideoQueueHelper.getInstance().removeVideoItem(item.time);
        stopUploading();
        doShareWork(item);
    }

    public void doShareWork(VideoUploadItem item) {
        // A shareTo of -1 means no third-party share. In that case the success broadcast is sent
        // only for sourceType 1.
        if (item.shareTo != -1) {
            Methods.showToast("发布成功，正在跳转到第三方...", true);
            ShortVideoNewUploaderChain.getInstance().thirdShare(item, combineShareUrl(item));
        } else {
            Methods.showToast("发布成功", true);
            if (item.sourceType != 1) {
                return;
            }
            sendBroadcast(true);
        }
    }

    private static final String SHORT_VIDEO_SHARE_URL = "http://activity.sharehost.example/outshare/shortvedioh5?";

    /**
     * For example, objectKey "123" and user id 7 give the base URL followed by
     * "ugcId=123&userId=7".
     */
    private String combineShareUrl(VideoUploadItem item) {
        StringBuilder shareUrl = new StringBuilder();
        shareUrl.append(SHORT_VIDEO_SHARE_URL);
        shareUrl.append("ugcId=").append(item.objectKey);
        shareUrl.append("&userId=").append(Variables.user_id);
        return shareUrl.toString();
    }


    public void thirdShare(VideoUploadItem item, String shareUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("title", Variables.user_name + "分享了短视频" + item.title + ",要你好看哦~");
        bundle.putLong("onwerid", Variables.user_id);
        bundle.putString("type", "short_video_share");
        bundle.putString("img_url", item.thumbUrl);
        bundle.putInt("share_type", 8);
        bundle.putString("share_url", shareUrl);
        bundle.putString("description", "最IN最炫酷的短视频惊喜来袭！");
        // Target codes 0 to 3 map to "wx", "pyq", "qq" and "wb_web"; any other value returns
        // without sharing.
        switch (item.shareTo) {
            case 1:
                bundle.putString("share_to", "pyq");
                break;
            case 0:
                bundle.putString("share_to", "wx");
                break;
            case 2:
                bundle.putString("share_to", "qq");
                break;
            case 3:
                bundle.putString("share_to", "wb_web");
                break;
            default:
                return;
        }
        // The share screen opens only if a top activity exists; otherwise the share is dropped
        // silently.
        BaseActivity baseActText = Variables.getTopActivity();
        if (baseActText != null) {
            WXEntryActivity.show(baseActText, bundle);
        }
    }


    /**
     * Removes the item by its time key from the queue and from stored data, and starts the next
     * waiting item in between.
     */
    public void cancelTask(VideoUploadItem item) {
        VideoQueueHelper.getInstance().removeVideoItem(item.time);
        stopUploading();
        VideoQueueHelper.getInstance().removeItemFromDAO(item.time);
    }

    public void doAfterUploadError(VideoUploadItem item) {
        // Progress -1 marks failure to receivers; because it is at most 1, sendBroadcast first
        // sleeps one second.
        sendBroadcast(-1);
        Methods.showToast("发布失败", true);
    }

    private int isGif(String coverURL) {
        if (!TextUtils.isEmpty(coverURL) && coverURL.endsWith(".gif")) {
            return 1;
        }
        return 0;
    }

    private int isUpload(String value) {
        if (!TextUtils.isEmpty(value) && value.equals("y")) {
            return 1;
        }
        return 0;
    }


    private String saveVideoToLocal(String path, String destName) {
        Log.v(TAG, "保存文件到 =====》 " + path);
        return FileUtils.saveVideo(path, destName);
    }

    /**
     * Drops a repeated raw value and scales by beginProgress when it is set. A final 100 is always
     * sent; other values are sent only on every other call that gets this far. For example, with
     * beginProgress 50 a raw 100 becomes 50 + 50 = 100 and is always broadcast.
     */
    private void freshProgress(int progress, VideoUploadItem item) {
        if (progress == lastProgress) {
            return;
        }
        lastProgress = progress;
        if(item.beginProgress > 0){
            progress = item.beginProgress + progress/2;
        }
        if (progress == 100) {
            sendBroadcast(progress);
            return;
        }
        if (select++ % 2 == 0) {
            sendBroadcast(progress);
        }
    }

    public void sendBroadcast(int progress) {
        Log.v("upload-chain","progress : " + progress);
        Intent intent = new Intent(VIDEO_UPLOAD_FILTER);
        intent.putExtra("progress", progress);
        // Values of 1 or less (start, 0, and error, -1) are delayed one second on the calling
        // thread before they are sent.
        if (progress <= 1) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        RenrenApplication.getContext().sendBroadcast(intent);
    }

    public void sendBroadcast(boolean isUploadSuccess) {
        Log.v("upload-chain","isUploadSuccess : " + isUploadSuccess);
        Intent intent = new Intent(VIDEO_UPLOAD_SUCCESS);
        intent.putExtra("isUploadSuccess", isUploadSuccess);
        RenrenApplication.getContext().sendBroadcast(intent);
    }

    /**
     * Saves status and error code together and refreshes the queue display data; it is called
     * after every status change.
     */
    public void updateStatus(VideoUploadItem item) {
        VideoQueueHelper.getInstance().updateStatus(item);
        VideoQueueHelper.getInstance().updateErrorCode(item);
        QueueDataHelper.getInstance().refreshData();
    }

    /**
     * Clears the uploading flag before asking the queue for the next waiting item, so that item
     * can start.
     */
    public void stopUploading() {
        VideoQueueHelper.uploading = false;
        VideoQueueHelper.getInstance().startWaitingVideoItem();
    }

    /**
     * Prefixes each message with item.time so interleaved logs from different uploads can be told
     * apart.
     */
    public void myLog(VideoUploadItem item, String tag, String msg) {
        Log.v(tag, "" + item.time + "  " + msg);
    }
}
