/*
 * Implements INetProvider as a singleton that turns an INetRequest into an HTTP call through
 * HttpManager and turns each outcome back into a call on the request's INetResponse. addRequest
 * picks a handler by request type: a binary GET returning bytes under "img" or "voice", a string
 * GET returning text under "html", or, for every other type, a POST of the request's serialized
 * bytes. Each call gets headers, gzip and a priority from getHttpPriority. The request is stored
 * on the HTTP wrapper with setData and read back inside each callback, and results reach the
 * caller as JsonObject keys, Gson models or parsed JSON, with failures as error_code/error_msg
 * objects. ProgressByteArrayEntity streams POST bodies in chunks so upload progress can be
 * reported.
 */
package com.obvadex.renren.net.http;

import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.data.BaseResponseModel;
import com.obvadex.renren.android.debugtools.DebugManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.GsonParseResponseWrapper;
import com.obvadex.renren.net.ICustomJsonParser;
import com.obvadex.renren.net.INetDownloadProgressResponse;
import com.obvadex.renren.net.INetProvider;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetUploadProgressResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;
import com.obvadex.renren.utils.logger.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.meltavex.newnet.BinaryHttpResponseHandler;
import com.meltavex.newnet.HttpManager;
import com.meltavex.newnet.StringHttpResponseHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpProviderWrapper implements INetProvider {
    private static final String TAG = "HttpProviderWrapper";

    public static HttpProviderWrapper getInstance() {
        return INSTANCE;
    }
    /**
     * Created eagerly during class initialization, so getInstance never returns null.
     */
    private static HttpProviderWrapper INSTANCE = new HttpProviderWrapper();

    private HttpProviderWrapper() {
        // Sets a system property that applies to the whole process, not only to requests made
        // through this provider.
        System.setProperty("http.keepAlive", "true");
    }

    @Override
    public void addRequest(INetRequest req) {
        // Defaults to bg_fg_priority 1, which getHttpPriority always maps to Foreground, and to
        // blocked false.
        addRequest(req, 1);
    }

    @Override
    public void addRequest(INetRequest req,boolean blocked) {
        addRequest(req, 1,blocked);
    }

    @Override
    public void addRequest(INetRequest req, int bg_fg_priority) {
        addRequest(req, bg_fg_priority, false);
    }

    @Override
    public void addRequest(INetRequest req, int bg_fg_priority,boolean blocked) {
        // Holds the HTTP status code that the type 1/3 handler records in onAccept, so onSuccess
        // and onFailure can report it as response_code; a new buffer is made for each call, so
        // separate requests never share it.
        final StringBuffer mResponseCode = new StringBuffer();
        // A null request is ignored and no callback fires.
        if (req == null) return;

        final String url = req.getUrl();
        final int type = req.getType();
        final INetResponse response = req.getResponse();
        final INetDownloadProgressResponse responseDl;
        // Download progress is reported only when the response object also implements
        // INetDownloadProgressResponse.
        if (response instanceof INetDownloadProgressResponse) {
            responseDl = (INetDownloadProgressResponse) response;
        } else {
            responseDl = null;
        }
        Log.v(TAG, "addRequest(), type:" + type + ", url:" + url + ", data:" + req.getData());
        Methods.logOnFile("addRequest::------  type is " + type + ", url:" + url + ", data:" + req.getData());
        try {
            switch (type) {
                // Types 1 and 3 fetch binary content with size-limit and download-progress hooks;
                // the bytes go back under "img".
                case 1:
                case 3:
                    req.setRealHttpRequest(HttpManager.get(url, new BinaryHttpResponseHandler() {
                        // Set in onAccept from the response's size check on the announced content
                        // length; onSuccess and onCancel read it to report the exceed flag.
                        boolean exceedMax = false;

                        @Override
                        public boolean onAccept(int statusCode, long contentLength) {
                            mResponseCode.append(statusCode);
                            try {
                                if (responseDl != null) {
                                    // Returning false when the limit is exceeded declines the body
                                    // instead of accepting it. Exceptions thrown by the response's
                                    // own callbacks are only printed, so they do not stop the
                                    // transfer.
                                    exceedMax = responseDl.isExceedMaxResponseBytesSize(contentLength);
                                    responseDl.downloadContentLength(contentLength);
                                    if (exceedMax) {
                                        return false;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return super.onAccept(statusCode, contentLength);
                        }

                        @Override
                        public void onProgress(int totalSize, int downloadedSize) {
                            super.onProgress(totalSize, downloadedSize);
                            try {
                                if (responseDl != null) {
                                    responseDl.download(downloadedSize);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(byte[] bytes) {
                            Log.v(TAG,"Request.onSuccess(), url:"+url);
                            try {
                                final JsonObject rt = new JsonObject();
                                // The raw bytes are returned with the exceed flag and the status
                                // code text captured in onAccept.
                                rt.put("img", bytes);
                                rt.put("exceed", exceedMax);
                                rt.put("response_code", mResponseCode.toString());
                                // The request is read back from the wrapper's data, which is the
                                // same request passed to setData when the call was built.
                                final INetRequest req = (INetRequest)getRequestWrapper().getData();
                                if (req != null && req.getResponse() != null) {
                                    req.getResponse().response(req, rt);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                            Log.v(TAG,"Request.onCancel(), url:"+url);
                            super.onCancel();
                            try {
                                // 超过最大长度而取消时也通知调用层
                                if (exceedMax) {
                                    final JsonObject rt = new JsonObject();
                                    rt.put("exceed", exceedMax);
                                    final INetRequest req = (INetRequest)getRequestWrapper().getData();
                                    if (req != null && req.getResponse() != null) {
                                        req.getResponse().response(req, rt);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, byte[] content) {
                            Log.e(TAG,"Request.onFailure()+1, url:"+url+", error:"+error);
                            super.onFailure(error, content);
                            try {
                                final JsonObject rt = new JsonObject();
                                // Failures in this handler report error_code -90 with a localized
                                // message, to which the exception text is added only in debug mode
                                // (see getErrorMsg).
                                final long code = -90L;
                                rt.put("error_code", code);
                                rt.put("response_code", mResponseCode.toString());
                                rt.put("error_msg", HttpProviderWrapper.getErrorMsg(RenrenApplication.getContext().getResources().getString(R.string.HttpProviderWrapper_java_2), error));

                                final INetRequest req = (INetRequest)getRequestWrapper().getData();
                                if (req != null && req.getResponse() != null) {
                                    req.getResponse().response(req, rt);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).addHeader("Referer", "http://www.meltavex.com/")
                            .addHeader("Accept", "*/*")
                            .setData(req)
                            .setGzipEnable(req.useGzip())
                            .setPriority(getHttpPriority(type, bg_fg_priority))
                            .execute(blocked));
                    break;
                case 4:
                    // Type 4 fetches text and returns it under "html".
                    req.setRealHttpRequest(HttpManager.get(url, new StringHttpResponseHandler() {
                        @Override
                        public void onSuccess(String string) {
                            Log.v(TAG,"Request.onSuccess(), url:"+url+", content:"+string);
                            // A null body is routed to onFailure, so the caller gets error -91
                            // instead of an empty result.
                            if (string == null) {
                                onFailure(new Throwable("http return content is null"), string);
                                return;
                            }
                            if (string != null) {
                                try {
                                    // The literal "\\r" in Java source is the two-character text
                                    // backslash-r, so escaped sequences inside the text are
                                    // removed, not carriage-return characters.
                                    string=string.replace("\\r", "");// 去掉所有“\r”
                                    Methods.logInfo(null,"Response:"+string+"\n");

                                    final JsonObject rt = new JsonObject();
                                    rt.put("html", string);

                                    final INetRequest req = (INetRequest)getRequestWrapper().getData();
                                    if (req != null) {
                                        if (req.getResponse() != null)
                                            req.getResponse().response(req, rt);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            Log.e(TAG,"Request.onFailure()+2, url:"+url+", content:"+content+", error:"+error);
                            super.onFailure(error, content);
                            try {
                                final JsonObject rt = new JsonObject();
                                final long code = -91L;
                                rt.put("error_code", code);
                                rt.put("error_msg", HttpProviderWrapper.getErrorMsg(RenrenApplication.getContext().getResources().getString(R.string.HttpProviderWrapper_java_3), error));

                                final INetRequest req = (INetRequest)getRequestWrapper().getData();
                                if (req != null && req.getResponse() != null) {
                                    req.getResponse().response(req, rt);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }).addHeader("Accept", "*/*")
                            .setGzipEnable(req.useGzip())
                            .setPriority(getHttpPriority(type, bg_fg_priority))
                            .setData(req)
                            .execute(blocked));
                    break;
                case 9:
                    // Type 9 fetches binary data and returns it under "voice", together with the
                    // URL taken from the HTTP wrapper.
                    req.setRealHttpRequest(HttpManager.get(url, new BinaryHttpResponseHandler() {
                        @Override
                        public void onSuccess(byte[] voiceData) {
                            Log.v(TAG,"Request.onSuccess(), url:"+url);
                            try {
                                final JsonObject rt = new JsonObject();
                                rt.put("voice", voiceData);
                                rt.put("url", getRequestWrapper().getUrl());
                                final INetRequest req = (INetRequest)getRequestWrapper().getData();
                                if (req != null && req.getResponse() != null) {
                                    req.getResponse().response(req, rt);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, byte[] content) {
                            Log.e(TAG,"Request.onFailure()+3, url:"+url+", error:"+error);
                            super.onFailure(error,content);
                            try {
                                final JsonObject rt = new JsonObject();
                                // Failures here use error_code -9000 and a fixed English message
                                // rather than a string resource.
                                final long code = -9000L;
                                rt.put("error_code", code);
                                rt.put("error_msg", HttpProviderWrapper.getErrorMsg("cannot get voice", error));

                                final INetRequest req = (INetRequest)getRequestWrapper().getData();
                                if (req != null && req.getResponse() != null) {
                                    req.getResponse().response(req, rt);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).addHeader("Accept", "*/*")
                            .setGzipEnable(req.useGzip())
                            .setPriority(getHttpPriority(type, bg_fg_priority))
                            .setData(req)
                            .execute(blocked));
                    break;
                default:
                    // Every type not handled above, such as 0, 2, 5 to 8 and 10, is POSTed with
                    // the request's serialized bytes as the body.
                    final byte[] data = req.serialize();
                    ProgressByteArrayEntity entity = new ProgressByteArrayEntity(data);

                    // Upload progress is wired only when the response implements
                    // INetUploadProgressResponse; otherwise the entity writes all its bytes in a
                    // single call.
                    if (response instanceof INetUploadProgressResponse) {
                        entity.setUploadProgressResponse((INetUploadProgressResponse) response);
                    }

                    final com.meltavex.newnet.HttpRequestWrapper httpReq = HttpManager.post(url, new BinaryHttpResponseHandler() {

                        @Override
                        public void onSuccess(byte[] bytes) {
                            try {
                                // A null body is treated as a failure, so the caller receives the
                                // -99 error path.
                                if (bytes == null) {
                                    onFailure(new Throwable("http return content is null"), bytes);
                                    return;
                                }
                                String content = null;
                                final INetRequest req = (INetRequest) getRequestWrapper().getData();
                                // Bytes are decoded to text only when debug output is on or a Gson
                                // response type is set. The Gson branch below also requires a
                                // non-null getRespType, so the text is always decoded whenever
                                // that branch runs.
                                if (DebugManager.isDebugInfoShow() || (req != null && req.getRespType() != null)) {
                                    try {
                                        content = new String(bytes, "UTF-8");
                                        content = content.replace("\\r", "");// 去掉所有“\r”
                                        Log.d(TAG,"url: " + url + ", content: " + content);
                                        Logger.t(TAG).json(content);
                                        Methods.logOnFile("Request.onSuccess(), url:" + url + ", content: " + content);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                //如果指定respClz， 则由gson进行解析
                                if (req != null && req.getResponse() != null) {
                                    // The body goes through Gson only when the request names a
                                    // type and its response is a GsonParseResponseWrapper. Any
                                    // other request gets a JsonValue, either from an
                                    // ICustomJsonParser supplied as extra data or from
                                    // deserialize.
                                    if (req.getRespType() != null && (req.getResponse() instanceof GsonParseResponseWrapper)) {
                                        final GsonParseResponseWrapper response = (GsonParseResponseWrapper) req.getResponse();
                                        Gson gson = new Gson();
                                        BaseResponseModel responseModel = null;

                                        try {
                                            responseModel = (BaseResponseModel) gson.fromJson(content, req.getRespType());
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        } catch (IllegalArgumentException e) {
                                            e.printStackTrace();
                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                        } catch (JsonParseException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // A thrown parse exception or a null result (Gson returns
                                        // null for empty input) becomes a BaseResponseModel with
                                        // code -99 and the network-exception message, so the
                                        // wrapper always receives a model.
                                        if (responseModel == null) {
                                            responseModel = new BaseResponseModel();
                                            responseModel.setErrCode(-99);
                                            responseModel.setErrMsg(RenrenApplication.getContext().getResources().getString(R.string.network_exception));
                                        }

                                        response.response(req, responseModel);
                                    } else {
                                        final Object extra = req.getExtraData();
                                        final JsonValue rt;
                                        if (extra != null && extra instanceof ICustomJsonParser) {
                                            rt = ((ICustomJsonParser) extra).parse(bytes);
                                        } else {
                                            rt = HttpProviderWrapper.deserialize(bytes, req);
                                        }
                                        req.getResponse().response(req, rt);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, byte[] content) {
                            Log.e(TAG,"Request.onFailure()+4, url:"+url+", error:"+error);
                            Methods.logOnFile("Request.onFailure(), url:" + url + ", error:" + error);
                            super.onFailure(error, content);
                            try {
                                final INetRequest req = (INetRequest) getRequestWrapper().getData();

                                if (req != null && req.getResponse() != null) {
                                    //failure 处理gson解析
                                    if (req.getRespType() != null && (req.getResponse() instanceof GsonParseResponseWrapper)) {
                                        final GsonParseResponseWrapper response = (GsonParseResponseWrapper) req.getResponse();
                                        BaseResponseModel responseModel = new BaseResponseModel();
                                        responseModel.setErrCode(-99);
                                        responseModel.setErrMsg(RenrenApplication.getContext().getResources().getString(R.string.network_exception));
                                        response.response(req, responseModel);
                                    } else {
                                        final JsonObject rt = new JsonObject();
                                        final long code = -99L;
                                        rt.put("error_code", code);
                                        rt.put("error_msg", HttpProviderWrapper.getErrorMsg(RenrenApplication.getContext().getResources().getString(R.string.network_exception), error));
                                        req.getResponse().response(req, rt);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).addHeader("Accept", "*/*")
                            .addHeader("Connection", "keep-alive")
                            .setHttpEntity(entity)
                            .setGzipEnable(req.useGzip())
                            .setPriority(getHttpPriority(type, bg_fg_priority))
                            .setData(req);
                    // The wrapper is stored on the request and the Content-Type header is chosen
                    // before execute, so both are in place when the call starts.
                    req.setRealHttpRequest(httpReq);
                    // Types 2 and 8 are sent as multipart/form-data with a fixed boundary; all
                    // other POSTs are form-urlencoded.
                    if (type == 2 || type == 8) {
                        httpReq.addHeader("Content-Type", "multipart/form-data; charset=UTF-8; boundary=FlPm4LpSXsE");
                    } else {
                        httpReq.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    }
                    httpReq.execute(blocked);
                    break;
            }
        } catch (Exception e) {
            Methods.logOnFile("addRequest   http call failed    "+e.getMessage());
            e.printStackTrace();
            // Any exception while building or starting the call is reported as error_code -99 with
            // its own message, but only when a response object exists.
            if (response != null) {
                JsonObject rt = new JsonObject();
                rt.put("error_code", Long.valueOf(-99));
                rt.put("error_msg", RenrenApplication.getContext().getResources().getString(R.string.HttpProviderWrapper_java_1));
                response.response(req, rt);
            }
        }
    }

    @Override
    public void cancel() {
        // cancel and stop both call HttpManager.stopAll and differ only in the boolean they pass.
        HttpManager.stopAll(false);
    }

    @Override
    public void stop() {
        HttpManager.stopAll(true);
    }

    private static String getErrorMsg(String origin, Throwable e) {
        // The detail is appended only in debug mode and only when the exception has a non-empty
        // message, e.g. "X" with message "timeout" gives "X, detail: timeout".
        if (e != null && DebugManager.isDebugInfoShow()) {
            String errorMsg = e.getMessage();
            if (!TextUtils.isEmpty(errorMsg))
                origin = origin + ", detail: " + errorMsg;
        }
        return origin;
    }

    private static com.meltavex.newnet.HttpRequestWrapper.HttpPriority getHttpPriority(int type, int bg_fg_priority) {

        // A bg_fg_priority of 1 overrides the type, so every such request is Foreground. With any
        // other value the type decides: e.g. type 2 maps to Background, type 9 to Foreground, and
        // unlisted types to Normal.
        if (bg_fg_priority == 1) {
            return com.meltavex.newnet.HttpRequestWrapper.HttpPriority.Foreground;
        }

        com.meltavex.newnet.HttpRequestWrapper.HttpPriority priority = com.meltavex.newnet.HttpRequestWrapper.HttpPriority.Normal;

        switch (type) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 6:
            case 10:
                priority = com.meltavex.newnet.HttpRequestWrapper.HttpPriority.Normal;
                break;
            case 2:
            case 5:
            case 8:
                priority = com.meltavex.newnet.HttpRequestWrapper.HttpPriority.Background;
                break;
            case 7:
                priority = com.meltavex.newnet.HttpRequestWrapper.HttpPriority.Foreground;
                break;
            case 9:
                priority = com.meltavex.newnet.HttpRequestWrapper.HttpPriority.Foreground;
                break;
            default:
                priority = com.meltavex.newnet.HttpRequestWrapper.HttpPriority.Normal;
                break;
        }
        return priority;
    }

    private static JsonValue deserialize(byte[] content, INetRequest req) {
        // A null body yields null, which the caller passes on to the response.
        if (content == null)
            return null;
        String string;
        try {
            string = new String(content, "UTF-8");
            // Types 6 and 7 skip JSON parsing and return the raw text under "message".
            if (6 == req.getType()
                    || 7 == req.getType()) {
                final JsonObject rt = new JsonObject();
                rt.put("message", string);
                return rt;
            }else if(10 == req.getType()){
                JsonValue json = JsonParser.parse(string);
                try{
                    JSONObject jsonObject = new JSONObject(string);
                    if (json!=null && json instanceof JsonObject) {
                        JsonObject jsonObject1 = (JsonObject) json;
                        if(jsonObject1.containsKey("content")){
                            jsonObject1.put("content", jsonObject.getString("content"));
                        }
                        if(jsonObject1.containsKey("group_description")){
                            jsonObject1.put("group_description", jsonObject.getString("group_description"));
                        }
                        if(jsonObject1.containsKey("summary")){
                            jsonObject1.put("summary", jsonObject.getString("summary"));
                        }
                    }
                    return json;
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }else {
                return JsonParser.parse(string);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when UTF-8 decoding fails or the type 10 org.json parse throws.
        return null;
    }

    /**
     * A ByteArrayEntity that, when given an upload listener, writes its bytes in fixed-size chunks
     * and reports the running total after each one, stopping early if the writing thread is
     * interrupted.
     */
    private class ProgressByteArrayEntity extends ByteArrayEntity {

        /**
         * Chunk size in bytes between upload progress reports.
         */
        private static final int progress = 1024;

        private INetUploadProgressResponse uploadResponse;

        public ProgressByteArrayEntity(byte[] bytes) {
            super(bytes);
        }

        public void setUploadProgressResponse(
                INetUploadProgressResponse response) {
            uploadResponse = response;
        }

        @Override
        public void writeTo(final OutputStream outstream) throws IOException {
            if (outstream == null) {
                throw new IllegalArgumentException(
                        "Output stream may not be null");
            }

            // Thread.interrupted clears the interrupt flag as it tests it, so an interrupted
            // thread returns here without writing anything, and the flag is no longer set for the
            // caller.
            if (Thread.interrupted())
                return;

            if (uploadResponse != null) {
                uploadResponse.onStartUpload(content.length);
                int bytes = 0;
                boolean interrupted = false;
                // The loop runs only while more than one full chunk remains, so the last 1 to 1024
                // bytes are left for the final write. Example: 2500 bytes writes chunks at offsets
                // 0 and 1024, reports 1024 then 2048, and the final write sends 452. With 2048
                // bytes the loop runs once and the final write sends 1024. An empty array skips
                // the loop and writes nothing before onUploadFinish.
                while (content.length > (bytes + HttpProviderWrapper.ProgressByteArrayEntity.progress)) {
                    outstream.write(
                            content,
                            bytes,
                            HttpProviderWrapper.ProgressByteArrayEntity.progress);
                    outstream.flush();
                    bytes = bytes
                            + HttpProviderWrapper.ProgressByteArrayEntity.progress;

                    uploadResponse.onUploadProgress(bytes);
                    // On interrupt the loop stops; the remaining bytes are not written and
                    // onUploadFinish is not called.
                    if (Thread.interrupted()) {
                        interrupted = true;
                        break;
                    }
                }

                // 中断时不再写入剩余部分
                if (!interrupted) {
                    outstream.write(content, bytes, content.length - bytes);
                    uploadResponse.onUploadFinish();
                }
            } else {
                outstream.write(this.content);
            }

            // The stream is flushed only when the thread is not interrupted, and this test also
            // clears the interrupt flag.
            if (!Thread.interrupted())
                outstream.flush();
        }
    }
}
