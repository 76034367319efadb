/*
 * Wraps OkHttp for the app's network traffic: ordinary GET/POST calls, multipart image uploads,
 * progress-reporting file downloads and Base64-authenticated log uploads via PUT. request and both
 * uploadImage methods build a Request from a RequestPacket and pass it to sendRequest. sendRequest
 * runs the call on a shared 15-second client, logs slow or failed calls through NetLogUtils, and
 * hands results to the listener via the main-thread handler. On transport failure it may switch
 * the stored BASE_URL between the primary and spare address. Downloads use a separate client whose
 * interceptor wraps each response body for progress reporting.
 */
package com.obvadex.base.net;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.util.Base64;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;
import com.obvadex.base.config.ObvadexBaseConstant;
import com.obvadex.base.db.beans.NetLogBean;
import com.obvadex.base.db.utils.NetLogUtils;
import com.obvadex.base.utils.FileUtils;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.donewssdk.agent.ObvadexAgent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Singleton holder with two lazily built OkHttp clients: one for API calls and uploads, one for
 * downloads.
 */
public class OkHttpUtils {

    // 日志上传类型
    public static final int TYPE_HTTP = -100;
    /**
     * The three negative type codes only choose the folder segment in uploadCommonLogFile's target
     * URL.
     */
    public static final int TYPE_CRASH = -200;
    public static final int TYPE_TRACK = -300;

    /**
     * Static, so every caller shares one client; cancelCallByTag looks only at this client's
     * queued and running calls.
     */
    private static OkHttpClient mOkHttpClient;
    /**
     * Media type for JSON POST bodies; request also sets a separate Content-Type header when
     * posting JSON.
     */
    private final MediaType mJSON = MediaType.parse("application/json; charset=utf-8");

    private OkHttpUtils() {
    }


    private static OkHttpUtils sInstance;

