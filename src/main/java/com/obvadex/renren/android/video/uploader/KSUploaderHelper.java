/*
 * Uploads a video file to KS3 object storage and reports progress, success and failure to a
 * Ks3UploaderListener on the thread that owns the internal Handler. Files shorter than
 * MULTI_UPLOAD_THREADHOLD go up in one PutObject request. Larger files run the multipart sequence:
 * initiate, upload the parts one by one, list the parts, then complete. Each SDK callback only
 * updates the UploadFile's status and progress and posts a Message, and myHandler then takes the
 * next step or calls the listener. Each request is signed with a token fetched through
 * UploadServiceProvider, using the Ks3TokenResponse given at construction.
 */
package com.obvadex.renren.android.video.uploader;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.video.VideoUploadItem;
import com.ksyun.ks3.exception.Ks3Error;
import com.ksyun.ks3.model.PartETag;
import com.ksyun.ks3.model.acl.CannedAccessControlList;
import com.ksyun.ks3.model.result.CompleteMultipartUploadResult;
import com.ksyun.ks3.model.result.InitiateMultipartUploadResult;
import com.ksyun.ks3.model.result.ListPartsResult;
import com.ksyun.ks3.services.AuthListener;
import com.ksyun.ks3.services.Ks3Client;
import com.ksyun.ks3.services.Ks3ClientConfiguration;
import com.ksyun.ks3.services.handler.CompleteMultipartUploadResponseHandler;
import com.ksyun.ks3.services.handler.InitiateMultipartUploadResponceHandler;
import com.ksyun.ks3.services.handler.ListPartsResponseHandler;
import com.ksyun.ks3.services.handler.PutObjectResponseHandler;
import com.ksyun.ks3.services.handler.UploadPartResponceHandler;
import com.ksyun.ks3.services.request.CompleteMultipartUploadRequest;
import com.ksyun.ks3.services.request.InitiateMultipartUploadRequest;
import com.ksyun.ks3.services.request.ListPartsRequest;
import com.ksyun.ks3.services.request.PutObjectRequest;
import com.ksyun.ks3.services.request.UploadPartRequest;

