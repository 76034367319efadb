/*
 * Sends the app's HTTP requests through one OkHttpClient with the short NetWorkConfig timeouts,
 * built in the static block when the class loads. Each public method asks CommonRequest to build a
 * Request from RequestParams and wraps it in a Call. getSynchronize runs the call on the calling
 * thread; the other methods enqueue it with a callback that receives the DisposeDataHandle. Errors
 * while building are printed and end the method: nothing is sent and no callback fires.
 */
package com.obvadex.renren.android.network.clients;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.network.configs.NetWorkConstants.NetWorkConfig;
import com.obvadex.renren.android.network.requests.CommonRequest;
import com.obvadex.renren.android.network.requests.RequestParams;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;
import com.obvadex.renren.android.network.responses.DownloadFileCallback;
import com.obvadex.renren.android.network.responses.Response2JsonCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CommonOkHttpClient {
    /**
     * Shared by every method here, so all requests reuse one OkHttp connection pool and
     * dispatcher.
     */
    private static OkHttpClient mOkHttpClient;

    static {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // Timeouts are in seconds: 15 each for write, read and connect.
        okHttpClientBuilder.writeTimeout(NetWorkConfig.WRITE_TIME_OUT, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(NetWorkConfig.READ_TIME_OUT, TimeUnit.SECONDS);
        okHttpClientBuilder.connectTimeout(NetWorkConfig.CONNECT_TIME_OUT, TimeUnit.SECONDS);
        mOkHttpClient = okHttpClientBuilder.build();
    }

    private static CommonOkHttpClient mCommonOkHttpClient = null;

    private CommonOkHttpClient() {

    }

    /**
     * Creates the instance lazily under the class lock; every call takes that lock, and later
     * calls return the same object.
     */
    public static CommonOkHttpClient getInstance() {
        synchronized (CommonOkHttpClient.class) {
            if (mCommonOkHttpClient == null) {
                mCommonOkHttpClient = new CommonOkHttpClient();
            }
        }
        return mCommonOkHttpClient;
    }

    /**
     * @param requestParams 同步请求
     * @return 响应内容，失败时为空字符串
     */
    public String getSynchronize(RequestParams requestParams) {
        Call call = null;
        Request request = null;
        try {
            // Any exception from building the request or the call lands here and leaves call null,
            // so the method returns an empty string.
            request = CommonRequest.getInstance().createGetRequest(requestParams);
            call = mOkHttpClient.newCall(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (call != null) {
            try {
                // Blocks the calling thread until the server responds or a 15-second timeout
                // fires.
                Response response = call.execute();
                // string() reads the whole body into memory, and a body can be read only once.
                String responseStr = response.body().string();
                L.i("请求响应", "请求的路径和参数" + request.toString() + "响应内容\n" + responseStr);
                return responseStr;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An empty body and a failure both end up returning an empty string.
        return "";
    }

    /**
     * 异步的get请求
     *
     * @param requestParams
     * @param disposeDataHandle
     */
    public void get(RequestParams requestParams, DisposeDataHandle disposeDataHandle) {
        Call call = null;
        Request request = null;
        try {
            request = CommonRequest.getInstance().createGetRequest(requestParams);
            call = mOkHttpClient.newCall(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (call != null) {
            // Runs on OkHttp's dispatcher thread; the callback gets the request along with the
            // handle.
            call.enqueue(new Response2JsonCallback(disposeDataHandle, request));
        }
    }

    /**
     * 异步的post请求
     *
     * @param requestParams
     * @param disposeDataHandle
     */
    public void postForm(RequestParams requestParams, DisposeDataHandle disposeDataHandle) {
        Call call = null;
        Request request = null;
        try {
            // Same flow as get, with the request built by createPostFormRequest.
            request = CommonRequest.getInstance().createPostFormRequest(requestParams);
            call = mOkHttpClient.newCall(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (call != null) {
            call.enqueue(new Response2JsonCallback(disposeDataHandle, request));
        }
    }

    /**
     * 异步的post请求
     *
     * @param requestParams
     * @param disposeDataHandle
     */
    public void postJson(RequestParams requestParams, DisposeDataHandle disposeDataHandle) {
        Call call = null;
        Request request = null;
        try {
            // Same flow, with the body built by createPostJsonRequest.
            request = CommonRequest.getInstance().createPostJsonRequest(requestParams);
            call = mOkHttpClient.newCall(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (call != null) {
            call.enqueue(new Response2JsonCallback(disposeDataHandle, request));
        }
    }

    /**
     * 从网络上下载一个文件
     *
     * @param requestParams
     * @param disposeDataHandle
     */
    public void downloadFile(RequestParams requestParams, DisposeDataHandle disposeDataHandle) {
        Call call = null;
        Request request;
        try {
            // Downloads use a plain GET; DownloadFileCallback gets only the handle, not the
            // request.
            request = CommonRequest.getInstance().createGetRequest(requestParams);
            call = mOkHttpClient.newCall(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (call == null) {
            // Building failed; the handle receives no callback.
            return;
        }
        call.enqueue(new DownloadFileCallback(disposeDataHandle));
    }

    /**
     * 上传文件，并带有进度
     *
     * @param requestParams
     * @param disposeDataHandle
     */
    public void uploadFileProgress(RequestParams requestParams, DisposeDataHandle disposeDataHandle) {
        Call call = null;
        Request request = null;
        try {
            // The handle goes to the request builder as well as to the callback; this path keeps
            // the 15-second timeouts, while UploadOkHttpClient allows 120.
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
