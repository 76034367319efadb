/*
 * Separate client for multipart uploads, built in the static block with the UPLOAD_* timeouts of
 * 120 seconds each. Its single method builds the request with CommonRequest.createMultipartRequest
 * and enqueues it with Response2JsonCallback, the same steps CommonOkHttpClient.uploadFileProgress
 * takes.
 */
package com.obvadex.renren.android.network.clients;

import com.obvadex.renren.android.network.configs.NetWorkConstants.NetWorkConfig;
import com.obvadex.renren.android.network.requests.CommonRequest;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;
import com.obvadex.renren.android.network.responses.Response2JsonCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class UploadOkHttpClient {
    /**
     * Independent of CommonOkHttpClient's client, so uploads keep their own timeouts.
     */
    private static OkHttpClient mOkHttpClient;

    static {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.writeTimeout(NetWorkConfig.UPLOAD_WRITE_TIME_OUT, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(NetWorkConfig.UPLOAD_READ_TIME_OUT, TimeUnit.SECONDS);
        okHttpClientBuilder.connectTimeout(NetWorkConfig.UPLOAD_CONNECT_TIME_OUT, TimeUnit.SECONDS);
        mOkHttpClient = okHttpClientBuilder.build();
    }

    /**
     * Holds the UploadOkHttpClient singleton despite its name.
     */
    private static UploadOkHttpClient mCommonOkHttpClient = null;

    private UploadOkHttpClient() {

    }

    /**
     * Lazy creation under the class lock, same pattern as CommonOkHttpClient.
     */
    public static UploadOkHttpClient getInstance() {
        synchronized (UploadOkHttpClient.class) {
            if (mCommonOkHttpClient == null) {
                mCommonOkHttpClient = new UploadOkHttpClient();
            }
        }
        return mCommonOkHttpClient;
    }

    /**
     * 上传文件的，并带有进度
     *
     * @param requestParams
     * @param disposeDataHandle
     */
    public void uploadFileProgress(RequestParams requestParams, DisposeDataHandle disposeDataHandle) {
        Call call = null;
        Request request = null;
        try {
            // If this or newCall throws, nothing is enqueued and the handle gets no callback.
            request = CommonRequest.getInstance().createMultipartRequest(requestParams, disposeDataHandle);
            call = mOkHttpClient.newCall(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (call != null) {
            call.enqueue(new Response2JsonCallback(disposeDataHandle, request));
        }
    }
}