import java.io.File;
import java.io.Serializable;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class KSUploaderHelper {

    /**
     * Built with Handler's no-argument constructor during field initialisation, so it binds to the
     * Looper of the thread that constructs the helper. That thread must have a Looper, and every
     * listener callback runs on it.
     */
    private final myHandler mHandler = new myHandler();
    /**
     * A file whose length is at or above this goes multipart: 5 * 1024 * 1024 = 5,242,880 bytes. A
     * file of exactly 5,242,880 bytes is sent in parts, and one of 5,242,879 bytes in a single
     * request.
     */
    public static final long MULTI_UPLOAD_THREADHOLD = 5 * 1024 * 1024L;
    /**
     * Part size handed to UploadPartRequestFactory. It equals the multipart threshold.
     */
    public static final long PART_SIZE = 5 * 1024 * 1024L;
    /**
     * Message codes for myHandler. UPDATE_SINGLE_UPLOAD_STATUS carries progress for both single
     * and multipart uploads.
     */
    private static final int UPDATE_SINGLE_UPLOAD_STATUS = 0;
    private static final int UPLOAD_SINGLE_SUCCESS = 1;
    private static final int UPLOAD_NEXT_PART = 2;
    private static final int UPLOAD_PART_FINISH = 3;
    private static final int LIST_PART_FINISH = 4;
    private static final int UPLOAD_SINGLE_ERROR = 5;
    private static final int UPLOAD_MUTI_PART_ERROR = 6;
    private static final int UPLOAD_MUTI_PART_SUCCESS = 7;
    private static final String TAG = KSUploaderHelper.class.getSimpleName();
    public static final String END_POINT = "ks3-cn-beijing.ksyun.com";

    private Ks3ClientConfiguration configuration;
    private Ks3Client client;

    private Ks3UploaderListener mKs3UploaderListener;
    /**
     * The same object is passed to every getKSToken call, and its token and date are read back to
     * sign each request.
     */
    private Ks3TokenResponse mINetResponse;

    private String mBucketName;

    /**
     * init builds the client at once. The token response is only dereferenced later, when a
     * request is signed.
     */
    public KSUploaderHelper(Ks3TokenResponse ks3TokenResponse) {
        mINetResponse = ks3TokenResponse;
        init();
    }

    public void setKs3UploaderListener(Ks3UploaderListener uploaderListener) {
        this.mKs3UploaderListener = uploaderListener;
    }

    private void init() {
        configuration = Ks3ClientConfiguration.getDefaultConfiguration();
        // The SDK calls this AuthListener to get a signature. It puts the method, the Accept
        // header (sent as contentType), Content-MD5, the canonical resource and the KS3 headers
        // into JSON and requests a token through UploadServiceProvider. It then returns
        // mINetResponse's token and date, trimmed.
        client = new Ks3Client(new AuthListener() {

            @Override
            public String[] onCalculateAuth(String httpMethod, String httpHeaderAccept,
                                            String httpHeaderRange, String contentMD5,
                                            String canonicalizeResource, String kssHeader) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("httpMethod", httpMethod.toString());
                    jsonObject.put("contentType", httpHeaderAccept);
                    jsonObject.put("contentMD5", contentMD5);
                    jsonObject.put("resource", canonicalizeResource);
                    jsonObject.put("headers", kssHeader);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UploadServiceProvider.getKSToken(jsonObject, mINetResponse);
                // token and date are read right after getKSToken returns and must be non-null
                // then, or trim() throws.
                return new String[]{
                        mINetResponse.token.trim(),
                        mINetResponse.date.trim()
                };
            }
        }, RenrenApplication.getContext());
        client.setEndpoint(END_POINT);
        client.setConfiguration(configuration);
    }


    /**
     * 根据文件大小选择上传方式
     */
    public void doUpload(final VideoUploadItem item) {
        // Wraps the item's videoPath, objectKey, bucketName and time in an UploadFile, then
        // delegates with item.bucketName.
        UploadFile file = new UploadFile(item);
        doUpload(item.bucketName, file);
    }

    public void doUpload(String bucketName, UploadFile file) {
        // Rejects a missing file before any network call. The VideoUploadItem overload always
        // supplies a File, because its constructor calls new File.
        if (file.file == null) {
            throw new IllegalArgumentException("file can not be null");
        }
        // Picks the upload path by byte length against the threshold, so the 5 MiB boundary value
        // itself takes the multipart path.
        if (file.file.length() >= MULTI_UPLOAD_THREADHOLD) {
            doMultipartUpload(bucketName, file);
            Log.v(TAG, "分块上传");
        } else {
            doSingleUpload(bucketName, file);
            Log.v(TAG, "单块上传");
        }
    }


    private void doMultipartUpload(String bucketName, UploadFile file) {
        InitiateMultipartUploadRequest request = new InitiateMultipartUploadRequest(
                bucketName, file.objectKey);
        // The object is made public-read, the same as on the single-request path.
        request.setCannedAcl(CannedAccessControlList.PublicRead);
        initiateMultipartUpload(request, file);
    }

    private void initiateMultipartUpload(InitiateMultipartUploadRequest request,
                                         final UploadFile item) {
        client.initiateMultipartUpload(request,
                new InitiateMultipartUploadResponceHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          InitiateMultipartUploadResult result) {
                        // On a successful initiate, progress is reset to 0 and shown before the
                        // first part is queued.
                        item.status = UploadFile.STATUS_INIT;
                        item.progress = 0;
                        sendUpdateSignal(item);
                        beginMultiUpload(result, item);
                    }

                    @Override
                    public void onFailure(int statusCode, Ks3Error error,
                                          Header[] headers, String content, Throwable failure) {
                        // STATUS_INIT_FAIL lets getErrorInfo name the failed stage when myHandler
                        // reports it.
                        item.status = UploadFile.STATUS_INIT_FAIL;
                        Message msg = mHandler.obtainMessage();
                        msg.what = UPLOAD_MUTI_PART_ERROR;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("uploadFile", item);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                });
    }

    private void beginMultiUpload(InitiateMultipartUploadResult result,
                                  UploadFile file) {
        // The factory holds the bucket, key and upload ID from the initiate reply plus the file
        // and part size, and it tracks the remaining parts. The same instance rides in every
        // UPLOAD_NEXT_PART message and drives the whole upload.
        UploadPartRequestFactory factory = new UploadPartRequestFactory(
                result.getBucket(), result.getKey(), result.getUploadId(),
                file.file, PART_SIZE);
        // Posting the message, rather than calling uploadpart directly, moves the first part
        // request onto the handler's thread.
        Message msg = mHandler.obtainMessage();
        msg.what = UPLOAD_NEXT_PART;
        Bundle bundle = new Bundle();
        bundle.putSerializable("requestFactory", factory);
        bundle.putSerializable("uploadFile", file);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    private void uploadpart(final UploadPartRequestFactory requestFactory,
                            final UploadFile item) {
        // Parts go strictly one at a time. The factory is asked for the next request only after
        // the previous part's onSuccess posts UPLOAD_NEXT_PART back through the handler.
        if (requestFactory.hasMoreRequests()) {
            final UploadPartRequest request = requestFactory
                    .getNextUploadPartRequest();
            client.uploadPart(request,
                    new UploadPartResponceHandler() {
                        // The last whole-file percentage, kept so that a failure can record how
                        // far the file got.
                        double progressInFile = 0;

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              PartETag tag) {
                            // The PartETag is not kept. Completion later rebuilds the part list
                            // from listParts.
                            Message msg = mHandler.obtainMessage();
                            msg.what = UPLOAD_NEXT_PART;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("requestFactory",
                                    requestFactory);
                            bundle.putSerializable("uploadFile", item);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onTaskProgress(double progress) {
                            // Bytes of this part sent so far plus
                            // requestFactory.getUploadedSize(), divided by the file length.
                            // Example: progress 50 on a 5 MiB part, with getUploadedSize() at 5
                            // MiB in a 12 MiB file, gives 7.5 MiB and 62.5, which is cast to 62. A
                            // zero-length file gives -1.
                            long uploadedBytes = (long) (progress / 100.0 * request.contentLength)
                                    + requestFactory.getUploadedSize();
                            progressInFile = Double.valueOf(request
                                    .getFile().length() > 0 ? uploadedBytes * 1.0 / request.getFile().length() * 100 : -1.0);
                            item.status = UploadFile.STATUS_UPLOADPART;
                            item.progress = ((int) progressInFile);
                            sendUpdateSignal(item);
                        }

                        @Override
                        public void onFailure(int arg0, Ks3Error arg1,
                                              Header[] arg2, String arg3, Throwable error) {
                            // Records the failed stage and the last progress. No further
                            // UPLOAD_NEXT_PART is posted, so the chain stops here.
                            item.status = UploadFile.STATUS_UPLOADPART_FAIL;
                            item.progress = ((int) progressInFile);
                            Message msg = mHandler.obtainMessage();
                            msg.what = UPLOAD_MUTI_PART_ERROR;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("uploadFile", item);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                            Thread.interrupted();
                        }
                    });
        } else {
            // Once the factory has no more requests, the upload moves on to listing the parts,
            // again through the handler.
            Message msg = mHandler.obtainMessage();
            msg.what = UPLOAD_PART_FINISH;
            Bundle bundle = new Bundle();
            bundle.putSerializable("requestFactory", requestFactory);
            bundle.putSerializable("uploadFile", item);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Handles every step after an SDK callback on the handler's thread. It reports progress,
     * success and failure to the listener, and it advances the multipart chain from NEXT_PART to
     * PART_FINISH to LIST_PART_FINISH and then to completion. Listener calls are skipped when no
     * listener is set.
     */
    class myHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_SINGLE_UPLOAD_STATUS:
                    UploadFile uploadFile = (UploadFile) msg.getData()
                            .get("uploadFile");
                    // Progress is dropped once status is STATUS_FAIL. A progress message still
                    // queued when a single upload fails is then not reported after the failure,
                    // because status is read when the message is handled.
                    if (mKs3UploaderListener != null && uploadFile != null && uploadFile.status != UploadFile.STATUS_FAIL) {
                        mKs3UploaderListener.onProgress(uploadFile.progress);
                    }
                    break;
                case UPLOAD_MUTI_PART_ERROR:
                    // Every multipart failure lands here. The stage stored in status chooses the
                    // message, and the reason code passed is 0.
                    uploadFile = (UploadFile) msg.getData().get("uploadFile");
                    if (uploadFile != null) {
                        String errorInfo = getErrorInfo(uploadFile.status);
                        Log.v(TAG, errorInfo);
                        if (mKs3UploaderListener != null) {
                            mKs3UploaderListener.onFailed(0, errorInfo);
                        }
                    }
                    break;
                case UPLOAD_SINGLE_ERROR:
                    if (mKs3UploaderListener != null) {
                        // Single-upload errors carry text instead of an UploadFile, and the text
                        // is appended to a fixed prefix.
                        String errorInfo = msg.getData().getString("errorInfo", "");
                        mKs3UploaderListener.onFailed(0, "上传失败 " + errorInfo);
                    }
                    break;
                case UPLOAD_SINGLE_SUCCESS:
                // Both upload paths report the object key, not a URL, as the result.
                case UPLOAD_MUTI_PART_SUCCESS:
                    uploadFile = (UploadFile) msg.getData().get("uploadFile");
                    if (mKs3UploaderListener != null && uploadFile != null) {
                        mKs3UploaderListener.onSuccess(uploadFile.objectKey);
                    }
                    break;
                case UPLOAD_NEXT_PART:
                    Bundle bundle = msg.getData();
                    final UploadPartRequestFactory factory = (UploadPartRequestFactory) bundle
                            .get("requestFactory");
                    UploadFile item = (UploadFile) bundle.get("uploadFile");
                    uploadpart(factory, item);
                    break;
                case UPLOAD_PART_FINISH:
                    bundle = msg.getData();
                    UploadPartRequestFactory factory2 = (UploadPartRequestFactory) bundle
                            .get("requestFactory");
                    UploadFile item2 = (UploadFile) bundle.get("uploadFile");
                    // The list request uses the factory's bucket, key and upload ID, so the
                    // server's record of uploaded parts drives completion.
                    ListPartsRequest request = new ListPartsRequest(
                            factory2.getBucketName(), factory2.getObjectKey(),
                            factory2.getUploadId());
                    listParts(request, item2);
                    break;
                case LIST_PART_FINISH:
                    // The ListPartsResult travels in msg.obj rather than in the Bundle and goes
                    // straight into the completion request.
                    ListPartsResult result = (ListPartsResult) msg.obj;
                    item = (UploadFile) msg.getData().get("uploadFile");
                    CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(
                            result);
                    completeUploadPart(completeMultipartUploadRequest, item);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送更新UI状态
     */
    public void sendUpdateSignal(UploadFile item) {
        // Called from SDK callback threads. The handler reads status and progress from the
        // UploadFile when it handles the message.
        Message msg = mHandler.obtainMessage();
        msg.what = UPDATE_SINGLE_UPLOAD_STATUS;
        Bundle bundle = new Bundle();
        bundle.putSerializable("uploadFile", item);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Status moves from STATUS_STARTED at 0 through STATUS_UPLOADING with the SDK's percentage to
     * STATUS_FINISH at 100. Success and failure each post their own message.
     */
    private void doSingleUpload(String bucketName, final UploadFile item) {
        PutObjectRequest objectRequest = new PutObjectRequest(bucketName,
                item.objectKey, item.file);
        objectRequest.setCannedAcl(CannedAccessControlList.PublicRead);
        client.putObject(objectRequest,
                new PutObjectResponseHandler() {
                    @Override
                    public void onTaskProgress(double progress) {
                        item.status = UploadFile.STATUS_UPLOADING;
                        item.progress = (int) progress;
                        sendUpdateSignal(item);
                    }

                    @Override
                    public void onTaskFailure(int arg0, Ks3Error arg1,
                                              Header[] arg2, String arg3, Throwable error) {
                        Log.d(TAG, error.toString());
                        // String.valueOf keeps a null response body from breaking the log call.
                        Log.d(TAG, String.valueOf(arg3));
                        item.status = UploadFile.STATUS_FAIL;
                        Message msg = mHandler.obtainMessage();
                        msg.what = UPLOAD_SINGLE_ERROR;
                        Bundle bundle = new Bundle();
                        // The error text is the Throwable's string followed by the raw response
                        // body.
                        bundle.putString("errorInfo", error.toString() + arg3);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                        Thread.interrupted();

                    }

                    @Override
                    public void onTaskFinish() {
                        item.status = UploadFile.STATUS_FINISH;
                        item.progress = 100;
                        sendUpdateSignal(item);
                    }

                    @Override
                    public void onTaskStart() {
                        item.status = UploadFile.STATUS_STARTED;
                        item.progress = 0;
                        sendUpdateSignal(item);
                    }

                    @Override
                    public void onTaskSuccess(int arg0, Header[] arg1) {
                        Log.d(TAG, "success");
                        Message msg = mHandler.obtainMessage();
                        msg.what = UPLOAD_SINGLE_SUCCESS;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("uploadFile", item);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onTaskCancel() {
                        // Cancellation is only logged, and the listener is not told.
                        Log.d(TAG, "cancle ok");
                    }
                });
    }

    /**
     * 列出所有块
     */
    private void listParts(ListPartsRequest request, final UploadFile item) {
        // Asks the server which parts it holds for this upload. Success hands the result to the
        // handler for completion, and failure ends the upload with STATUS_LISTING_FAIL.
        client.listParts(request, new ListPartsResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  ListPartsResult result) {
                Message msg = mHandler.obtainMessage();
                msg.what = LIST_PART_FINISH;
                msg.obj = result;
                Bundle data = new Bundle();
                data.putSerializable("uploadFile", item);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int arg0, Ks3Error arg1, Header[] arg2,
                                  String arg3, Throwable error) {
                item.status = UploadFile.STATUS_LISTING_FAIL;
                Message msg = mHandler.obtainMessage();
                msg.what = UPLOAD_MUTI_PART_ERROR;
                Bundle bundle = new Bundle();
                bundle.putSerializable("uploadFile", item);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 完成上传
     */
    private void completeUploadPart(CompleteMultipartUploadRequest request,
                                    final UploadFile item) {
        client.completeMultipartUpload(request,
                new CompleteMultipartUploadResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          CompleteMultipartUploadResult result) {
                        item.status = UploadFile.STATUS_COMPLETE;
                        item.progress = 100;
                        mHandler.sendEmptyMessage(UPDATE_SINGLE_UPLOAD_STATUS);
                        Message msg = mHandler.obtainMessage();
                        msg.what = UPLOAD_MUTI_PART_SUCCESS;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("uploadFile", item);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int statusCode, Ks3Error error,
                                          Header[] headers, String content, Throwable failure) {
                        // Progress stays at 100 even on failure, and STATUS_COMPLETE_FAIL maps to
                        // its own message in getErrorInfo.
                        item.status = UploadFile.STATUS_COMPLETE_FAIL;
                        item.progress = 100;
                        Message msg = mHandler.obtainMessage();
                        msg.what = UPLOAD_MUTI_PART_ERROR;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("uploadFile", item);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * Per-upload state shared by the SDK callbacks and myHandler. status holds one of the STATUS_
     * constants and progress a percentage. It implements Serializable so it can be put into
     * message Bundles.
     */
    class UploadFile implements Serializable {

        private static final long serialVersionUID = 1L;
        File file;
        int status = 0;
        int progress = 0;
        /**
         * Set only by the VideoUploadItem constructor.
         */
        long time;
        String bucketName;
        String objectKey;
        Drawable icon;
        final static int STATUS_NOT_START = 0;
        final static int STATUS_STARTED = 1;
        final static int STATUS_UPLOADING = 2;
        final static int STATUS_INIT = 3;
        final static int STATUS_UPLOADPART = 4;
        final static int STATUS_LISTING = 5;
        final static int STATUS_COMPLETE = 6;
        final static int STATUS_FINISH = 7;
        final static int STATUS_FAIL = 8;
        final static int STATUS_INIT_FAIL = 9;
        final static int STATUS_UPLOADPART_FAIL = 10;
        final static int STATUS_LISTING_FAIL = 11;
        final static int STATUS_COMPLETE_FAIL = 12;

        /**
         * The path and File constructors leave objectKey and bucketName null. Only the
         * VideoUploadItem constructor fills them.
         */
        public UploadFile(String path) {
            file = new File(path);
            progress = 0;
            status = STATUS_NOT_START;
        }

        public UploadFile(File file) {
            this.file = file;
            progress = 0;
            status = STATUS_NOT_START;
        }

        public UploadFile(VideoUploadItem item) {
            this.file = new File(item.videoPath);
            progress = 0;
            status = STATUS_NOT_START;
            this.objectKey = item.objectKey;
            this.bucketName = item.bucketName;
            this.time = item.time;
        }

        public String toString() {
            // Example output: "clip.mp4,upload?4,progress:62".
            return file.getName() + ",upload?" + status + ",progress:"
                    + progress;
        }
    }


    /**
     * Maps the four multipart failure statuses to user-facing messages. Any other status,
     * STATUS_FAIL included, yields an empty string.
     */
    public String getErrorInfo(int status) {
        String errorInfo = "";
        switch (status) {
            case UploadFile.STATUS_COMPLETE_FAIL:
                errorInfo = "文件合并失败";
                break;
            case UploadFile.STATUS_LISTING_FAIL:
                errorInfo = "获取块失败";
                break;
            case UploadFile.STATUS_INIT_FAIL:
                errorInfo = "上传失败";
                break;
            case UploadFile.STATUS_UPLOADPART_FAIL:
                errorInfo = "分块上传失败";
                break;
            default:
                break;
        }
        return errorInfo;
    }
}