    /**
     * Double-checked lazy creation, so the first caller creates the one instance and later calls
     * return the same object.
     */
    public static OkHttpUtils instance() {
        if (sInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpUtils();
                }
            }
        }
        return sInstance;
    }

    private String appendUrl(RequestPacket requestPacket) {
        return requestPacket.url + "?" + appendArguments(requestPacket);
    }

    /**
     * Builds the GET query string in the map's iteration order, skipping null values and
     * URL-encoding values but not keys. For example, {a=1, b=null, c="x y"} gives "a=1&c=x%20y".
     * If every value is null, the result is empty and appendUrl leaves a trailing "?".
     */
    private String appendArguments(RequestPacket requestPacket) {
        String argumentsStr = "";
        Iterator keyIterator = requestPacket.arguments.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = (String) keyIterator.next();
            // Unlike the form-POST branch, which sends null as an empty string, a null GET
            // argument is dropped entirely.
            if (requestPacket.getArgument(key) == null) {
                continue;
            }
            // An empty accumulator means no pair has been written yet, so the first pair gets no
            // leading "&".
            if ("".equals(argumentsStr)) {
                argumentsStr = key + "=" + Uri.encode(String.valueOf(requestPacket.getArgument(key)));
            } else {
                argumentsStr = argumentsStr + "&" + key + "=" + Uri.encode(String.valueOf(requestPacket.getArgument(key)));
            }
        }
        return argumentsStr;
    }


    /**
     * 公共网络请求方法
     *
     * @param tag
     * @param requestPacket
     * @param responseListener
     */
    public void request(final String tag, final RequestPacket requestPacket, final ResponseListener responseListener) {
        // With no connectivity the listener gets code 601 synchronously on the caller's thread,
        // not through the main handler, and no call is made.
        if (!NetWorkUtils
                .instance()
                .isHaveConnected(ObvaDexBaseModuleHelper.instance().getContext())) {
            if (responseListener != null) {
                responseListener.onFailure(601, "连接失败，请检查网络设置", "");
            }
            return;
        }
        Request.Builder builder = new Request.Builder();
        // The header is added before the packet's own headers, so a packet header with the same
        // name replaces it (builder.header overwrites).
        if (requestPacket.isPostGson()) {
            builder.header("Content-Type", "application/json");
        }
        if (!requestPacket.headers.isEmpty()) {
            Iterator headerIterator = requestPacket.headers.keySet().iterator();

            while (headerIterator.hasNext()) {
                String key = (String) headerIterator.next();
                if (requestPacket.getHeader(key) != null) {
                    builder.header(key, requestPacket.headers.get(key));
                }
            }
        }

        Request request;

        // The OkHttp tag is url + tag, not tag alone, so cancelCallByTag must be given this
        // combined string to cancel calls started here.
        final String baseURLTag = requestPacket.url + tag;
        if (requestPacket.isPost()) {
            if (requestPacket.isPostGson()) {
                RequestBody body = RequestBody.create(mJSON,
                        new Gson().toJson(requestPacket.arguments));

                request = builder
                        .url(requestPacket.url)
                        .post(body).tag(baseURLTag)
                        .build();
            } else {
                // Form POST: every argument is sent and null values become "", so all keys reach
                // the server.
                FormBody.Builder builders = new FormBody.Builder();

                for (Iterator keyIterator = requestPacket.arguments.keySet().iterator(); keyIterator.hasNext(); ) {
                    String key = (String) keyIterator.next();
                    builders.add(key, requestPacket.arguments.get(key) == null ? "" : requestPacket.arguments.get(key).toString());
                }
                request = builder.url(requestPacket.url)
                        .post(builders.build()).tag(baseURLTag).build();
            }

        } else {
            // For GET, arguments go into the query string and the request has no body.
            request = builder.url(this.appendUrl(requestPacket)).tag(baseURLTag).build();
        }
        L.i("请求", "标签\n" + baseURLTag + "\n请求路径\n" + request.url() + "\n参数\n" + new Gson().toJson(requestPacket.arguments) + "\n头参数\n" + request.headers().toString());
        // All three request paths (request and both uploadImage overloads) converge here, so
        // logging, timing and failover apply to uploads as well.
        this.sendRequest(baseURLTag, requestPacket, request, responseListener);
    }

    private void sendRequest(final String baseURLTag, final RequestPacket requestPacket, Request request, final ResponseListener responseListener) {

        // Captured before enqueue, so the measured time includes queueing in the dispatcher as
        // well as network time.
        final long requestTime = System.currentTimeMillis();
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                NetLogBean saveBean = new NetLogBean();
                saveBean.addTime = System.currentTimeMillis();
                saveBean.netStatus = NetWorkUtils.instance().getNetworkState(ObvaDexBaseModuleHelper.instance().getContext()) + "";
                saveBean.requestTime = requestTime;
                saveBean.responseTime = System.currentTimeMillis();
                saveBean.netUrl = requestPacket.url;
                saveBean.reason = "请求错误";
                saveBean.errMsg = e.getMessage();
                NetLogUtils.instance().saveNetLog(saveBean);
                // With no listener, the failure is only logged; the analytics event and address
                // failover below are skipped.
                if (responseListener == null) {
                    return;
                }
                // 600 marks a transport-level failure; sendFaliure may replace the empty message
                // for timeout or connect exceptions.
                sendFaliure(600, "", "", responseListener, e);
                // 统计
                try {
                    ObvadexAgent.onEvent(ObvaDexBaseModuleHelper.instance().getContext(), "Net_Error", null);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // 检测连接，主地址不可用时切换备用地址
                if (NetWorkUtils
                        .instance()
                        .isHaveConnected(ObvaDexBaseModuleHelper.instance().getContext())
                ) {
                    // Runs on a new thread because the ping blocks. If the primary address does
                    // not answer, BASE_URL is toggled. If it currently holds the spare address it
                    // goes back to the primary; otherwise, including when unset, it becomes the
                    // spare.
                    new Thread(() -> {
                    if (!ipIsCanUsed()) {
                        if (SPUtil.getString(ObvadexBaseConstant.BASE_URL, "")
                                .equals(ObvaDexBaseModuleHelper.instance().getSpareipConfig())) {
                            SPUtil.putString(ObvadexBaseConstant.BASE_URL,
                                    ObvaDexBaseModuleHelper.instance().getIpConfig());
                        } else {

                            SPUtil.putString(ObvadexBaseConstant.BASE_URL,
                                    ObvaDexBaseModuleHelper.instance().getSpareipConfig());
                        }
                    }
                    }).start();
                }
            }

            public void onResponse(Call call, Response response) throws IOException {
                // 计算请求时间
                long responseTime = System.currentTimeMillis();
                // Compared against the configured threshold in milliseconds. The call still
                // proceeds normally; this only logs it and reports an event.
                if (responseTime - requestTime > ObvaDexBaseModuleHelper.instance().getNetTimeoutConfig()) {
                    NetLogBean saveBean = new NetLogBean();
                    saveBean.addTime = System.currentTimeMillis();
                    saveBean.netStatus = NetWorkUtils.instance().getNetworkState(ObvaDexBaseModuleHelper.instance().getContext()) + "";
                    saveBean.requestTime = requestTime;
                    saveBean.responseTime = responseTime;
                    saveBean.netUrl = requestPacket.url;
                    saveBean.reason = "请求超时";
                    NetLogUtils.instance().saveNetLog(saveBean);
                    // Event name carries whole seconds by integer division, e.g. 3500 ms elapsed
                    // gives "TimeOut_3".
                    ObvadexAgent.onEvent(ObvaDexBaseModuleHelper.instance().getContext(), "TimeOut_" + ((responseTime - requestTime) / 1000), null);
                }

                // The body can be read only once, so this string is reused for logging, parsing
                // and the listener.
                String reponseBody = response.body() == null ? "" : response.body().string();
                L.i("响应结果" + baseURLTag, reponseBody);
                if (responseListener == null) {
                    return;
                }

                // Precondition: the listener's class must directly extend a parameterized type
                // whose first type argument is a Class, as an anonymous subclass such as new
                // Listener<Foo>(){} does. Otherwise the cast throws inside this callback and the
                // listener gets no response.
                Type tType = responseListener.getClass().getGenericSuperclass();
                Type[] tTypes = ((ParameterizedType) tType).getActualTypeArguments();
                Class aClazz = (Class) tTypes[0];
                int code = response.code();
                if (code == ObvadexBaseConstant.SUCESS_OK) {
                    // Packets that need the inner key treat HTTP 200 as success only when the JSON
                    // field rspcode equals 1000.
                    if (requestPacket.isNeedInsideSuccessKey()) {
                        int rspcode = -1;
                        try {
                            JsonObject obj = new JsonParser().parse(reponseBody).getAsJsonObject();
                            rspcode = obj.get("rspcode").getAsInt();
                            String errormsg = obj.get("errormsg").getAsString();
                            // errormsg is read before this check, so a body with rspcode 1000 but
                            // no errormsg still throws and is reported as a failure with code 200.
                            if (rspcode == 1000) {
                                sendSuccess(reponseBody, aClazz, responseListener);
                            } else {
                                sendFaliure(rspcode, errormsg, reponseBody, responseListener, null);
                            }
                        } catch (Exception e) {
                            // Non-JSON bodies or missing fields report the HTTP status with an
                            // empty message and the raw body as data.
                            sendFaliure(response.code(), "", reponseBody, responseListener, null);
                        }
                    } else {
                        sendSuccess(reponseBody, aClazz, responseListener);
                    }
                } else {
                    sendFaliure(code, reponseBody, reponseBody, responseListener, null);
                }
                // 记录服务器时间
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                // Stores the server's HTTP Date header as epoch milliseconds under SYSTEM_TIME.
                // This runs for any status code; if the header is missing or malformed, parse
                // throws and nothing is stored.
                String dateStr = response.header("Date");
                try {
                    Date date = sdf.parse(dateStr);
                    SPUtil.putlong("SYSTEM_TIME", date.getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs one ping to the primary address and counts it usable only when ping exits with status
     * 0. Any exception, such as an interrupted wait, counts as unusable.
     */
    private boolean ipIsCanUsed() {
        try {

            Runtime runtime = Runtime.getRuntime();
            // The -w 100 deadline limits how long waitFor can block the failover thread.
            Process ipProcess = runtime.exec("ping -c 1 -w 100 " + ObvaDexBaseModuleHelper.instance().getIpConfig());
            int ipProcessWaitFor = ipProcess.waitFor();
            if (ipProcessWaitFor == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Parses and delivers on the main thread, so listener code may touch the UI.
     */
    private <T> void sendSuccess(final String result, final Class<T> clazz, final ResponseListener listener) {
        ObvaDexBaseModuleHelper.instance().getMainHandler().post(() -> {
            try {
                // A Gson parse failure still calls onSuccess, with the raw string and a null
                // object, so onSuccess must handle a null parsed value.
                listener.onSuccess(result, new Gson().fromJson(result, clazz));
            } catch (Exception e) {
                listener.onSuccess(result, null);
                e.printStackTrace();
            }
        });
    }

    /**
     * Posts the failure to the main thread; only sendRequest's onFailure passes an exception, and
     * the other callers pass null and get msg and data unchanged.
     */
    private void sendFaliure(final int code, final String msg, final String data, final ResponseListener listener, IOException exception) {
        ObvaDexBaseModuleHelper.instance().getMainHandler().post(() -> {
            // Timeout and connect errors both get the same maintenance message with empty data,
            // discarding the caller's msg.
            if (exception instanceof SocketTimeoutException) {
                listener.onFailure(code, "服务器正在维护，很快就回来！", "");
            } else if (exception instanceof ConnectException) {
                listener.onFailure(code, "服务器正在维护，很快就回来！", "");
            } else {
                listener.onFailure(code, msg, data);
            }

        });
    }


    /**
     * 根据TAG取消请求
     */
    public void cancelCallByTag(String... tags) {
        // Does nothing before the first API call has created the shared client.
        if (null == mOkHttpClient || tags == null || tags.length == 0) {
            return;
        }
        // Queued calls are cancelled first, then running ones, and both lists are scanned once per
        // tag with exact string matching.
        for (String tag : tags) {
            for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
        for (String tag : tags) {
            for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    private OkHttpClient mDownloadOkHttpClient;

    /**
     * 带进度下载文件
     *
     * @param filepath
     * @param requestPacket
     * @param filename
     */
    public void donwloadFile(final String filepath, RequestPacket requestPacket, final String filename, final DonwloadResponseListener donwloadResponseListener) {
        // Reuses the download client once it exists; the listener argument is not stored by
        // getInstance, because each request carries its own listener as its tag.
        mDownloadOkHttpClient = getInstance(donwloadResponseListener);
        // The interceptor reads this tag to route progress, so the tag must be the
        // DonwloadResponseListener.
        final Request request = new Request.Builder().url(requestPacket.url).tag(donwloadResponseListener).build();
        L.d("下载文件的路径", requestPacket.url);
        Call call = mDownloadOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ObvaDexBaseModuleHelper.instance().getMainHandler().post(donwloadResponseListener::onfailure);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    ObvaDexBaseModuleHelper.instance().getMainHandler().post(donwloadResponseListener::onfailure);
                    return;
                }
                byte[] buffer = new byte[2048];
                InputStream is = response.body().byteStream();
                // Path and name are joined with no separator, so filepath must already end with
                // one.
                File file = new File(filepath + filename);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    // Unlike the failure paths, success is delivered on OkHttp's background
                    // thread, not through the main handler.
                    donwloadResponseListener.onSuccess(file);
                    fos.flush();
                } catch (IOException e) {
                    ObvaDexBaseModuleHelper.instance().getMainHandler().post(donwloadResponseListener::onfailure);
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                    is.close();
                }
            }
        });

    }


    /**
     * Builds the download client once with 40 s connect and 60 s read and write timeouts. Its
     * interceptor wraps each response body in ProgressResponseBody so bytes read are reported to
     * the request's listener tag.
     */
    @SuppressLint("CheckResult")
    private OkHttpClient getInstance(final DonwloadResponseListener donwloadResponseListener) {
        if (mDownloadOkHttpClient == null) {
            synchronized (OkHttpClient.class) {
                if (mDownloadOkHttpClient == null) {
                    //提前实例化，设置time out
                    mDownloadOkHttpClient = new OkHttpClient.Builder().connectTimeout(
                            40L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS
                    ).writeTimeout(60L, TimeUnit.SECONDS).addInterceptor(chain -> {
                        Response response = null;
                        try {
                            response = chain.proceed(chain.request());
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw e;
                        }
                        // Casts the request tag, so any request sent on this client without a
                        // DonwloadResponseListener tag fails here with a ClassCastException.
                        return response.newBuilder().body(new ProgressResponseBody(response.body(), (DonwloadResponseListener) chain.request().tag())).build();
                    }).build();
                }
            }
        }

        return mDownloadOkHttpClient;
    }


    /**
     * PUTs content as a text file. The base URL comes from a system property, then
     * SharedPreferences, then a default, and the rest is
     * /appName/Android/user_<id>/<folder>/<millis>.txt. For example, TYPE_CRASH and userId 42 give
     * .../Android/user_42/crash/<millis>.txt.
     */
    public void uploadCommonLogFile(int type, String userId, String content, ResponseListener responseListener) {
        L.d("上传日志", "内容" + content);
        StringBuilder url = new StringBuilder();
        // The system property wins over the stored preference, and the stored value wins over the
        // default.
        url.append(System.getProperty("obvadex.log.url",
                SPUtil.getString(ObvadexBaseConstant.LOG_UPLOAD_URL, "http://minio-db.example/put")));
        url.append("/").append(FileUtils.instance().getAppName()).append("/Android/")
                .append("user_").append(userId).append("/");
        // An unknown type adds no folder segment, so the file lands directly under user_<id>/.
        if (type == TYPE_CRASH) {
            url.append("crash/");
        } else if (type == TYPE_HTTP) {
            url.append("http/");
        } else if (type == TYPE_TRACK) {
            url.append("track/");
        }
        url.append(System.currentTimeMillis()).append(".txt");
        // User name and password for Basic authentication are decoded from two Base64 constants
        // into platform-default-charset strings.
        byte[] user_bytes = Base64.decode("cm9vdA==", Base64.DEFAULT);
        byte[] pass_bytes = Base64.decode("ZG9uZXdzMTIz", Base64.DEFAULT);
        String user = new String(user_bytes);
        String pass = new String(pass_bytes);
        // 认证器实现
        Authenticator authenticator = (route, response) -> {
            String credential = Credentials.basic(user, pass, Charset.forName("UTF-8"));
            return response.request().newBuilder()
                    .addHeader("Authorization", credential)
                    .build();
        };
        // A fresh client is built per upload. OkHttp calls the authenticator only after a 401
        // challenge, then retries once the Authorization header is added.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .authenticator(authenticator)
                .build();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), content);
        Request request = new Request.Builder()
                .url(url.toString())
                .put(requestBody)
                .build();
        client.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Callbacks here run on OkHttp's thread, not the main handler, and both
                        // failure paths use code 1000.
                        responseListener.onFailure(1000, "", "");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.code() == ObvadexBaseConstant.SUCESS_OK) {
                            responseListener.onSuccess(response.body().string(), null);
                        } else {
                            responseListener.onFailure(1000, "", response.body().string());
                        }
                    }
                });
    }


    //上传单张图片
    public void uploadImage(final String baseURLTag, String filePath, final String fileType, RequestPacket requestPacket, final ResponseListener responseListener) {
        // Same 601 early exit as request, delivered synchronously on the caller's thread.
        if (!NetWorkUtils
                .instance()
                .isHaveConnected(ObvaDexBaseModuleHelper.instance().getContext())) {
            if (responseListener != null) {
                responseListener.onFailure(601, "连接失败，请检查网络设置", "");
            }
            return;
        }
        // The file part goes first under the key fileType, always labelled image/jpeg whatever the
        // file is; plain arguments follow as text parts with null sent as "".
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // MediaType.parse() 里面是上传的文件类型。
        File file = new File(filePath);
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // 参数分别为， 请求key ，文件名称 ， RequestBody
        builder.addFormDataPart(fileType, new File(filePath).getName(), body);
        if (!requestPacket.arguments.isEmpty()) {
            Iterator keyIterator = requestPacket.arguments.keySet().iterator();

            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                builder.addFormDataPart(key,
                        requestPacket.arguments.get(key) == null ? ""
                                : requestPacket.arguments.get(key).toString());
            }
        }

        Request.Builder requestBuilder = new Request.Builder();
        if (!requestPacket.headers.isEmpty()) {
            Iterator it = requestPacket.headers.keySet().iterator();

            while (it.hasNext()) {
                String key = (String) it.next();
                if (requestPacket.getHeader(key) != null) {
                    requestBuilder.header(key, requestPacket.headers.get(key));
                }
            }
        }

        // The tag is used as given, not prefixed with the URL, so cancelCallByTag takes baseURLTag
        // directly for uploads.
        sendRequest(baseURLTag, requestPacket
                , requestBuilder.url(requestPacket.url).post(builder.build())
                        //添加head
                        .addHeader("Accept", "*/*").tag(baseURLTag).build()
                , responseListener);
    }

    //上传多张图片
    public void uploadImage(final String baseURLTag, RequestPacket requestPacket, final ResponseListener responseListener) {
        if (!NetWorkUtils
                .instance()
                .isHaveConnected(ObvaDexBaseModuleHelper.instance().getContext())) {
            if (responseListener != null) {
                responseListener.onFailure(601, "连接失败，请检查网络设置", "");
            }
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // dataArguments maps form key to file path, and each entry becomes one image/jpeg part
        // named after the file.
        if (!requestPacket.dataArguments.isEmpty()) {
            for (String key : requestPacket.dataArguments.keySet()) {
                String filePath = requestPacket.dataArguments.get(key) == null ? "" : requestPacket.dataArguments.get(key).toString();
                // MediaType.parse() 里面是上传的文件类型。
                File file = new File(filePath);
                RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
                // 参数分别为， 请求key ，文件名称 ， RequestBody
                builder.addFormDataPart(key, new File(filePath).getName(), body);

            }
        }
        if (!requestPacket.arguments.isEmpty()) {
            Iterator keyIterator = requestPacket.arguments.keySet().iterator();

            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                builder.addFormDataPart(key,
                        requestPacket.arguments.get(key) == null ? ""
                                : requestPacket.arguments.get(key).toString());
            }
        }

        Request.Builder requestBuilder = new Request.Builder();
        if (!requestPacket.headers.isEmpty()) {
            Iterator it = requestPacket.headers.keySet().iterator();

            while (it.hasNext()) {
                String key = (String) it.next();
                if (requestPacket.getHeader(key) != null) {
                    requestBuilder.header(key, requestPacket.headers.get(key));
                }
            }
        }

        sendRequest(baseURLTag, requestPacket
                , requestBuilder.url(requestPacket.url).post(builder.build())
                        //添加head
                        .addHeader("Accept", "*/*").tag(baseURLTag).build()
                , responseListener);
    }


/**
 *采用单例形式
 */
    private OkHttpClient getOkHttpClient() {
        // Built once with 15-second connect, read and write timeouts and shared by every request
        // and upload sent through sendRequest.
        if (mOkHttpClient == null) {
            synchronized (OkHttpUtils.class) {
                if (mOkHttpClient == null) {
                    //提前实例化，设置time out
                    mOkHttpClient = new OkHttpClient.Builder().connectTimeout(
                            15L, TimeUnit.SECONDS).readTimeout(15L, TimeUnit.SECONDS
                    ).writeTimeout(15L, TimeUnit.SECONDS).build();
                }
            }
        }
        return mOkHttpClient;
    }
}
