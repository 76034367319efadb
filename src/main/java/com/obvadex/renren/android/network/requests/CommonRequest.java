/*
 * Turns a RequestParams into an OkHttp Request in four shapes: GET with a query string, form POST,
 * JSON POST and multipart POST. Each builder rejects a null RequestParams with code 1 and an empty
 * URL with code 2, both through NetWorkException. Each then copies every header from the params
 * into the request. The class is a lazily created singleton holding no per-request state, so one
 * instance serves all callers.
 */
package com.obvadex.renren.android.network.requests;

import android.net.Uri;
import android.text.TextUtils;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.network.exceptions.NetWorkException;
import com.obvadex.renren.android.network.listeners.UploadFileListener;
import com.obvadex.renren.android.network.responses.DisposeDataHandle;
import com.google.gson.Gson;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class CommonRequest {

    private static final MediaType IMAGE_TYPE = MediaType.parse("image/png");
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");//文件类型是二进制字节流
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created on first getInstance call and kept for the life of the process.
     */
    private static CommonRequest mCommonRequest = null;

    private CommonRequest() {

    }

    public static CommonRequest getInstance() {
        // The whole check-and-create runs under the class lock, so concurrent first callers still
        // share one instance.
        synchronized (CommonRequest.class) {
            if (mCommonRequest == null) {
                mCommonRequest = new CommonRequest();
            }
        }
        return mCommonRequest;
    }

    /**
     * 封装Get请求
     */
    public Request createGetRequest(RequestParams requestParams) throws NetWorkException {
        // A null or empty URL fails before any parameter is read.
        if (requestParams == null) {
            throw new NetWorkException(1, "请求参数的包装类RequestParams不能为空");
        } else {
            String url = requestParams.getUrl();
            if (TextUtils.isEmpty(url)) {
                throw new NetWorkException(2, "网络请求的url不可以为空");
            } else {
                //拿到解析后的key/value
                if (!requestParams.getParams().isEmpty()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(url);
                    stringBuilder.append("?");
                    for (Map.Entry<String, Object> entry : requestParams.getParams().entrySet()) {
                        stringBuilder.append(Uri.encode(entry.getKey()));
                        stringBuilder.append("=");
                        // clientInfo comes already URL-encoded from every caller that sends a GET.
                        stringBuilder.append(entry.getValue() == null ? "" : "clientInfo".equals(entry.getKey()) ? entry.getValue() : Uri.encode(String.valueOf(entry.getValue())));
                        stringBuilder.append("&");
                    }
                    url = stringBuilder.toString();
                    L.i("请求路径" + requestParams.getUrl(), "请求参数" + url);
                }
                //请求头
                Headers.Builder headersBuilder = new Headers.Builder();
                if (!requestParams.getHeaders().isEmpty()) {
                    for (Map.Entry<String, String> entry : requestParams.getHeaders().entrySet()) {
                        headersBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
                // The header map is keyed by name, so each header name is added at most once.
                Request.Builder requestBuilder = new Request.Builder().url(url).headers(headersBuilder.build()).get();
                return requestBuilder.build();
            }
        }
    }

    /**
     * 封装表单Post请求
     */
    public Request createPostFormRequest(RequestParams requestParams) throws NetWorkException {
        if (requestParams == null) {
            throw new NetWorkException(1, "请求参数的包装类RequestParams不能为空");
        } else {
            String url = requestParams.getUrl();
            if (TextUtils.isEmpty(url)) {
                throw new NetWorkException(2, "网络请求的url不可以为空");
            } else {
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                //拿到解析后的key/value
                if (!requestParams.getParams().isEmpty()) {
                    for (Map.Entry<String, Object> entry : requestParams.getParams().entrySet()) {
                        // A null value is sent as an empty form field rather than being left out;
                        // other values use String.valueOf.
                        formBodyBuilder.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
                    }
                }
                //请求头
                Headers.Builder headersBuilder = new Headers.Builder();
                if (!requestParams.getHeaders().isEmpty()) {
                    for (Map.Entry<String, String> entry : requestParams.getHeaders().entrySet()) {
                        headersBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
                Request.Builder requestBuilder = new Request.Builder().url(url).headers(headersBuilder.build()).post(formBodyBuilder.build());
                return requestBuilder.build();
            }
        }
    }

    /**
     * 封装Json Post请求；Map集合序列化为Json字符串，需要添加到请求的body中
     */
    public Request createPostJsonRequest(RequestParams requestParams) throws NetWorkException {
        if (requestParams == null) {
            throw new NetWorkException(1, "请求参数的包装类RequestParams不能为空");
        } else {
            String url = requestParams.getUrl();
            if (TextUtils.isEmpty(url)) {
                throw new NetWorkException(2, "网络请求的url不可以为空");
            } else {
                RequestBody requestBody;
                // The flag picks the body source: true serializes the params map, false serializes
                // the object set through setJsonObjectParams.
                if (requestParams.isUsedMapParams()) {
                    if (requestParams.getParams() != null) {
                        //拿到解析后的key/value
                        if (!requestParams.getParams().isEmpty()) {
                            for (Map.Entry<String, Object> entry : requestParams.getParams().entrySet()) {
                                // Only existing keys are rewritten, so the map's structure is
                                // unchanged while it is iterated; null values end up in the JSON
                                // as "".
                                requestParams.getParams().put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                            }
                        }
                        String jsonParams = new Gson().toJson(requestParams.getParams());
                        L.i("请求路径" + requestParams.getUrl(), "请求参数" + jsonParams);
                        requestBody = RequestBody.create(JSON_TYPE, jsonParams);
                    } else {
                        // An empty string is sent as a JSON-typed body when there is no map.
                        requestBody = RequestBody.create(JSON_TYPE, "");
                    }
                } else {
                    if (requestParams.getJsonObjectParams() != null) {
                        //拿到解析后的key/value
                        String jsonParams = new Gson().toJson(requestParams.getJsonObjectParams());
                        L.i("请求路径" + requestParams.getUrl(), "请求参数" + jsonParams);
                        requestBody = RequestBody.create(JSON_TYPE, jsonParams);
                    } else {
                        // With no JSON object set, the POST carries an empty body instead of
                        // failing.
                        requestBody = RequestBody.create(JSON_TYPE, "");
                    }
                }
                //请求头
                Headers.Builder headersBuilder = new Headers.Builder();
                if (!requestParams.getHeaders().isEmpty()) {
                    // Headers are logged as JSON only on this path.
                    L.i("请求路径" + requestParams.getUrl(), "请求头" + new Gson().toJson(requestParams.getHeaders()));
                    for (Map.Entry<String, String> entry : requestParams.getHeaders().entrySet()) {
                        headersBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
                Request.Builder requestBuilder = new Request.Builder().url(url).headers(headersBuilder.build()).post(requestBody);
                return requestBuilder.build();
            }
        }
    }

    /**
     * 封装多模块请求
     */
    public Request createMultipartRequest(RequestParams requestParams, DisposeDataHandle disposeDataHandle) throws NetWorkException {
        if (requestParams == null) {
            throw new NetWorkException(1, "请求参数的包装类RequestParams不能为空");
        } else {
            String url = requestParams.getUrl();
            if (TextUtils.isEmpty(url)) {
                throw new NetWorkException(2, "网络请求的url不可以为空");
            } else {
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                //拿到解析后的key/value
                if (!requestParams.getFileParams().isEmpty()) {
                    for (Map.Entry<String, Object> entry : requestParams.getFileParams().entrySet()) {
                        if (entry.getValue() instanceof File) {
                            // Every File goes into a part named "files", with the map key as its
                            // filename, so several files share one field name.
                            multipartBodyBuilder.addFormDataPart("files", entry.getKey(), RequestBody.create(FILE_TYPE, (File) entry.getValue()));
                        } else if (entry.getValue() instanceof String) {
                            // A String value becomes a plain form field named by its key, and
                            // values of any other type are skipped.
                            multipartBodyBuilder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                        }

                    }
                }

                //请求头
                Headers.Builder headersBuilder = new Headers.Builder();
                if (!requestParams.getHeaders().isEmpty()) {
                    for (Map.Entry<String, String> entry : requestParams.getHeaders().entrySet()) {
                        headersBuilder.add(entry.getKey(), entry.getValue());
                    }
                }
                RequestBody requestBody = multipartBodyBuilder.build();
                // Wrapping happens only when the handle's listener is an UploadFileListener;
                // otherwise the plain multipart body is posted.
                if (disposeDataHandle != null && disposeDataHandle.mCommonResponseListener != null && disposeDataHandle.mCommonResponseListener instanceof UploadFileListener) {
                    // The wrapper receives a freshly built multipart body together with the
                    // listener.
                    requestBody = new MultipartRequestBody(multipartBodyBuilder.build(), disposeDataHandle.mCommonResponseListener);
                }
                Request.Builder requestBuilder = new Request.Builder().url(url).headers(headersBuilder.build()).post(requestBody);
                return requestBuilder.build();
            }
        }
    }
}
