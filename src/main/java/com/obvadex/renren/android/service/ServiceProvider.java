/*
 * Builds, signs and sends the app's calls to the signed method API, and hands publishing work to
 * the upload queue. Nearly every public method names a method and a key/value list, and a few
 * private helpers (call, callPage, callWithoutSession, upload, prepare) pass it to build, which
 * either posts the request at once or returns it unsent for batchRun or for the queue. Shared
 * static state drives all of them: m_sessionKey and m_secretKey are replaced by a successful
 * sign-in answer, and the ConstantUrls addresses read on every build can be switched at runtime.
 * Downloads skip the method API through fetch, some calls answer a base-module ResponseListener
 * through callForListener, and some return a cancellable CommunicationProgress.
 */
package com.obvadex.renren.android.service;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.obvadex.base.net.OkHttpUtils;
import com.obvadex.base.net.RequestPacket;
import com.obvadex.base.net.ResponseListener;
import com.obvadex.renren.android.base.AppConfig;
import com.obvadex.renren.android.campuslibrary.utils.CampusLibraryNetUtils;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.inform.InformFragment;
import com.obvadex.renren.android.lbsgroup.model.VoteItemInfo;
import com.obvadex.renren.android.loginfree.LoginStatusListener;
import com.obvadex.renren.android.news.NewsBirthdayHelper;
import com.obvadex.renren.android.queue.BaseRequest;
import com.obvadex.renren.android.queue.BaseRequestModel;
import com.obvadex.renren.android.queue.BlogRequest;
import com.obvadex.renren.android.queue.BlogRequestModel;
import com.obvadex.renren.android.queue.GroupRequest;
import com.obvadex.renren.android.queue.QueueCommend;
import com.obvadex.renren.android.queue.QueueManager;
import com.obvadex.renren.android.queue.ShareLinkRequestModel;
import com.obvadex.renren.android.queue.ShareRequestModel;
import com.obvadex.renren.android.queue.StatusForwardRequestModel;
import com.obvadex.renren.android.queue.StatusSetRequestModel;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetUploadProgressResponse;
import com.obvadex.renren.net.core.RequestManager;
import com.obvadex.renren.net.http.HttpProviderWrapper;
import com.obvadex.renren.net.http.HttpRequestWrapper;
import com.obvadex.renren.utils.AppConfigUtils;
import com.obvadex.renren.utils.ConstantUrls;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonUtils;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The legacy signed method API (ConstantUrls.m_test_apiUrl, "http://api.m.&lt;SP base_url&gt;/api").
 * <p>
 * A call is a method name such as "profile.getInfo" with its parameters on top of the common
 * bundle of {@link RequestManager#m_buildRequestBundle(boolean)} (v, api_key, call_id,
 * session_key, client info). Sent on its own it is posted to the API address plus the method
 * with "/" for "." ("/profile/getInfo"); built for a batch ({@code batch} true) it is returned
 * unsent with "method" in its body, and {@link #batchRun} posts the collected calls as the items
 * of one "batch.run". The request signs its body with {@link #m_secretKey} ("sig") when it is
 * serialized.
 */
public class ServiceProvider {

    /**
     * Copied from RequestManager once, when this class is initialised.
     */
    public static String m_apiKey = RequestManager.m_apiKey;

    /**
     * Replaced by a successful sign-in answer in loginResponse and written into the contact JSON
     * of the address-book calls; empty until then.
     */
    public static String m_sessionKey = "";

    /**
     * The signing secret of calls that carry a session; build gives calls without session_key the
     * empty secret instead. loginResponse keeps the old value when an answer has no secret_key,
     * and resetSecretKey empties it.
     */
    public static String m_secretKey = "";

    /** How many calls batchRun takes at most in one request. */
    private static final int MAX_BATCH_REQUEST_COUNT = 5;

    /** Send now, posted to the method's path. */
    private static final int MODE_SEND = 0;

    /** Returned unsent for batchRun, "method" in the body. */
    private static final int MODE_BATCH = 1;

    /** Returned unsent with the method's path, for a queue that sends it later. */
    private static final int MODE_PREPARE = 2;

    /**
     * Request types handed to setType; build uses TYPE_POST for plain calls and TYPE_MULTIPART for
     * calls with byte data, fetch uses TYPE_IMAGE or TYPE_VOICE.
     */
    private static final int TYPE_POST = 0;

    private static final int TYPE_IMAGE = 1;

    private static final int TYPE_MULTIPART = 2;

    private static final int TYPE_VOICE = 9;

    /**
     * Read by loginResponse when an answer arrives, so a listener set after a sign-in was sent
     * still hears that sign-in.
     */
    private static LoginStatusListener sLoginStatusListener;

    /**
     * The one place a call is built: fills request for method with bundle, and sends it or
     * returns it unsent as mode says. path is the method's address under the API (null: the
     * method with "/" for ".").
     */
    private static <T extends HttpRequestWrapper> T build(T request, String method, String path, JsonObject bundle,
                                                          INetResponse response, int mode, int type) {
        // The API base is read on each build, so a change through setM_test_apiUrl applies to
        // every call built after it.
        String url = ConstantUrls.m_test_apiUrl;
        // A batch item keeps the bare base URL, which is never requested on its own; batch.run
        // finds the method in the item's body instead.
        if (mode == MODE_BATCH) {
            bundle.put("method", method);
        } else {
            // Only requests posted on their own get the compression flag; batch items go without
            // it.
            bundle.put("gz", "compression");
            // Example: method "photos.getAlbums" with a null path gives base +
            // "/photos/getAlbums"; a given path is appended exactly as passed.
            url = url + (path != null ? path : "/" + method.replace('.', '/'));
        }
        request.setUrl(url);
        request.setData(bundle);
        request.setResponse(response);
        request.setType(type);
        // A call without the session (a sign-in) is signed without its secret: the server has no session to find it by.
        request.setSecretKey(bundle.containsKey("session_key") ? m_secretKey : "");
        // MODE_PREPARE and MODE_BATCH both return here unsent; only MODE_SEND hands the request to
        // the HTTP provider.
        if (mode == MODE_SEND) {
            m_sendRequest(request);
        }
        // Returns the very object it was given, typed as the caller's subclass, so prepare can
        // hand back a BaseRequest and uploadChatVideo fills the caller's own wrapper.
        return request;
    }

    /**
     * The common bundle with params (key, value, key, value ...) put on it; null values are left
     * out, arrays and collections go as their items joined with ",".
     */
    static JsonObject bundle(boolean skipSession, Object... params) {
        // skipSession picks the common bundle with or without session data before any parameter is
        // added, so the parameters are put on top of it.
        JsonObject bundle = m_buildRequestBundle(skipSession);
        // Walks key/value pairs; with an odd count the last key has no value and is ignored.
        // Example: ("uid", 5, "page") puts only uid. Each key must be a String or the cast fails.
        for (int i = 0; i + 1 < params.length; i += 2) {
            putParam(bundle, (String) params[i], params[i + 1]);
        }
        return bundle;
    }

    /**
     * Encodes one value: a List of "a" and "b" becomes "a,b", an int[] of 1 and 2 becomes "1,2", a
     * Map of name to x becomes the JSON text {"name":"x"}, and numbers, booleans, strings and byte
     * arrays go to JsonUtils.putValue as they are.
     */
    private static void putParam(JsonObject bundle, String key, Object value) {
        // Dropping null is how optional arguments are left out: a caller passes null, or a boxed
        // value such as a null beginTime, to omit that key.
        if (value == null) {
            return;
        }
        // Collections are checked before arrays; an empty one becomes "", which is still sent.
        if (value instanceof Collection) {
            value = join(((Collection<?>) value).toArray());
        } else if (value.getClass().isArray() && !(value instanceof byte[])) {
            Object[] items = new Object[Array.getLength(value)];
            for (int i = 0; i < items.length; i++) {
                items[i] = Array.get(value, i);
            }
            value = join(items);
        } else if (value instanceof Map) {
            JsonObject map = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putParam(map, String.valueOf(entry.getKey()), entry.getValue());
            }
            value = map.toJsonString();
        } else if (value instanceof JsonValue) {
            value = ((JsonValue) value).toJsonString();
        }
        JsonUtils.putValue(bundle, key, value);
    }

    /**
     * Joins with "," and no spaces, each item through StringBuilder.append, so numbers print in
     * decimal. Example: 3, 7 and 9 give "3,7,9".
     */
    private static String join(Object[] items) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * The meaning of every public batch flag: true builds the call for batchRun, false sends it
     * now.
     */
    private static int mode(boolean batch) {
        return batch ? MODE_BATCH : MODE_SEND;
    }

    /**
     * The path of most public methods: the bundle with session data, a plain POST, sent now or
     * built for a batch.
     */
    private static INetRequest call(String method, INetResponse response, boolean batch, Object... params) {
        return build(new HttpRequestWrapper(), method, null, bundle(false, params), response, mode(batch), TYPE_POST);
    }

    /** A call for a page of a list: its request carries the page ("requst_page"), which the list's answer reads to append or replace. */
    private static INetRequest callPage(String method, int page, INetResponse response, boolean batch, Object... params) {
        // The page number travels twice: as a call parameter chosen by the caller and as extra
        // data on the request object under "requst_page", outside the bundle.
        HttpRequestWrapper request = new HttpRequestWrapper();
        Bundle extra = new Bundle();
        extra.putInt("requst_page", page);
        request.setExtraData(extra);
        return build(request, method, null, bundle(false, params), response, mode(batch), TYPE_POST);
    }

    /**
     * Built on the bundle without session data; when that bundle has no session_key, build signs
     * it with an empty secret. Used for sign-in, registration and the lists shown before sign-in.
     */
    private static INetRequest callWithoutSession(String method, INetResponse response, boolean batch,
                                                  Object... params) {
        return build(new HttpRequestWrapper(), method, null, bundle(true, params), response, mode(batch), TYPE_POST);
    }

    /**
     * Same bundle as call, typed TYPE_MULTIPART for calls that carry byte data under "data".
     */
    private static INetRequest upload(String method, INetResponse response, boolean batch, Object... params) {
        return build(new HttpRequestWrapper(), method, null, bundle(false, params), response, mode(batch),
                TYPE_MULTIPART);
    }

    /** A queue request: built with the method's path and left for the queue to send. */
    private static <T extends BaseRequest> T prepare(T request, String method, boolean batch, int type,
                                                     Object... params) {
        // A batch queue request gets MODE_BATCH, with "method" in its body; otherwise MODE_PREPARE
        // gives it the method's path and "gz". The response is null until the caller sets one.
        return build(request, method, null, bundle(false, params), null, batch ? MODE_BATCH : MODE_PREPARE, type);
    }

    /**
     * A plain GET of url (an image, a voice clip, a page) whose body comes back to response; the body is read as
     * sent (the connection asks for it uncompressed), not inflated as the method API's answers are.
     */
    private static INetRequest fetch(String url, int type, INetResponse response, int priority, Object extra) {
        // Unlike build there is no bundle, no secret and no "gz" flag: the URL is requested
        // exactly as given.
        HttpRequestWrapper request = new HttpRequestWrapper();
        request.setUrl(url);
        request.setGzip(false);
        request.setType(type);
        request.setResponse(response);
        request.setExtraData(extra);
        // Queued with the given priority: downloadImg passes the caller's value, head photos and
        // emoticons 0, voice 1.
        HttpProviderWrapper.getInstance().addRequest(request, priority);
        return request;
    }

    /** A call whose answer goes to a ResponseListener of the base network module. */
    private static void callForListener(String method, ResponseListener<?> listener, Object... params) {
        // Signed by hand after "gz" is added, so the signature covers it; the secret is always
        // m_secretKey, with or without a session in the bundle.
        JsonObject bundle = bundle(false, params);
        bundle.put("gz", "compression");
        bundle.put("sig", HttpRequestWrapper.sign(bundle, m_secretKey));
        RequestPacket packet = new RequestPacket();
        packet.url = ConstantUrls.m_test_apiUrl + "/" + method.replace('.', '/');
        packet.setPost(true);
        // Each value is read back as a string into the packet, and the method name is the
        // request's tag.
        for (String key : bundle.getKeys()) {
            packet.addArgument(key, bundle.getString(key));
        }
        OkHttpUtils.instance().request(method, packet, listener);
    }

    /** Hands a queue model to the publishing queue, which builds, stores and sends its requests. */
    private static <T extends BaseRequestModel<?>> T enqueue(T model, QueueCommend.OnResponseListener listener) {
        // The model is fully set up (requests added, publish time stamped, listener attached)
        // before QueueManager receives it, so the queue never holds a half-built model.
        model.addRequest();
        model.setPublisherTime(System.currentTimeMillis());
        model.setOnResponseListener(listener);
        QueueManager.getInstance().addRequest(model, false);
        return model;
    }

    // ---------------------------------------------------------------------------------------------
    // Requests, batches and signatures

    public static String getM_test_apiUrl() {
        // The live API base, the one build reads on each call.
        return ConstantUrls.m_test_apiUrl;
    }

    public static void setM_test_apiUrl(String url) {
        // Affects every request built afterwards; requests already built keep the URL they were
        // given.
        ConstantUrls.m_test_apiUrl = url;
    }

    public static JsonObject m_buildRequestBundle(boolean skipSession) {
        return RequestManager.m_buildRequestBundle(skipSession);
    }

    /**
     * A signed POST of bundle to url, not sent yet.
     */
    public static INetRequest m_buildRequest(String url, JsonObject bundle, INetResponse response) {
        // Unlike build: no "gz" flag, no method path, and always m_secretKey even when the bundle
        // has no session; nothing is sent until m_sendRequest.
        HttpRequestWrapper request = new HttpRequestWrapper();
        request.setUrl(url);
        request.setData(bundle);
        request.setResponse(response);
        request.setSecretKey(m_secretKey);
        return request;
    }

    public static void m_sendRequest(INetRequest request) {
        // The plain addRequest, without the priority that fetch passes or the blocking flag that
        // m_batchRun passes.
        HttpProviderWrapper.getInstance().addRequest(request);
    }

    /**
     * A call of method with params, sent now or (batch) returned for batchRun.
     */
    public static INetRequest buildBatchRequest(String method, JsonObject params, INetResponse response,
                                                boolean batch) {
        // The values of params are copied as JsonValues after the common keys, so they skip
        // putParam: nulls and arrays arrive unchanged.
        JsonObject bundle = m_buildRequestBundle(false);
        if (params != null) {
            for (String key : params.getKeys()) {
                bundle.put(key, params.getJsonValue(key));
            }
        }
        return build(new HttpRequestWrapper(), method, null, bundle, response, mode(batch), TYPE_POST);
    }

    /**
     * A call of the live-video methods: params (org.json) on the common bundle, posted to path
     * unless it is built for a batch.
     */
    public static INetRequest getLiveVideoServe(JSONObject params, boolean batch, String method, String path,
                                                INetResponse response) {
        JsonObject bundle = m_buildRequestBundle(false);
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = params.opt(key);
                // JSONObject.NULL becomes null so putParam drops the key; other org.json values go
                // to putParam as they are.
                putParam(bundle, key, value == JSONObject.NULL ? null : value);
            }
        }
        // path takes the place of the method's derived path when the call is posted; with batch it
        // is not used, since the batch item carries only the method.
        return build(new HttpRequestWrapper(), method, path, bundle, response, mode(batch), TYPE_POST);
    }

    /**
     * As getLiveVideoServe, always with the full client_info (never the uniq key).
     */
    public static INetRequest getLiveVideoServeWithClientInfo(JSONObject params, boolean batch, String method,
                                                              String path, INetResponse response) {
        // A non-null params object is changed in place and keeps the client-info key after this
        // call.
        JSONObject withClientInfo = params == null ? new JSONObject() : params;
        // The false argument picks the full client info form from RequestManager.
        Pair<String, String> clientInfo = RequestManager.getClientInfoPair(false);
        try {
            withClientInfo.put(clientInfo.first, clientInfo.second);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return getLiveVideoServe(withClientInfo, batch, method, path, response);
    }

    /**
     * Sends the batch without blocking; the array overload below lets the caller choose.
     */
    public static void batchRun(INetRequest... requests) {
        m_batchRun(requests, false);
    }

    public static void batchRun(INetRequest[] requests, boolean blocked) {
        m_batchRun(requests, blocked);
    }

    public static void m_batchRun(INetRequest[] requests) {
        m_batchRun(requests, false);
    }

    /**
     * Posts the calls as one "batch.run": "method_feed" is the JSON array of their signed bodies,
     * and item i of the answer (an array) goes to the response of call i. An answer that is no
     * array (a network or server error) goes to every call. blocked sends on the calling thread.
     */
    public static void m_batchRun(INetRequest[] requests, boolean blocked) {
        // A null array, or one holding only nulls, sends nothing and calls no response.
        if (requests == null) {
            return;
        }
        final INetRequest[] calls = nonNull(requests);
        if (calls.length == 0) {
            return;
        }
        JsonArray feed = new JsonArray();
        for (INetRequest call : calls) {
            // A call without data goes as an empty object; existing data are changed in place when
            // "sig" is added.
            JsonObject data = call.getData() == null ? new JsonObject() : call.getData();
            // Each item is signed with its own secret unless it already has "sig"; items from
            // build carry "" rather than null when they have no session, so they are still signed.
            if (call.getSecretKey() != null && !data.containsKey("sig")) {
                data.put("sig", HttpRequestWrapper.sign(data, call.getSecretKey()));
            }
            // The order of method_feed is the order of the calls, and the answer array is matched
            // to it by index.
            feed.add(data);
        }
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue result) {
                // Example with three calls and an answer array of two: calls 0 and 1 get their
                // items and call 2 gets null. A call without a response is skipped but keeps its
                // index.
                for (int i = 0; i < calls.length; i++) {
                    INetResponse callResponse = calls[i].getResponse();
                    if (callResponse == null) {
                        continue;
                    }
                    if (result instanceof JsonArray) {
                        JsonArray results = (JsonArray) result;
                        callResponse.response(calls[i], i < results.size() ? results.get(i) : null);
                    } else {
                        // A non-array answer, such as an error object, goes unchanged to every
                        // call.
                        callResponse.response(calls[i], result);
                    }
                }
            }
        };
        // Built with MODE_PREPARE, so it gets the "/batch/run" path, "gz" and the session secret;
        // method_feed is the array's JSON text.
        INetRequest batch = build(new HttpRequestWrapper(), "batch.run", null,
                bundle(false, "method_feed", feed.toJsonString()), response, MODE_PREPARE, TYPE_POST);
        // Sent here rather than inside build so that the blocked flag can be passed on.
        HttpProviderWrapper.getInstance().addRequest(batch, blocked);
    }

    /**
     * Two passes, a count and then a copy, keep the non-null calls in their order.
     */
    private static INetRequest[] nonNull(INetRequest[] requests) {
        int count = 0;
        for (INetRequest request : requests) {
            if (request != null) {
                count++;
            }
        }
        INetRequest[] result = new INetRequest[count];
        int i = 0;
        for (INetRequest request : requests) {
            if (request != null) {
                result[i++] = request;
            }
        }
        return result;
    }

    /**
     * Callers read this to split their calls; m_batchRun itself neither caps nor splits them.
     */
    public static int getMaxRequestCount() {
        return MAX_BATCH_REQUEST_COUNT;
    }

    /**
     * The signature of "key=value" pairs: sorted, joined, followed by the secret, MD5 in hex.
     */
    public static String getSig(String[] params, String secret) {
        // Sorting a clone leaves the caller's array in its order. Whole "key=value" strings are
        // compared, so "a=2" sorts before "ab=1" because '=' is below 'b'.
        String[] sorted = params.clone();
        Arrays.sort(sorted);
        StringBuilder sb = new StringBuilder();
        // Pairs are joined with no separator; example: {"b=2", "a=1"} with secret "s" hashes
        // "a=1b=2s".
        for (String param : sorted) {
            sb.append(param);
        }
        sb.append(secret);
        return Md5.toMD5(sb.toString());
    }

    /**
     * The signature of a bundle: its keys but "sig" sorted, each value cut to 50 characters,
     * signed with m_secretKey.
     */
    public static String getActionLogSig(JsonObject bundle) {
        // pairs is sized for every key; when "sig" is present one slot stays unused and copyOf
        // trims it.
        String[] keys = bundle.getKeys();
        String[] pairs = new String[keys.length];
        int count = 0;
        for (String key : keys) {
            if ("sig".equals(key)) {
                continue;
            }
            String value = bundle.getString(key);
            // A missing value signs as "key=" rather than being left out.
            if (value == null) {
                value = "";
            }
            // Example: a 60-character value is signed with its first 50 characters only.
            if (value.length() > 50) {
                value = value.substring(0, 50);
            }
            pairs[count++] = key + "=" + value;
        }
        return getSig(Arrays.copyOf(pairs, count), m_secretKey);
    }

    public static Pair<String, String> getClientInfoPair() {
        return RequestManager.getClientInfoPair();
    }

    public static String getOldClientInfo() {
        return RequestManager.getOldClientInfo();
    }

    public static void resetSecretKey() {
        // Session calls built after this are signed with an empty secret until a sign-in answer
        // brings a new one.
        m_secretKey = "";
    }

    /**
     * True when the answer carries no error.
     */
    public static boolean checkError(JsonObject result) {
        // A missing error_code reads as 0, so an answer without it counts as no error; a null
        // answer counts as an error.
        return result != null && result.getNum("error_code", 0) == 0;
    }

    /**
     * False when the answer is the network failure of the HTTP layer.
     */
    public static boolean checkErrorNetWork(JsonObject result) {
        if (result == null) {
            return false;
        }
        // Only codes -97 and -99 give false; any other code, none included, gives true, even a
        // server error.
        long code = result.getNum("error_code", 0);
        return code != -97 && code != -99;
    }

    /** False when the server refused the content as spam (error 10, its message is for the user). */
    public static boolean checkAntispam(JsonObject result) {
        // A null answer passes this check; only error_code 10 fails it.
        return result == null || result.getNum("error_code", 0) != 10;
    }

    /** False when the server refused the call for lack of permission (error 200). */
    public static boolean checkPermission(JsonObject result) {
        // A null answer passes; only error_code 200 fails.
        return result == null || result.getNum("error_code", 0) != 200;
    }

    public static String getErrorMessage(JsonObject result) {
        return result == null ? null : result.getString("error_msg");
    }

    /**
     * A call in flight that can be cancelled: after cancel() its answer is dropped.
     */
    public static class CommunicationProgress {
        /**
         * The request being watched; cancel can stop it only when it is an HttpRequestWrapper.
         */
        private final INetRequest mRequest;
        /**
         * volatile so a cancel on one thread is seen by the thread that delivers the answer.
         */
        private volatile boolean mCanceled;

        CommunicationProgress(INetRequest request) {
            mRequest = request;
        }

        public boolean isCanceled() {
            return mCanceled;
        }

        public void cancel() {
            // The flag is set before the request is cancelled, so an answer that races the cancel
            // is still dropped by the guard in progress.
            mCanceled = true;
            if (mRequest instanceof HttpRequestWrapper) {
                ((HttpRequestWrapper) mRequest).cancel(true);
            }
        }
    }

    private static CommunicationProgress progress(String method, final INetResponse response, Object... params) {
        // A one-slot array lets the anonymous response reach the progress object that is created
        // only after it.
        final CommunicationProgress[] progress = new CommunicationProgress[1];
        INetResponse guarded = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue result) {
                // A null response drops the answer; a progress not yet set counts as not
                // cancelled.
                if (response != null && (progress[0] == null || !progress[0].isCanceled())) {
                    response.response(request, result);
                }
            }
        };
        // MODE_PREPARE keeps build from sending, so progress[0] is set before the request can be
        // answered.
        HttpRequestWrapper request = build(new HttpRequestWrapper(), method, null, bundle(false, params), guarded,
                MODE_PREPARE, TYPE_POST);
        progress[0] = new CommunicationProgress(request);
        // Sent only after the progress exists, which keeps the order above.
        m_sendRequest(request);
        return progress[0];
    }

    // ---------------------------------------------------------------------------------------------
    // Server addresses (the debug screen shows and changes them)

    public static String getDeployment() {
        // A constant of ConstantUrls, shown beside the live value; setM_test_apiUrl changes the
        // live API base, not this.
        return ConstantUrls.ONLINE_API_SERVER;
    }

    public static String getEmotionDeployment() {
        // The constant beside the live emotion address, which setEmotionUrl changes.
        return ConstantUrls.EMOTION_SERVER;
    }

    public static String getSkinDeployment() {
        return ConstantUrls.SKIN_SERVER;
    }

    public static String getIncsyncDeployment() {
        return ConstantUrls.INCSYNC_SERVER;
    }

    public static String getPaymentDeployment() {
        return ConstantUrls.PAYMENT_ONLINE_URL;
    }

    public static String getEmotionUrl() {
        // The live emotion address, the one setEmotionUrl changes.
        return ConstantUrls.emotionServer;
    }

    public static void setEmotionUrl(String url) {
        // Writes the shared ConstantUrls field, so every later reader of it sees the new address.
        ConstantUrls.emotionServer = url;
    }

    public static String getSkinUrl() {
        return ConstantUrls.skinServer;
    }

    public static void setSkinUrl(String url) {
        // Same as setEmotionUrl, for the skin address.
        ConstantUrls.skinServer = url;
    }

    public static String getIncsyncUrl() {
        return ConstantUrls.incsyncServer;
    }

    public static void setIncsyncUrl(String url) {
        // Same as setEmotionUrl, for the incremental-sync address.
        ConstantUrls.incsyncServer = url;
    }

    public static void setPaymentUrl(String url) {
        // Writes the payment API address; getPaymentDeployment returns a different field,
        // PAYMENT_ONLINE_URL.
        ConstantUrls.m_dashang_pay_apiUrl = url;
    }

    public static String getVideoUploadServer() {
        return ConstantUrls.videoUploadServer;
    }

    public static void setVideoUploadServer(String url) {
        // Writes the shared video upload address used by whoever reads
        // ConstantUrls.videoUploadServer.
        ConstantUrls.videoUploadServer = url;
    }

    // ---------------------------------------------------------------------------------------------
    // Helpers of single calls

    /**
     * The address of the resized copy of an image: size 1..6 gives a square of 30, 50, 100, 150,
     * 200 or 300 pixels; another size leaves url as it is.
     */
    public static String createImageUrlByUrl(String url, int size) {
        int[] sides = {30, 50, 100, 150, 200, 300};
        // An empty url or a size outside 1..6 returns url unchanged, and null stays null.
        if (TextUtils.isEmpty(url) || size < 1 || size > sides.length) {
            return url;
        }
        // Example: size 3 picks 100, giving ".../gn?op=resize&w=100&h=100&p=" followed by url as
        // escaped by Uri.encode.
        int side = sides[size - 1];
        // The picture resizer's address: the setting renren.setting.IMG_URL, else ConstantUrls.imgUrl.
        return System.getProperty("renren.setting.IMG_URL", ConstantUrls.imgUrl) + "/gn?op=resize&w=" + side + "&h=" + side
                + "&p=" + Uri.encode(url);
    }

    /**
     * The address that reports a click on an inserted feed ad: the ad's click address with the
     * click's values appended.
     */
    public static String getNewsfeedInsertAdClickStatisticsUrl(String clickUrl, String adGroupId, String creativeId,
                                                                int cardId, int intentionType, int clickType,
                                                                String url) {
        if (TextUtils.isEmpty(clickUrl)) {
            // A null or empty click address comes back as it is, with nothing appended.
            return clickUrl;
        }
        // appendQueryParameter escapes each value and keeps any query the click address already
        // has.
        return Uri.parse(clickUrl).buildUpon()
                .appendQueryParameter("adgroup_id", adGroupId)
                .appendQueryParameter("creative_id", creativeId)
                .appendQueryParameter("card_id", String.valueOf(cardId))
                .appendQueryParameter("intention_type", String.valueOf(intentionType))
                .appendQueryParameter("click_type", String.valueOf(clickType))
                .appendQueryParameter("url", url)
                .build().toString();
    }

    /**
     * The address book as sent to the server: {"session_key": ..., "contacts": [...]}.
     */
    public static String generateIncContactsJsonString(Object[] contacts, String sessionKey) {
        JsonObject json = new JsonObject();
        // sessionKey is written as given; the address-book calls in this class pass m_sessionKey
        // as it is at call time.
        json.put("session_key", sessionKey);
        // Gson turns the contacts into JSON text, which is parsed back into this project's
        // JsonValue; null contacts give "[]", and a null parse result gives an empty JsonArray.
        JsonValue list = JsonParser.parse(new Gson().toJson(contacts == null ? new Object[0] : contacts));
        json.put("contacts", list == null ? new JsonArray() : list);
        return json.toJsonString();
    }

    /**
     * Example: items with ids 4 and 7 give "4,7"; a null or empty list gives "", which
     * voteLBSGroup still sends.
     */
    private static String voteItemIds(List<VoteItemInfo> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (VoteItemInfo item : items) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(item.itemId);
            }
        }
        return sb.toString();
    }

    private static byte[] readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // Reads 8 KB at a time into memory until read reports end of file, so the whole file
            // is held at once.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file gives null, which putParam then drops, so the call goes
            // without "data".
            return null;
        } finally {
            // Closed in finally after success and after failure; an error while closing is only
            // printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Sign-in and account

    /**
     * A second listener that hears every sign-in answer (null removes it).
     */
    public static void setLoginStatusListener(LoginStatusListener listener) {
        sLoginStatusListener = listener;
    }

    /**
     * The answer of a sign-in call: on success the session and user of the answer become the
     * current ones, then listener (and the one of setLoginStatusListener) hears the outcome.
     */
    private static INetResponse loginResponse(final LoginStatusListener listener) {
        return new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue result) {
                // The listener passed in comes first, then the global one; either may be null.
                LoginStatusListener[] listeners = {listener, sLoginStatusListener};
                for (LoginStatusListener l : listeners) {
                    if (l != null) {
                        // Each listener sees the raw answer before the session and user fields are
                        // touched.
                        l.onLoginResponse(request, result);
                    }
                }
                JsonObject answer = result instanceof JsonObject ? (JsonObject) result : null;
                // Success needs a JSON object, no error_code (or 0) and a session_key; an
                // error-free answer without session_key is reported as a failure.
                boolean success = answer != null && checkError(answer) && answer.containsKey("session_key");
                if (success) {
                    // The session is replaced before onLoginSuccess, so a listener that sends
                    // calls from there uses the new session; fields missing from the answer keep
                    // their old values.
                    m_sessionKey = answer.getString("session_key");
                    m_secretKey = answer.getString("secret_key", m_secretKey);
                    Variables.user_id = answer.getNum("uid", Variables.user_id);
                    Variables.user_name = answer.getString("user_name", Variables.user_name);
                    Variables.head_url = answer.getString("head_url", Variables.head_url);
                }
                for (LoginStatusListener l : listeners) {
                    if (l == null) {
                        continue;
                    }
                    if (success) {
                        l.onLoginSuccess();
                    } else if (answer != null) {
                        // error_code defaults to -1 when absent; setting and error_msg may come
                        // through as null.
                        l.onLoginFailed(answer.getNum("error_code", -1), answer.getString("setting"),
                                answer.getString("error_msg"));
                    } else {
                        // A non-object answer, null included, fails with -1 and no message.
                        l.onLoginFailed(-1, null, null);
                    }
                }
            }
        };
    }

    public static INetRequest m_login(String account, String password, int captchaNeeded, String verifyCode,
                                      Context context, LoginStatusListener listener) {
        // Sent without the session, so signed with an empty secret. A null verifyCode leaves out
        // "verifycode"; isverify always goes.
        return callWithoutSession("client.login", loginResponse(listener), false,
                "user", account, "password", password, "isverify", captchaNeeded, "verifycode", verifyCode);
    }

    /**
     * Sign-in with a password that the caller has already encrypted with the key rkey names.
     */
    public static INetRequest m_RSA_login(String account, String password, int captchaNeeded, String verifyCode,
                                          String rkey, Context context, LoginStatusListener listener) {
        // The same call as m_login plus "rkey"; a null rkey is left out, which gives the m_login
        // request.
        return callWithoutSession("client.login", loginResponse(listener), false,
                "user", account, "password", password, "isverify", captchaNeeded, "verifycode", verifyCode,
                "rkey", rkey);
    }

    /**
     * Sign-in of another application (single sign-on): that application's key and secret go with
     * the account, the answer goes to response as it is.
     */
    public static INetRequest m_sso_login(String account, String password, Context context, String appKey,
                                          String appSecret, String verifyCode, INetResponse response) {
        // Unlike the other sign-ins it does not go through loginResponse, so its answer does not
        // change the session or user fields.
        return callWithoutSession("client.ssoLogin", response, false,
                "user", account, "password", password, "app_key", appKey, "app_secret", appSecret,
                "verifycode", verifyCode);
    }

    public static INetRequest m_sso_RSA_login(String account, String password, String rkey, Context context,
                                              String appKey, String appSecret, String verifyCode,
                                              INetResponse response) {
        // Same call as m_sso_login plus "rkey"; a null rkey gives the m_sso_login request.
        return callWithoutSession("client.ssoLogin", response, false,
                "user", account, "password", password, "rkey", rkey, "app_key", appKey,
                "app_secret", appSecret, "verifycode", verifyCode);
    }

    public static INetRequest loginThird(LoginStatusListener listener, boolean batch, String openId, int loginType,
                                         String thirdToken, Context context) {
        // Can be batched; with batch the request is returned unsent and loginResponse runs when
        // batchRun delivers its item.
        return callWithoutSession("client.loginThird", loginResponse(listener), batch,
                "open_id", openId, "login_type", loginType, "third_token", thirdToken);
    }

    public static INetRequest createThirdAccount(LoginStatusListener listener, boolean batch, String openId,
                                                 int loginType, String thirdToken, int visitor, int type,
                                                 String appId, Context context) {
        // Through loginResponse, so a successful answer with session_key makes the new account the
        // current session.
        return callWithoutSession("client.createThirdAccount", loginResponse(listener), batch,
                "open_id", openId, "login_type", loginType, "third_token", thirdToken, "visitor", visitor,
                "type", type, "app_id", appId);
    }

    public static INetRequest boundThirdAccount(LoginStatusListener listener, boolean batch, String openId,
                                                int loginType, String thirdToken, String account, String password,
                                                String rkey, Context context) {
        // Sent with the current session (call, not callWithoutSession), so it is signed with
        // m_secretKey; a successful answer with session_key replaces the session.
        return call("client.boundThirdAccount", loginResponse(listener), batch,
                "open_id", openId, "login_type", loginType, "third_token", thirdToken, "user", account,
                "password", password, "rkey", rkey);
    }

    /**
     * Refreshes the signed-in user (name, head) from the server; listener may be null.
     */
    public static INetRequest getLoginInfo(Context context, LoginStatusListener listener) {
        // Through loginResponse: an answer without session_key ends in onLoginFailed, with -1 when
        // it also has no error_code, while one with session_key replaces the session.
        return call("client.getLoginInfo", loginResponse(listener), false);
    }

    /**
     * Asks for the newest version of the application and tells callBack whether it is newer.
     */
    public static INetRequest getUpdateInfo(final AppConfigUtils.UpdateCallBack callBack) {
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue result) {
                // A null callback still lets the call go out; its answer is then dropped.
                if (callBack == null) {
                    return;
                }
                // An error answer and a non-object answer both end in onError.
                if (!(result instanceof JsonObject) || !checkError((JsonObject) result)) {
                    callBack.onError();
                    return;
                }
                JsonObject answer = (JsonObject) result;
                int version = (int) answer.getNum("version_code", 0);
                // Example: with local code 120, an answer of 121 with a url calls onAppUpdate;
                // 120, or 121 without a url, calls onNoAppUpdate. Only force_update equal to 1
                // forces.
                if (version > AppConfig.getVersionCode() && !TextUtils.isEmpty(answer.getString("url"))) {
                    callBack.onAppUpdate(version, answer.getString("version"), answer.getString("url"),
                            answer.getNum("force_update", 0) == 1, answer.getString("md5"));
                } else {
                    callBack.onNoAppUpdate();
                }
            }
        };
        // Sends both the version name and the version code of this build.
        return call("phoneclient.getUpdateInfo", response, false,
                "version", AppConfig.getVersion(), "version_code", AppConfig.getVersionCode());
    }

    /**
     * Fetches the friends' birthdays and stores them for the news list.
     */
    public static INetRequest getFriendsBirthdayList() {
        return call("friends.getBirthdayList", new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue result) {
                // Every answer, errors included, goes to NewsBirthdayHelper, which decides what to
                // store.
                NewsBirthdayHelper.getInstance().processBirthList(request, result);
            }
        }, false);
    }

    /** Tells the server where the signed-in user is (the last known position). */
    public static INetRequest getGps() {
        // No response, so the answer is dropped; latitude and longitude are read from Variables
        // when this runs.
        return call("place.getGps", null, false, "lat", Variables.latitude, "lon", Variables.longitude);
    }

    public static INetRequest location(String lbsJson, INetResponse response) {
        // lbsJson is sent as one string as given.
        return call("place.location", response, false, "lbs_json", lbsJson);
    }

    public static INetRequest sendH5Request(String url, JsonObject params, INetResponse response) {
        // Posted to url as given rather than to a method path; params are copied raw, with no
        // "gz", and m_buildRequest signs with m_secretKey.
        JsonObject bundle = m_buildRequestBundle(false);
        if (params != null) {
            for (String key : params.getKeys()) {
                bundle.put(key, params.getJsonValue(key));
            }
        }
        INetRequest request = m_buildRequest(url, bundle, response);
        m_sendRequest(request);
        return request;
    }

    // ---------------------------------------------------------------------------------------------
    // Calls answered to listeners of other kinds

    public static CommunicationProgress publicAccount_getAccountById(String accountId, INetResponse response) {
        // Returns a handle whose cancel drops the answer.
        return progress("publicAccount.getAccountById", response, "account_id", accountId);
    }

    public static CommunicationProgress publicAccount_getIsFocused(String accountId, INetResponse response) {
        // Same handle as publicAccount_getAccountById; getPublicAccount sends the same method
        // without one.
        return progress("publicAccount.getIsFocused", response, "account_id", accountId);
    }

    public static void getActionDialogConfig(ResponseListener<String> listener) {
        // Answered to a ResponseListener of the base network module; the request's tag is the
        // method name.
        callForListener("phoneclient.getActionDialogConfig", listener);
    }

    public static void getFilters(ResponseListener<String> listener) {
        callForListener("phoneclient.getFilters", listener);
    }

    public static void getShowGroupIds(ResponseListener<String> listener) {
        // Same path as getActionDialogConfig, with no parameters beyond the common bundle.
        callForListener("lbsgroup.getShowGroupIds", listener);
    }

    public static void getCardList(String tag, ResponseListener<?> listener) {
        // A null tag is left out of the call.
        callForListener("cardpackage.getCardList", listener, "tag", tag);
    }

    public static void verifyCode(String tag, String code, ResponseListener<?> listener) {
        callForListener("cardpackage.verifyCode", listener, "tag", tag, "code", code);
    }

    /**
     * codeId is a long, sent like every value as the bundle's string form.
     */
    public static void verifyQrCode(String tag, String inviteCode, long codeId, ResponseListener<?> listener) {
        callForListener("cardpackage.verifyQrCode", listener, "tag", tag, "invite_code", inviteCode,
                "code_id", codeId);
    }

    // ---------------------------------------------------------------------------------------------
    // Downloads

    public static INetRequest downloadImg(String url, INetResponse response, int priority) {
        // priority goes to the provider unchanged; the body comes back uninflated.
        return fetch(url, TYPE_IMAGE, response, priority, null);
    }

    public static INetRequest downloadHeadPhoto(String url, INetResponse response) {
        // Priority 0, as for emoticons; voice clips use 1.
        return fetch(url, TYPE_IMAGE, response, 0, null);
    }

    /**
     * Downloads the image of an emoticon; the request carries its name as extra data.
     */
    public static INetRequest downloadEmonticons(String name, String url, INetResponse response) {
        // The name rides on the request as extra data so the response can tell which emoticon it
        // got.
        return fetch(url, TYPE_IMAGE, response, 0, name);
    }

    public static INetRequest downLoadVoice(String url, INetResponse response) {
        // Typed TYPE_VOICE with priority 1.
        return fetch(url, TYPE_VOICE, response, 1, null);
    }

    // ---------------------------------------------------------------------------------------------
    // Uploads

    public static INetRequest uploadImage(String path, INetUploadProgressResponse response) {
        // The file is read fully into memory first; if it can't be read the call goes without
        // "data".
        return upload("photos.uploadImage", response, false, "data", readFile(path));
    }

    /**
     * Uploads a chat video into request (the caller keeps it to cancel the upload).
     */
    public static INetRequest uploadChatVideo(INetResponse response, byte[] data, HttpRequestWrapper request) {
        // Always sent at once; the caller's request object is filled, so the caller can cancel
        // that same object.
        return build(request, "video.uploadForChat", null, bundle(false, "data", data), response, MODE_SEND,
                TYPE_MULTIPART);
    }

    public static INetRequest uploadVoiceFile(com.obvadex.renren.android.chat.UploadVoiceModel voice,
                                              INetResponse response) {
        // Null fields of voice are left out; the audio bytes go raw under "data".
        return upload("voice.upload", response, false,
                "data", voice.fileData, "vid", voice.vid, "seqid", voice.seqid, "mode", voice.mode,
                "play_time", voice.playTime, "from_id", voice.fromId, "to_id", voice.toId);
    }

    public static INetRequest uploadEventLog(Object[] logs, INetResponse response, String sessionKey) {
        // logs become one JSON text through Gson; a given sessionKey is put after the common
        // bundle's keys, and a null one is left out.
        return call("phoneclient.uploadEventLog", response, false,
                "logs", new Gson().toJson(logs), "session_key", sessionKey);
    }

    public static INetRequest shortVideoCallback(String resourceId, String webMarketKey, String description) {
        // Sent with no response, so the answer is dropped.
        return call("shortvideo.callback", null, false,
                "resource_id", resourceId, "web_mkey", webMarketKey, "description", description);
    }

    // ---------------------------------------------------------------------------------------------
    // Calls with a parameter object

    /**
     * Removes a comment; the kind of the commented item picks the method.
     */
    public static INetRequest deleteComment(INetResponse response, BaseCommentFragment.DeleteCommentParameters p,
                                            boolean batch) {
        String method;
        // The kind of the commented item picks the method; any kind not listed falls back to
        // comment.removeComment.
        switch (p.commentFrom) {
            case BLOG:
                method = "blog.removeComment";
                break;
            case PHOTOS:
                method = "photos.removeComment";
                break;
            case PLACE:
                method = "place.removeComment";
                break;
            case SHORTVIDEO:
                method = "shortvideo.removeComment";
                break;
            case STATUS:
                method = "status.removeComment";
                break;
            case SHARE:
                method = "share.removeComment";
                break;
            case VOICESTATUS:
                method = "voice.removeComment";
                break;
            default:
                method = "comment.removeComment";
                break;
        }
        // Every field goes with every method; null ones are left out, so each method gets only the
        // ids its caller filled.
        return call(method, response, batch,
                "type", p.type, "entry_id", p.entry_id, "extension", p.extension, "isFrom", p.isFrom, "uid", p.uid,
                "re_id", p.re_id, "id", p.id, "comment_id", p.comment_id, "want_to_id", p.want_to_id,
                "share_id", p.share_id, "status_id", p.status_id, "blog_id", p.blog_id, "pid", p.pid,
                "owner_id", p.owner_id, "aid", p.aid);
    }

    public static INetRequest informExec(InformFragment.InformParams p, INetResponse response, boolean batch) {
        // informParams returns an Object[], which Java passes as the varargs array itself, so its
        // pairs become the call's pairs.
        return call("inform.exec", response, batch, informParams(p));
    }

    public static INetRequest reportPost(InformFragment.InformParams p, INetResponse response, boolean batch) {
        // The same keys as informExec, posted to campus.reportPost.
        return call("campus.reportPost", response, batch, informParams(p));
    }

    /**
     * Shared by informExec and reportPost so both send the same keys, spelled exactly as shown.
     */
    private static Object[] informParams(InformFragment.InformParams p) {
        return new Object[]{"v", p.v, "remark", p.remark, "prose_cutor", p.prose_cutor, "prose_name", p.prose_name,
                "report_type", p.report_type, "report_user_id", p.report_user_id,
                "report_user_name", p.reportUserName, "content_id", p.content_id, "user_id", p.user_id,
                "content", p.content, "url", p.url, "name", p.name, "owner_id", p.owner_id, "reason", p.reason,
                "repley_id", p.repley_id, "count", p.count};
    }

    public static INetRequest sendFeedComment(long sourceId, long authorId, int type, CommentItemBean comment,
                                              String extension, INetResponse response, boolean batch) {
        // The comment bean goes as its Gson JSON text; a null extension is left out.
        return call("comment.addComment", response, batch,
                "source_id", sourceId, "uid", authorId, "type", type, "comment", new Gson().toJson(comment),
                "extension", extension);
    }

    public static INetRequest sharePublishLink(String title, String description, String url, int type,
                                               String image, String comment, INetResponse response) {
        // Sent at once, unlike getSharePublishWithLink and sharePublishWithLink, which go through
        // the queue.
        return call("share.publishLink", response, false,
                "title", title, "description", description, "url", url, "type", type, "image", image,
                "comment", comment);
    }

    // ---------------------------------------------------------------------------------------------
    // Requests of the publishing queue (built here, stored and sent by the queue)

    public static BaseRequest getAddBlogRequest(long requestId, String title, String content, long assId) {
        // Fills share2Campus and schoolId with 0, which are then sent.
        return getAddBlogRequest(requestId, title, content, 0, 0, assId);
    }

    public static BaseRequest getAddBlogRequest(long requestId, String title, String content, int share2Campus,
                                                int schoolId, long assId) {
        // Prepared with the "/blog/addBlog" path and "gz"; the queue sends it later and finds it
        // by requestId.
        BaseRequest request = prepare(new BaseRequest(), "blog.addBlog", false, TYPE_POST,
                "title", title, "content", content, "share2campus", share2Campus, "school_id", schoolId,
                "ass_id", assId);
        request.setRequestId(requestId);
        return request;
    }

    public static BaseRequest getUploadTextRequestForBlog(long requestId, long blogId, String title,
                                                          String subTitle, String content, int privacy) {
        // Same method as getAddBlogRequest but with the blog id and subtitle; privacy goes under
        // "visable".
        BaseRequest request = prepare(new BaseRequest(), "blog.addBlog", false, TYPE_POST,
                "id", blogId, "title", title, "sub_title", subTitle, "content", content, "visable", privacy);
        request.setRequestId(requestId);
        return request;
    }

    /** A photo upload whose data (getUploadPhotoBundle) the queue adds when it sends it. */
    public static GroupRequest getFakeUploadPhotoRequest(long requestId) {
        GroupRequest request = prepare(new GroupRequest(), "photos.uploadbin", false, TYPE_MULTIPART);
        request.setRequestId(requestId);
        return request;
    }

    /**
     * Carries only aid beside the common keys; a null albumId is left out.
     */
    public static GroupRequest getFakeUploadLbsGroupPhotoRequest(long requestId, String albumId) {
        GroupRequest request = prepare(new GroupRequest(), "lbsgroup.uploadPhoto", false, TYPE_MULTIPART,
                "aid", albumId);
        request.setRequestId(requestId);
        return request;
    }

    public static GroupRequest uploadGroupMultiCovPhoto(long requestId) {
        // Multipart with nothing beside the common bundle.
        GroupRequest request = prepare(new GroupRequest(), "lbsgroup.uploadCoverPhoto", false, TYPE_MULTIPART);
        request.setRequestId(requestId);
        return request;
    }

    public static BlogRequest getFakeUploadPhotoRequestForBlog(long requestId) {
        // Multipart with nothing beside the common bundle, prepared with the "/blog/uploadImage"
        // path.
        BlogRequest request = prepare(new BlogRequest(), "blog.uploadImage", false, TYPE_MULTIPART);
        request.setRequestId(requestId);
        return request;
    }

    /** The data of a photo upload, or null when there is no image. */
    public static JsonObject getUploadPhotoBundle(long requestId, long groupId, int totalCount, byte[] data,
                                                  int uploadFrom, int htf, int from, String statistic, String albumId,
                                                  String description, String watermark, int seqid, int tailAppId,
                                                  long share2MassId, String tagInfo, int privacy, String stampInfo,
                                                  String filterInfo) {
        // Delegates with name null (left out), share2Campus 0 and schoolId 0.
        return getUploadPhotoBundle(requestId, groupId, totalCount, data, uploadFrom, htf, from, statistic,
                albumId, null, description, watermark, seqid, tailAppId, 0, 0, share2MassId, tagInfo, privacy,
                stampInfo, filterInfo);
    }

    public static JsonObject getUploadPhotoBundle(long requestId, long groupId, int totalCount, byte[] data,
                                                  int uploadFrom, int htf, int from, String statistic, String albumId,
                                                  String name, String description, String watermark, int seqid,
                                                  int tailAppId, int share2Campus, int schoolId, long share2MassId,
                                                  String tagInfo, int privacy, String stampInfo,
                                                  String filterInfo) {
        // No image means no bundle: null is returned rather than a bundle without "data".
        if (data == null) {
            return null;
        }
        // description goes as "caption" and share2MassId as "ass_id".
        return uploadData("data", data, "request_id", requestId, "group_id", groupId,
                "total", totalCount, "upload_from", uploadFrom, "htf", htf, "from", from, "statistic", statistic,
                "aid", albumId, "name", name, "caption", description, "watermark", watermark, "seqid", seqid,
                "tail_app_id", tailAppId, "share2campus", share2Campus, "school_id", schoolId,
                "ass_id", share2MassId, "tag_info", tagInfo, "privacy", privacy, "stamp_info", stampInfo,
                "filter_info", filterInfo);
    }

    public static JsonObject getUploadGroupPhotoBundle(long requestId, long groupId, int totalCount, byte[] data,
                                                       String albumId, int seqid) {
        if (data == null) {
            return null;
        }
        // Same rule as getUploadPhotoBundle: null data gives null instead of a bundle.
        return uploadData("data", data, "request_id", requestId, "group_id", groupId,
                "total", totalCount, "aid", albumId, "seqid", seqid);
    }

    public static JsonObject getUploadGroupCovMultyData(long groupId, long lbsGroupId, byte[] data, int totalCount,
                                                        int seqid) {
        if (data == null) {
            return null;
        }
        // groupId is sent as "request_group_id" and lbsGroupId as "group_id".
        return uploadData("data", data, "request_group_id", groupId,
                "group_id", lbsGroupId, "total", totalCount, "seqid", seqid);
    }

    public static JsonObject getUploadBlogImageBundle(long groupId, byte[] data) {
        if (data == null) {
            return null;
        }
        // groupId goes as "request_group_id".
        return uploadData("data", data, "request_group_id", groupId);
    }

    private static JsonObject uploadData(Object... params) {
        // Only a bundle: no URL, no signature and no request; "gz" is added as for a posted call.
        JsonObject bundle = bundle(false, params);
        bundle.put("gz", "compression");
        return bundle;
    }

    public static BaseRequest uploadGroupCovPhoto(long groupId, byte[] data) {
        // Built with no requestId and no response, unlike the other queue builders.
        return prepare(new BaseRequest(), "lbsgroup.uploadCoverPhoto", false, TYPE_MULTIPART,
                "group_id", groupId, "data", data);
    }

    public static BaseRequest getGroupSinglePhotoSetRequest(String groupId, String albumId, byte[] data,
                                                            String description, int syncToRenren,
                                                            INetResponse response) {
        BaseRequest request = prepare(new BaseRequest(), "lbsgroup.uploadPhoto", false, TYPE_MULTIPART,
                "group_id", groupId, "aid", albumId, "data", data, "caption", description,
                "sync_to_renren", syncToRenren);
        // The response is attached after prepare, which builds with none.
        request.setResponse(response);
        return request;
    }

    public static BaseRequest getGroupStatusSetRequest(long requestId, String content, long groupId, int syncToRenren,
                                                       INetResponse response, boolean batch) {
        // With batch true the request is built for batchRun, with "method" in its body instead of
        // a path.
        BaseRequest request = prepare(new BaseRequest(), "lbsgroup.createStatus", batch, TYPE_POST,
                "content", content, "group_id", groupId, "sync_to_renren", syncToRenren);
        request.setRequestId(requestId);
        request.setResponse(response);
        return request;
    }

    public static BaseRequest getGroupActivitySetRequest(long requestId, long groupId, java.util.Date beginTime,
                                                         String subject, String summary, String location,
                                                         String poiId, int remindTime, INetResponse response,
                                                         boolean batch) {
        BaseRequest request = prepare(new BaseRequest(), "lbsgroup.createActivity", batch, TYPE_POST,
                "group_id", groupId, "begin_time", beginTime == null ? null : beginTime.getTime(),
                "subject", subject, "summary", summary, "location", location, "poi_id", poiId,
                "remind_time", remindTime);
        request.setRequestId(requestId);
        request.setResponse(response);
        return request;
    }

    public static BaseRequest getGroupVoteSetRequest(long requestId, long groupId, long creatorId, String title,
                                                     String items, int addAllow, int maxVoteCount, long expiredTime) {
        // Never built for a batch; items is one string as given.
        BaseRequest request = prepare(new BaseRequest(), "lbsgroup.createVote", false, TYPE_POST,
                "group_id", groupId, "creator_id", creatorId, "title", title, "items", items,
                "add_allow", addAllow, "max_vote_count", maxVoteCount, "expired_time", expiredTime);
        request.setRequestId(requestId);
        return request;
    }

    public static BaseRequest getStatusSetRequest(long requestId, String content, String coolEmotion, long assId,
                                                  INetResponse response, JsonObject location, boolean batch,
                                                  String statistic, int htf, int privacy) {
        // content goes as "status"; a null location or statistic is left out.
        BaseRequest request = prepare(new BaseRequest(), "status.set", batch, TYPE_POST,
                "status", content, "cool_emotion", coolEmotion, "ass_id", assId, "place_data", location,
                "statistic", statistic, "htf", htf, "privacy", privacy);
        request.setRequestId(requestId);
        request.setResponse(response);
        return request;
    }

    public static BaseRequest getStatusForwardRequest(long requestId, String reason, long forwardId,
                                                      long forwardOwnerId, boolean commentOwner,
                                                      boolean commentOrigin, INetResponse response, boolean batch,
                                                      JsonObject statistics) {
        // The two booleans become 1 or 0 here rather than going as booleans.
        BaseRequest request = prepare(new BaseRequest(), "status.forward", batch, TYPE_POST,
                "status", reason, "forward_id", forwardId, "forward_owner", forwardOwnerId,
                "is_comment_owner", commentOwner ? 1 : 0, "is_comment_origin", commentOrigin ? 1 : 0,
                "statistics", statistics);
        request.setRequestId(requestId);
        request.setResponse(response);
        return request;
    }

    public static BaseRequest getSharePublishRequest(long requestId, long id, long uid, int pageId, int sourceType,
                                                     int type, String comment, String url, long shareOwner,
                                                     long shareId, INetResponse response, boolean batch,
                                                     JsonObject statistics) {
        // Null comment, url or statistics are left out; the ids always go.
        BaseRequest request = prepare(new BaseRequest(), "share.publish", batch, TYPE_POST,
                "id", id, "uid", uid, "page_id", pageId, "source_type", sourceType, "type", type,
                "comment", comment, "url", url, "share_owner", shareOwner, "share_id", shareId,
                "statistics", statistics);
        request.setRequestId(requestId);
        request.setResponse(response);
        return request;
    }

    public static BaseRequest getSharePublishWithLink(long requestId, String title, String description, String url,
                                                      int from, String image, String comment, int flag, int appId,
                                                      long assId, INetResponse response) {
        // Never built for a batch; the response is attached after prepare.
        BaseRequest request = prepare(new BaseRequest(), "share.publishLink", false, TYPE_POST,
                "title", title, "description", description, "url", url, "from", from, "image", image,
                "comment", comment, "flag", flag, "app_id", appId, "ass_id", assId);
        request.setRequestId(requestId);
        request.setResponse(response);
        return request;
    }

    // ---------------------------------------------------------------------------------------------
    // Posts through the publishing queue

    public static StatusSetRequestModel statusSet(String content, String coolEmotion, long assId, String assName,
                                                  String assHeadUrl, int assType, INetResponse response,
                                                  JsonObject location, boolean batch, String statistic, int htf,
                                                  int privacy, QueueCommend.OnResponseListener listener) {
        // The time is taken once and given to the model.
        long now = System.currentTimeMillis();
        return enqueue(new StatusSetRequestModel(now, content, coolEmotion, assId, assName, assHeadUrl, response,
                location, batch, statistic, htf, privacy), listener);
    }

    public static StatusForwardRequestModel statusForward(String xiang, String reason, long forwardId,
                                                          long forwardOwnerId, boolean commentOwner,
                                                          boolean commentOrigin, INetResponse response, boolean batch,
                                                          QueueCommend.OnResponseListener listener,
                                                          JsonObject statistics) {
        // The time of the call is given to the model; the listener goes to enqueue.
        return enqueue(new StatusForwardRequestModel(System.currentTimeMillis(), reason, forwardId, forwardOwnerId,
                commentOwner, commentOrigin, response, batch, statistics), listener);
    }

    public static ShareRequestModel sharePublish(String xiang, long id, long uid, int sourceType, int type,
                                                 String comment, String url, long shareOwner, long shareId,
                                                 int pageId, INetResponse response, boolean batch,
                                                 QueueCommend.OnResponseListener listener, JsonObject statistics) {
        // Passes misc as null.
        return sharePublishWithMisc(xiang, id, uid, sourceType, type, comment, url, shareOwner, shareId, response,
                batch, null, pageId, listener, statistics);
    }

    public static ShareRequestModel sharePublish(long id, long uid, int sourceType, int type, int shareType,
                                                 String comment, String url, long shareOwner, long shareId,
                                                 INetResponse response, boolean batch,
                                                 QueueCommend.OnResponseListener listener, JsonObject statistics) {
        // shareType fills the pageId position of sharePublishWithMisc, and xiang is null.
        return sharePublishWithMisc(null, id, uid, sourceType, type, comment, url, shareOwner, shareId, response,
                batch, null, shareType, listener, statistics);
    }

    public static ShareRequestModel sharePublishWithMisc(long id, long uid, int sourceType, int type, String comment,
                                                         String url, long shareOwner, long shareId,
                                                         INetResponse response, boolean batch, String misc,
                                                         int pageId, QueueCommend.OnResponseListener listener,
                                                         JsonObject statistics) {
        // Passes xiang as null.
        return sharePublishWithMisc(null, id, uid, sourceType, type, comment, url, shareOwner, shareId, response,
                batch, misc, pageId, listener, statistics);
    }

    /**
     * Shares (or collects) an item through the queue; the share's card (xiang) is not part of the
     * queued request.
     */
    public static ShareRequestModel sharePublishWithMisc(String xiang, long id, long uid, int sourceType, int type,
                                                         String comment, String url, long shareOwner, long shareId,
                                                         INetResponse response, boolean batch, String misc,
                                                         int pageId, QueueCommend.OnResponseListener listener,
                                                         JsonObject statistics) {
        return enqueue(new ShareRequestModel(System.currentTimeMillis(), id, uid, pageId, sourceType, type, comment,
                url, shareOwner, shareId, response, batch, misc, statistics), listener);
    }

    public static ShareLinkRequestModel sharePublishWithLink(String xiang, String title, String description,
                                                             String url, int from, String image, String comment,
                                                             int flag, int appId, String messageKey, String appName,
                                                             String appIconUrl, INetResponse response) {
        // assId is filled with 0.
        return sharePublishWithLink(xiang, title, description, url, from, image, comment, flag, appId, messageKey,
                appName, appIconUrl, 0L, response);
    }

    public static ShareLinkRequestModel sharePublishWithLink(String xiang, String title, String description,
                                                             String url, int from, String image, String comment,
                                                             int flag, int appId, String messageKey, String appName,
                                                             String appIconUrl, long assId, INetResponse response) {
        // Queued with no OnResponseListener.
        return enqueue(new ShareLinkRequestModel(System.currentTimeMillis(), title, description, url, from, image,
                comment, flag, appId, messageKey, appName, appIconUrl, assId, response), null);
    }

    /**
     * Sends the text of a blog whose images the queue has uploaded.
     */
    public static INetRequest sendBlog(BlogRequestModel model, int privacy, INetResponse response) {
        // Sent at once with the model's id, title, subtitle and the content that getBlogContent
        // builds.
        return call("blog.addBlog", response, false, "id", model.mBlogId, "title", model.mTitle,
                "sub_title", model.mSubTitle, "content", model.getBlogContent(), "visable", privacy);
    }

    /**
     * Posts a status to a group: response hears the answer, then listener with the request.
     */
    public static INetRequest groupStatusCreate(String content, long groupId, int syncToRenren,
                                                final INetResponse response, boolean batch,
                                                final QueueCommend.OnResponseListener listener) {
        // The request object is made first so the combined response can hand that same object to
        // listener.
        final BaseRequest request = new BaseRequest();
        INetResponse both = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue result) {
                if (response != null) {
                    // response hears the answer first; then listener gets the request, the answer
                    // and null.
                    response.response(req, result);
                }
                if (listener != null) {
                    listener.onResponse(request, result, null);
                }
            }
        };
        // With batch the request is only built; the combined response still runs when batchRun
        // delivers its item.
        return build(request, "lbsgroup.createStatus", null,
                bundle(false, "content", content, "group_id", groupId, "sync_to_renren", syncToRenren), both,
                mode(batch), TYPE_POST);
    }

    public static INetRequest voteLBSGroup(INetResponse response, long voteId, long groupId, long itemId,
                                           List<VoteItemInfo> items, boolean batch) {
        // item_ids is the comma list of all given items; itemId goes on its own.
        return call("lbsgroup.vote", response, batch, "vote_id", voteId, "group_id", groupId, "item_id", itemId,
                "item_ids", voteItemIds(items));
    }

    // ---------------------------------------------------------------------------------------------
    // Feeds

    /**
     * The feed of the signed-in user (or of uid) for the tab and filters of request.
     */
    public static INetRequest getFeedList(com.obvadex.renren.android.newsfeed.NewsfeedRequest request, int page,
                                          int pageSize, long uid, INetResponse response, boolean special,
                                          boolean batch, boolean withComments, boolean withLikes,
                                          JsonObject statistics, boolean withSummary) {
        // A feedId of Long.MAX_VALUE becomes null and is left out; any other id is sent.
        return call("feed.get", response, batch,
                "type", request.type, "page", page, "page_size", pageSize, "uid", uid, "focus", request.focus,
                "tab", request.tab, "sub_type", request.sub_type, "sort", request.sortOption,
                "feed_id", request.feedId == Long.MAX_VALUE ? null : request.feedId, "special", special,
                "with_comments", withComments, "with_likes", withLikes, "statistics", statistics,
                "with_summary", withSummary);
    }

    public static INetRequest getFeedList(String type, int page, int pageSize, long uid, boolean useCache,
                                          INetResponse response, boolean special, boolean batch,
                                          boolean withComments, boolean withLikes, JsonObject statistics, int focus,
                                          boolean withSummary) {
        // The type string is sent as given; this overload sends no tab, sort or feed_id.
        return call("feed.get", response, batch,
                "type", type, "page", page, "page_size", pageSize, "uid", uid, "special", special,
                "with_comments", withComments, "with_likes", withLikes, "statistics", statistics, "focus", focus,
                "with_summary", withSummary);
    }

    /**
     * The data of a "photos.uploadbin" call: the bytes of the picture at url (the file part the server stores), or
     * null when it can't be read; the session goes in the call's bundle.
     */
    public static byte[] buildUploadPhotoData(long requestId, int totalCount, long albumId, String caption,
                                              int uploadFrom, long userId, String statistic, int privacy,
                                              String tagInfo, String stampInfo, String filterInfo,
                                              String watermark, String url, String name) {
        // url is opened as a local file with FileInputStream, not fetched over the network.
        return readFile(url);
    }

    public static INetRequest acceptFriendRequest(long uid, INetResponse response, boolean batch) {
        // from is null, so the call goes without it.
        return acceptFriendRequest(uid, response, batch, null);
    }

    public static INetRequest acceptFriendRequest(long uid, INetResponse response, boolean batch, String from) {
        // A null from is left out; uid always goes.
        return call("friends.acceptFriendRequest", response, batch, "uid", uid, "from", from);
    }

    /**
     * Posted to /blog/addComment, or built for batchRun when batch; a null extension is left out
     * while the int ids, type and secret always go.
     */
    public static INetRequest accountBlogAddComment(long id, int uid, int rid, String content, int type,
                                                    int secret, String extension, INetResponse response,
                                                    boolean batch) {
        return call("blog.addComment", response, batch,
                "id", id, "uid", uid, "rid", rid, "content", content, "type", type, "secret", secret,
                "extension", extension);
    }

    /**
     * Never batched; a null deviceId leaves out "device_id" but "type" always goes.
     */
    public static INetRequest activeClient(String deviceId, int type, INetResponse response) {
        return call("phoneclient.activeClient", response, false, "device_id", deviceId, "type", type);
    }

    /**
     * Text and voice comments share comment.addComment: null v, content, extension or voiceUrl are
     * left out, while is_audio and voice_length always go, even with a text comment.
     */
    public static INetRequest addComment(String v, boolean batch, int uid, long sourceId, int type, String content,
                                         int rid, String extension, int secret, String voiceUrl, boolean isAudio,
                                         int voiceLength, INetResponse response) {
        return call("comment.addComment", response, batch,
                "v", v, "uid", uid, "source_id", sourceId, "type", type, "content", content, "rid", rid,
                "extension", extension, "secret", secret, "voice_url", voiceUrl, "is_audio", isAudio,
                "voice_length", voiceLength);
    }

    /**
     * Always posted at once to /photos/addCommentTag; comments is one string as the caller formats
     * it.
     */
    public static INetRequest addCommentTag(long uid, long pid, String comments, INetResponse response) {
        return call("photos.addCommentTag", response, false, "uid", uid, "pid", pid, "comments", comments);
    }

    /**
     * A null content is left out rather than sent empty.
     */
    public static INetRequest adddSignature(String content, INetResponse response) {
        return call("profile.addSignature", response, false, "content", content);
    }

    /**
     * Null source or recommendType are left out, so callers omit them by passing null; htf and
     * from always go.
     */
    public static INetRequest addFriendRequest(long uid, String content, INetResponse response, boolean batch,
                                               int htf, int from, String source, String recommendType) {
        return call("friends.request", response, batch,
                "uid", uid, "content", content, "htf", htf, "from", from, "source", source,
                "recommend_type", recommendType);
    }

    /**
     * Same method as addFriendRequest, with verify_code in place of source and recommend_type.
     */
    public static INetRequest addFriendRequestWithVerify(long uid, String content, INetResponse response,
                                                         boolean batch, int htf, int from, String verifyCode) {
        return call("friends.request", response, batch,
                "uid", uid, "content", content, "htf", htf, "from", from, "verify_code", verifyCode);
    }

    /**
     * The coordinates are ints here, sent as given; other location calls take longs or doubles.
     */
    public static INetRequest addFriendsFace2face(int latitude, int longitude, int action, INetResponse response) {
        return call("friends.addFriendsFace2face", response, false,
                "lat", latitude, "lon", longitude, "action", action);
    }

    /**
     * No response, so the answer is dropped; nothing but the common bundle is sent.
     */
    public static INetRequest addLoginToken(boolean batch) {
        return call("phoneclient.addLoginToken", null, batch);
    }

    /**
     * v goes as a call parameter beside the common bundle's own keys.
     */
    public static INetRequest addRp(String v, boolean batch, int rpItem, int type, INetResponse response) {
        return call("campus.addRp", response, batch, "v", v, "rp_item", rpItem, "type", type);
    }

    /**
     * uid is a String here; a null one is left out and the call still goes.
     */
    public static INetRequest addToBlackList(INetResponse response, String uid, boolean batch) {
        return call("blacklist.add", response, batch, "uid", uid);
    }

    /**
     * This overload sends token_type; the next sends app_id and push_type to the same method.
     */
    public static INetRequest addToken(String token, String tokenType, INetResponse response) {
        return call("phoneclient.addToken", response, false, "token", token, "token_type", tokenType);
    }

    public static INetRequest addToken(String token, int appId, int pushType, INetResponse response) {
        return call("phoneclient.addToken", response, false,
                "token", token, "app_id", appId, "push_type", pushType);
    }

    /**
     * images is one string; no list is joined here.
     */
    public static INetRequest addUserFeedBack(String content, String images, INetResponse response) {
        return call("phoneclient.addFeedback", response, false, "content", content, "images", images);
    }

    /**
     * items becomes one comma list through putParam: "red" and "blue" give "red,blue", an empty
     * list gives "", and null is left out.
     */
    public static INetRequest addVoteItem(INetResponse response, long voteId, long groupId, List<String> items,
                                          boolean batch) {
        return call("lbsgroup.addVoteItem", response, batch,
                "vote_id", voteId, "group_id", groupId, "items", items);
    }

    /**
     * Keys are camelCase as written; isRightAnswer goes as a boolean.
     */
    public static INetRequest answerQuetion(long roomId, int questionNum, String answer, long userId,
                                            boolean isRightAnswer, INetResponse response) {
        return call("livetrivia.answerQuestion", response, false,
                "roomId", roomId, "questionNum", questionNum, "answer", answer, "userId", userId,
                "isRightAnswer", isRightAnswer);
    }

    /**
     * Adds the parameters that the campus and news calls carry beside the common bundle: the
     * signed-in user, the system and the application version (keys already there stay).
     */
    public static void appendCommonParam(JsonObject params) {
        // Changes params in place; example: {"os":"ios"} keeps its os and gains uid and version.
        if (!params.containsKey("uid")) {
            params.put("uid", Variables.user_id);
        }
        if (!params.containsKey("os")) {
            params.put("os", "android");
        }
        if (!params.containsKey("version")) {
            params.put("version", AppConfig.getVersion());
        }
    }
    public static INetRequest applyPage(long pageId, INetResponse response) {
        return call("page.apply", response, false, "page_id", pageId);
    }

    /**
     * what becomes one comma list: "a" and "b" give "a,b", and no values give "", which is still
     * sent.
     */
    public static INetRequest applyWatch(long uid, String content, boolean batch, INetResponse response,
                                         String... what) {
        return call("friends.applyWatch", response, batch, "uid", uid, "content", content, "what", what);
    }

    /**
     * Null strings are left out; the two booleans go as booleans.
     */
    public static INetRequest auditIdAndBindCellPhone(INetResponse response, boolean isAudit, String name,
                                                      String idCard, String bank, boolean isShowPhone,
                                                      String phone, String code, String token, boolean batch) {
        return call("reward.auditIdAndBindCellPhone", response, batch,
                "isAudit", isAudit, "name", name, "idCard", idCard, "bank", bank, "isShowPhone", isShowPhone,
                "phone", phone, "code", code, "token", token);
    }

    public static INetRequest banType(int type, long id, INetResponse response, boolean batch) {
        return call("feed.banType", response, batch, "type", type, "id", id);
    }

    /**
     * ids is one comma string built by the caller; never batched.
     */
    public static INetRequest batchDeleteShortVideo(INetResponse response, String ids) {
        return call("shortvideo.batchDeleteShortVideo", response, false, "ids", ids);
    }

    /**
     * isTest goes as a boolean; never batched.
     */
    public static INetRequest bindAlipay_GetSign(INetResponse response, boolean isTest) {
        return call("alipay.getSign", response, false, "isTest", isTest);
    }

    /**
     * Null authCode or resultStatus are left out; userId always goes.
     */
    public static INetRequest bindAlipay_GetUserState(INetResponse response, String authCode, String resultStatus,
                                                      long userId, boolean isTest) {
        return call("alipay.getUserState", response, false,
                "authCode", authCode, "resultStatus", resultStatus, "userId", userId, "isTest", isTest);
    }

    /**
     * bindMobile and bindMobileWithVerifyCode send the same two keys to the same method; only the
     * argument order differs.
     */
    public static INetRequest bindMobile(INetResponse response, String verifyCode, String mobile, boolean batch) {
        return call("phoneclient.bindMobile", response, batch, "verify_code", verifyCode, "mobile", mobile);
    }

    public static INetRequest bindMobileWithVerifyCode(String mobile, String verifyCode, INetResponse response,
                                                       boolean batch) {
        return call("phoneclient.bindMobile", response, batch, "mobile", mobile, "verify_code", verifyCode);
    }

    public static INetRequest buyMount(long userId, long mountId, boolean batch, INetResponse response) {
        return call("mount.buyMount", response, batch, "userId", userId, "mountId", mountId);
    }

    /**
     * activityId is an int while groupId is a long; both always go.
     */
    public static INetRequest cancelGroupActivtiy(long groupId, int activityId, INetResponse response,
                                                  boolean batch) {
        return call("lbsgroup.cancelActivity", response, batch, "group_id", groupId, "activity_id", activityId);
    }

    /**
     * The int uid variant; canselShiledFriendRequest takes a String uid for a different method.
     */
    public static INetRequest canselShiledCampusFeedRequest(int uid, boolean batch, INetResponse response) {
        return call("feed.cancelShieldCampusFeed", response, batch, "uid", uid);
    }

    /**
     * uid is a String, so null leaves it out.
     */
    public static INetRequest canselShiledFriendRequest(String uid, boolean batch, INetResponse response) {
        return call("feed.cancelShieldFriend", response, batch, "uid", uid);
    }

    public static INetRequest canTalk(String uid, INetResponse response, boolean batch) {
        return call("talk.canTalk", response, batch, "uid", uid);
    }

    /**
     * Edits the whole album: null title, location or description are left out, the booleans and
     * visible always go.
     */
    public static INetRequest changeAlbumPrivacy(long albumId, long uid, boolean hasPassword, boolean hasCover,
                                                 String title, String location, String description, int visible,
                                                 INetResponse response) {
        return call("photos.editAlbum", response, false,
                "aid", albumId, "uid", uid, "has_password", hasPassword, "has_cover", hasCover, "title", title,
                "location", location, "description", description, "visible", visible);
    }

    public static INetRequest changeNewUserTaskStage(INetResponse response, int stage, int subStage) {
        return call("user.changeNewUserTaskStage", response, false, "stage", stage, "sub_stage", subStage);
    }

    public static INetRequest changePhotoPrivacy(long pid, long uid, int privacy, INetResponse response) {
        return call("photos.changePrivacy", response, false, "pid", pid, "uid", uid, "privacy", privacy);
    }

    /**
     * A null ticket is left out; the order id always goes.
     */
    public static INetRequest checkGiftPackOrder(long giftPackOrderId, String ticket, INetResponse response,
                                                 boolean batch) {
        return call("giftpack.checkOrder", response, batch, "giftPackOrderId", giftPackOrderId, "ticket", ticket);
    }

    /**
     * The password goes as a parameter of the signed body.
     */
    public static INetRequest checkPaymentPassword(boolean batch, String password, INetResponse response) {
        return call("reward.checkPaymentPassword", response, batch, "password", password);
    }

    public static INetRequest checkPreviewTime(boolean batch, INetResponse response, int dayTime, int minutes) {
        return call("livevideo.checkPreviewTime", response, batch, "dayTime", dayTime, "minutes", minutes);
    }

    /**
     * vipOrderId is an int here; fromType always goes.
     */
    public static INetRequest checkVipOrder(int vipOrderId, String ticket, INetResponse response, boolean batch,
                                            int fromType) {
        return call("vip.checkOrder", response, batch,
                "vipOrderId", vipOrderId, "ticket", ticket, "fromType", fromType);
    }

    public static INetRequest clearFlashChatList(long id, int type, boolean batch, INetResponse response) {
        return call("flashchat.clearList", response, batch, "id", id, "type", type);
    }

    public static INetRequest clickTransfer(boolean batch, INetResponse response) {
        return call("reward.clickTransfer", response, batch);
    }

    /**
     * test_mode goes as a boolean; never batched.
     */
    public static INetRequest closeAd(INetResponse response, long id, boolean testMode) {
        return call("ad.closeAd", response, false, "id", id, "test_mode", testMode);
    }

    public static INetRequest closeAderAd(long id, INetResponse response) {
        return call("ad.closeAderAd", response, false, "id", id);
    }

    /**
     * Null content or statistics are left out; isGid goes as a boolean.
     */
    public static INetRequest commentAddComment(long uid, long sourceId, int type, String content, long rid,
                                                INetResponse response, JsonObject statistics, boolean batch,
                                                boolean isGid) {
        return call("comment.addComment", response, batch,
                "uid", uid, "source_id", sourceId, "type", type, "content", content, "rid", rid,
                "statistics", statistics, "is_gid", isGid);
    }

    /**
     * contacts becomes one JSON text holding m_sessionKey as it is when this runs, plus the
     * contact list.
     */
    public static INetRequest contactSynchronize(Object[] contacts, INetResponse response, boolean batch,
                                                 int from) {
        return call("contact.synchronize", response, batch,
                "contacts", generateIncContactsJsonString(contacts,m_sessionKey), "from", from);
    }

    public static INetRequest createFlashChat(boolean batch, INetResponse response, int type, long toId) {
        return call("flashchat.create", response, batch, "type", type, "to_id", toId);
    }

    /**
     * A null ticket is left out; the product, count and pay type always go.
     */
    public static INetRequest createGiftPackOrder(int productId, int productCount, int payType, String ticket,
                                                  INetResponse response, boolean batch) {
        return call("giftpack.createOrder", response, batch,
                "productId", productId, "productCount", productCount, "payType", payType, "ticket", ticket);
    }

    /**
     * Latitude and longitude are strings here, so null leaves them out; the four image addresses
     * are left out one by one when null.
     */
    public static INetRequest createGroup(INetResponse response, String name, int type, String latitude,
                                          String longitude, String description, boolean needVerify, String poiId,
                                          int privacy, String imgHead, String imgTiny, String imgMain,
                                          String imgLarge, boolean batch) {
        return call("lbsgroup.create", response, batch,
                "name", name, "type", type, "lat", latitude, "lon", longitude, "description", description,
                "need_verify", needVerify, "poi_id", poiId, "privacy", privacy, "img_head", imgHead,
                "img_tiny", imgTiny, "img_main", imgMain, "img_large", imgLarge);
    }

    /**
     * rewardCount is a string; null content or tradePassword are left out.
     */
    public static INetRequest createPayReward(boolean batch, String identifier, int uid, long resourceId,
                                              int resourceType, String rewardCount, int payMethod,
                                              String tradePassword, String content, INetResponse response) {
        return call("reward.createPayReward", response, batch,
                "identifier", identifier, "uid", uid, "resourceId", resourceId, "resourceType", resourceType,
                "rewardCount", rewardCount, "payMethod", payMethod, "tradePassword", tradePassword,
                "content", content);
    }

    /**
     * Null image addresses or description are left out; ownerId and type always go.
     */
    public static INetRequest createPrivateGroup(INetResponse response, String name, long ownerId, String imgHead,
                                                 String imgTiny, String imgMain, String imgLarge, int type,
                                                 String description, boolean batch) {
        return call("lbsgroup.createPrivate", response, batch,
                "name", name, "owner_id", ownerId, "img_head", imgHead, "img_tiny", imgTiny, "img_main", imgMain,
                "img_large", imgLarge, "type", type, "description", description);
    }

    /**
     * A null ticket is left out.
     */
    public static INetRequest createRechargeOrder(boolean batch, INetResponse response, int productId,
                                                  int productCount, int payType, String ticket) {
        return call("tokens.createRechargeOrder", response, batch,
                "productId", productId, "productCount", productCount, "payType", payType, "ticket", ticket);
    }

    public static INetRequest createVipOrder(int productId, int productCount, int payType, String ticket,
                                             INetResponse response, boolean batch) {
        return call("vip.createOrder", response, batch,
                "productId", productId, "productCount", productCount, "payType", payType, "ticket", ticket);
    }

    /**
     * albumId goes as "aid".
     */
    public static INetRequest deleteAlbum(long albumId, INetResponse response, boolean batch) {
        return call("photos.deleteAlbum", response, batch, "aid", albumId);
    }

    /**
     * Same method as deleteFeedComment with the same ids; this one has no extension.
     */
    public static INetRequest deleteComment(long uid, long sourceId, long commentId, int type,
                                            INetResponse response, boolean batch) {
        return call("comment.deleteComment", response, batch,
                "uid", uid, "source_id", sourceId, "comment_id", commentId, "type", type);
    }

    /**
     * A null extension is left out.
     */
    public static INetRequest deleteFeedComment(long sourceId, long authorId, int type, long commentId,
                                                String extension, INetResponse response, boolean batch) {
        return call("comment.deleteComment", response, batch,
                "source_id", sourceId, "uid", authorId, "type", type, "comment_id", commentId,
                "extension", extension);
    }

    /**
     * Five ids of the message, all primitives, so all always go.
     */
    public static INetRequest deleteFlashChat(int userId, int msgType, long fromId, long toId, long msgId,
                                              INetResponse response, boolean batch) {
        return call("flashchat.delete", response, batch,
                "user_id", userId, "msg_type", msgType, "from_id", fromId, "to_id", toId, "msg_id", msgId);
    }

    public static INetRequest deleteFromBlackList(INetResponse response, String uid, boolean batch) {
        return call("blacklist.remove", response, batch, "uid", uid);
    }

    /**
     * Posted to /lbsgroup/deleteCoverPhoto.
     */
    public static INetRequest deleteGroupCovPhoto(INetResponse response, long groupId, long photoId,
                                                  boolean batch) {
        return call("lbsgroup.deleteCoverPhoto", response, batch, "group_id", groupId, "photo_id", photoId);
    }

    /**
     * userIds is one comma string built by the caller.
     */
    public static INetRequest deleteMembers(INetResponse response, long groupId, String userIds, boolean batch) {
        return call("lbsgroup.deleteMembers", response, batch, "group_id", groupId, "user_ids", userIds);
    }

    public static INetRequest deletePhoto(long pid, INetResponse response, boolean batch) {
        return call("photos.deletePhoto", response, batch, "pid", pid);
    }

    /**
     * Never batched.
     */
    public static INetRequest deletePhotoWall(long photoId, INetResponse response) {
        return call("profile.deletePhotoWall", response, false, "photo_id", photoId);
    }

    public static INetRequest deleteShortVideo(long id, long userId, INetResponse response, boolean batch) {
        return call("shortvideo.deleteShortVideo", response, batch, "id", id, "userId", userId);
    }

    public static INetRequest deleteSignature(int type, INetResponse response) {
        return call("profile.deleteSignature", response, false, "type", type);
    }

    /**
     * ids is one string as given.
     */
    public static INetRequest deleteVisitors(String ids, INetResponse response, boolean batch) {
        return call("visitors.delete", response, batch, "ids", ids);
    }

    /**
     * Never batched; userIds is one string as given.
     */
    public static INetRequest delManagers(INetResponse response, long groupId, String userIds) {
        return call("lbsgroup.deleteManagers", response, false, "group_id", groupId, "user_ids", userIds);
    }

    public static INetRequest delRecommendFriend(boolean batch, String id, INetResponse response) {
        return call("friends.deleteRecommendFriend", response, batch, "id", id);
    }

    public static INetRequest denyFriendRequest(long uid, INetResponse response, boolean batch) {
        return call("friends.denyFriendRequest", response, batch, "uid", uid);
    }

    /**
     * Never batched; a null recordId is left out.
     */
    public static INetRequest destroyChatSecretResource(INetResponse response, String recordId) {
        return call("talk.destroySecretResource", response, false, "record_id", recordId);
    }

    public static INetRequest dismissGroup(INetResponse response, long groupId, boolean batch) {
        return call("lbsgroup.dismiss", response, batch, "group_id", groupId);
    }

    /**
     * The news methods use lower-case keys with no underscore, such as "commentid".
     */
    public static INetRequest doCommentLike(int commentId, String userId, INetResponse response) {
        return call("news.likeComment", response, false, "commentid", commentId, "userid", userId);
    }

    /**
     * Null content, newsId or replyUserId are left out; the int ids always go.
     */
    public static INetRequest doCommmentNews(String content, String newsId, int parentId, int replyCommentId,
                                             String replyUserId, INetResponse response) {
        return call("news.addComment", response, false,
                "content", content, "newsid", newsId, "parentid", parentId, "replycommentid", replyCommentId,
                "replyuserid", replyUserId);
    }

    public static INetRequest doDelComment(int commentId, INetResponse response) {
        return call("news.deleteComment", response, false, "commentid", commentId);
    }

    /**
     * Posted to /lbsgroup/endVote.
     */
    public static INetRequest endVote(INetResponse response, long voteId, long groupId, long userId,
                                      boolean batch) {
        return call("lbsgroup.endVote", response, batch,
                "vote_id", voteId, "group_id", groupId, "user_id", userId);
    }

    public static INetRequest fansGroupCreatePrivateGroup(boolean batch, INetResponse response, long playerId) {
        return call("fansgroup.createPrivateGroup", response, batch, "playerId", playerId);
    }

    /**
     * Never batched; camelCase keys.
     */
    public static INetRequest fansGroupFinishMission(INetResponse response, long playerId, long userId,
                                                     int missionId) {
        return call("fansgroup.finishMission", response, false,
                "playerId", playerId, "userId", userId, "missionId", missionId);
    }

    public static INetRequest fansGroupGetCard(boolean batch, INetResponse response, long playerId) {
        return call("fansgroup.getCard", response, batch, "playerId", playerId);
    }

    public static INetRequest fansGroupGetCurrent(boolean batch, INetResponse response, long playerId) {
        return call("fansgroup.getCurrent", response, batch, "playerId", playerId);
    }

    /**
     * Never batched; offset and limit page the members.
     */
    public static INetRequest fansGroupGetMembers(INetResponse response, long playerId, int offset, int limit) {
        return call("fansgroup.getMembers", response, false,
                "playerId", playerId, "offset", offset, "limit", limit);
    }

    public static INetRequest fansGroupGetMissionStatus(INetResponse response, long playerId) {
        return call("fansgroup.getMissionStatus", response, false, "playerId", playerId);
    }

    public static INetRequest fansGroupGetRank(boolean batch, INetResponse response, long playerId, int type) {
        return call("fansgroup.getRank", response, batch, "playerId", playerId, "type", type);
    }

    /**
     * Never batched.
     */
    public static INetRequest fansGroupJoin(INetResponse response, long playerId, long userId) {
        return call("fansgroup.join", response, false, "playerId", playerId, "userId", userId);
    }

    /**
     * Never batched.
     */
    public static INetRequest fansGroupRankExplain(INetResponse response, int type) {
        return call("fansgroup.rankExplain", response, false, "type", type);
    }

    public static INetRequest feedDelete(long id, INetResponse response, boolean batch) {
        return call("feed.delete", response, batch, "id", id);
    }

    /**
     * roomId goes in camelCase.
     */
    public static INetRequest finish1v1Live(long roomId, boolean batch, INetResponse response) {
        return call("privatechat.finish1v1Live", response, batch, "roomId", roomId);
    }

    public static INetRequest followShortVideo(long userId, long ownerId, long videoId, INetResponse response,
                                               boolean batch) {
        return call("shortvideo.follow", response, batch,
                "userId", userId, "ownerId", ownerId, "videoId", videoId);
    }

    /**
     * Never batched; a null phone is left out.
     */
    public static INetRequest friendsReverseRecommend(INetResponse response, String phone) {
        return call("friends.reverseRecommend", response, false, "phone", phone);
    }

    /**
     * Null phones or message are left out.
     */
    public static INetRequest generateInviteShortLink(INetResponse response, long groupId, long userId, int type,
                                                      String phones, String message, boolean batch) {
        return call("lbsgroup.generateInviteShortLink", response, batch,
                "group_id", groupId, "user_id", userId, "type", type, "phones", phones, "message", message);
    }

    /**
     * desc goes as a boolean here, unlike the int desc of the other comment lists.
     */
    public static INetRequest get3GPhotoGroupFeedCommentList(long groupId, long albumId, long targetId, int type,
                                                             int page, int pageSize, boolean desc,
                                                             INetResponse response, boolean batch) {
        return call("photos.getGroupFeedComments", response, batch,
                "group_id", groupId, "aid", albumId, "target_id", targetId, "type", type, "page", page,
                "page_size", pageSize, "desc", desc);
    }

    /**
     * Same method as getClientConfig with category fixed to "activity".
     */
    public static INetRequest getActivityClientConfig(boolean batch, INetResponse response, String key) {
        return call("phoneclient.getClientConfig", response, batch, "key", key, "category", "activity");
    }

    /**
     * pageSize goes in camelCase here.
     */
    public static INetRequest getActivityConfigList(INetResponse response, boolean batch, int page, int pageSize) {
        return call("activity.getConfigList", response, batch, "page", page, "pageSize", pageSize);
    }

    public static INetRequest getActivityRewardList(boolean batch, INetResponse response, int limit, int offset) {
        return call("reward.getActivityRewardList", response, batch, "limit", limit, "offset", offset);
    }

    /**
     * Same method as getClientConfig with category fixed to "ad".
     */
    public static INetRequest getAdClientConfig(boolean batch, INetResponse response, String key) {
        return call("phoneclient.getClientConfig", response, batch, "key", key, "category", "ad");
    }

    /**
     * A null apkName is left out.
     */
    public static INetRequest getAddonAPKInfo(INetResponse response, boolean batch, int versionCode,
                                              String apkName) {
        return call("phoneclient.getAddonApkInfo", response, batch,
                "version_code", versionCode, "apk_name", apkName);
    }

    public static INetRequest getAdminAssList(long userId, int type, INetResponse response, boolean batch) {
        return call("page.getAdminAssList", response, batch, "user_id", userId, "type", type);
    }

    /**
     * The two time bounds are ints.
     */
    public static INetRequest getAlbumsByUpdateTime(long uid, int maxTime, int minTime, int count,
                                                    INetResponse response, boolean batch) {
        return call("photos.getAlbumsByUpdateTime", response, batch,
                "uid", uid, "max_time", maxTime, "min_time", minTime, "count", count);
    }

    public static INetRequest getAllTagList(long uid, long pid, INetResponse response, boolean batch) {
        return call("photos.getAllTagList", response, batch, "uid", uid, "pid", pid);
    }

    public static INetRequest getAnwserShowUserInfo(INetResponse response, boolean batch) {
        return call("livetrivia.getUserInfo", response, batch);
    }

    /**
     * roomId, offset and limit always go.
     */
    public static INetRequest getAnwserShowWinnerList(INetResponse response, long roomId, int offset, int limit,
                                                      boolean batch) {
        return call("livetrivia.getWinnerList", response, batch,
                "roomId", roomId, "offset", offset, "limit", limit);
    }

    /**
     * Sends the other application's key and secret together with the session.
     */
    public static INetRequest getAppInfo(String appKey, String appSecret, INetResponse response) {
        return call("sso.getAppInfo", response, false, "app_key", appKey, "app_secret", appSecret);
    }

    public static INetRequest getArContribHistoryRank(INetResponse response, boolean batch, int statType) {
        return call("rank.getArContribHistoryRank", response, batch, "statType", statType);
    }

    /**
     * statType, offset and limit always go.
     */
    public static INetRequest getArContribStat(INetResponse response, boolean batch, int statType, int offset,
                                               int limit) {
        return call("rank.getArContribStat", response, batch,
                "statType", statType, "offset", offset, "limit", limit);
    }

    public static INetRequest getAtFreqFriendList(INetResponse response, int count, boolean batch) {
        return call("friends.getAtFreqFriendList", response, batch, "count", count);
    }

    /**
     * density is a float; a null slotId or userAgent is left out, the agent going as "ua".
     */
    public static INetRequest getBar(int networkType, int provider, String slotId, INetResponse response,
                                     boolean testMode, float density, String userAgent) {
        return call("ad.getBar", response, false,
                "network_type", networkType, "provider", provider, "slot_id", slotId, "test_mode", testMode,
                "density", density, "ua", userAgent);
    }

    /**
     * userAgent goes as "ua"; never batched.
     */
    public static INetRequest getBarFromAder(int provider, String userAgent, long latitude, long longitude,
                                             boolean forOperation, INetResponse response) {
        return call("ad.getBarFromAder", response, false,
                "provider", provider, "ua", userAgent, "lat", latitude, "lon", longitude,
                "for_operation", forOperation);
    }

    public static INetRequest getBasicConfig(long uid, INetResponse response, boolean batch) {
        return call("profile.getBasicConfig", response, batch, "uid", uid);
    }

    public static INetRequest getBindInfo(INetResponse response) {
        return call("user.getBindInfo", response, false);
    }

    public static INetRequest getBindMobileReward(INetResponse response, boolean batch) {
        return call("reward.getBindMobileReward", response, batch);
    }

    public static INetRequest getBindPhoneNumber(INetResponse response, boolean batch) {
        return call("user.getBindPhoneNumber", response, batch);
    }

    public static INetRequest getBlackList(INetResponse response, boolean batch, int page, int pageSize) {
        return call("blacklist.get", response, batch, "page", page, "page_size", pageSize);
    }

    /**
     * A null password is left out; withContent goes as a boolean.
     */
    public static INetRequest getBlog3G(long uid, long id, String password, int withComments, int commentCount,
                                        INetResponse response, boolean batch, boolean withContent) {
        return call("blog.get", response, batch,
                "uid", uid, "id", id, "password", password, "with_comments", withComments,
                "comment_count", commentCount, "with_content", withContent);
    }

    /**
     * Null password or commentLog are left out; desc is an int.
     */
    public static INetRequest getBlogComment(long id, long uid, int page, int pageSize, String password, int desc,
                                             INetResponse response, String commentLog, boolean batch) {
        return call("blog.getComments", response, batch,
                "id", id, "uid", uid, "page", page, "page_size", pageSize, "password", password, "desc", desc,
                "comment_log", commentLog);
    }

    public static INetRequest getBlogPrivacy(INetResponse response, long id, long uid, boolean batch) {
        return call("blog.getPrivacy", response, batch, "id", id, "uid", uid);
    }

    /**
     * userId is an int, toUserId a long.
     */
    public static INetRequest getCanSendRedPacket(int userId, long toUserId, INetResponse response,
                                                  boolean batch) {
        return call("flashchat.canSendRedPacket", response, batch, "userId", userId, "toUserId", toUserId);
    }

    public static INetRequest getCarById(boolean batch, long userId, int carId, INetResponse response) {
        return call("car.getCarById", response, batch, "userId", userId, "carId", carId);
    }

    public static INetRequest getChartByID(INetResponse response, int id, boolean batch) {
        return call("chart.getById", response, batch, "id", id);
    }

    /**
     * A null keyword is left out.
     */
    public static INetRequest getChartBySearch(INetResponse response, String keyword, int page, int pageSize,
                                               boolean batch) {
        return call("chart.search", response, batch, "keyword", keyword, "page", page, "page_size", pageSize);
    }

    /**
     * withDetail goes as a boolean.
     */
    public static INetRequest getChartList(boolean batch, int page, int pageSize, boolean withDetail,
                                           INetResponse response) {
        return call("chart.getList", response, batch,
                "page", page, "page_size", pageSize, "with_detail", withDetail);
    }

    /**
     * Two paging pairs: page and page_size for the list, group_page and group_page_size inside it.
     */
    public static INetRequest getChartListByCategory(boolean batch, int page, int pageSize, long categoryId,
                                                     int groupPage, int groupPageSize, INetResponse response) {
        return call("chart.getListByCategory", response, batch,
                "page", page, "page_size", pageSize, "category_id", categoryId, "group_page", groupPage,
                "group_page_size", groupPageSize);
    }

    /**
     * offset and limit page the list.
     */
    public static INetRequest getChartListByGroup(INetResponse response, long groupId, boolean batch, int offset,
                                                  int limit) {
        return call("chart.getListByGroup", response, batch,
                "group_id", groupId, "offset", offset, "limit", limit);
    }

    /**
     * The same method as getChartListByGroup, sent without the session.
     */
    public static INetRequest getChartListByGroupWithoutLogin(boolean batch, long groupId, int limit, int offset,
                                                              INetResponse response) {
        return callWithoutSession("chart.getListByGroup", response, batch,
                "group_id", groupId, "limit", limit, "offset", offset);
    }

    public static INetRequest getChartListByPhoto(long uid, long pid, INetResponse response, boolean batch) {
        return call("chart.getListByPhoto", response, batch, "uid", uid, "pid", pid);
    }

    public static INetRequest getChartListNew(boolean batch, int page, int pageSize, int type,
                                              INetResponse response) {
        return call("chart.getNewList", response, batch, "page", page, "page_size", pageSize, "type", type);
    }

    /**
     * The same method as getChartList, sent without the session.
     */
    public static INetRequest getChartListWithoutLogin(boolean batch, int page, int pageSize,
                                                       INetResponse response) {
        return callWithoutSession("chart.getList", response, batch, "page", page, "page_size", pageSize);
    }

    public static INetRequest getChatBackground(INetResponse response, boolean batch) {
        return call("talk.getChatBackground", response, batch);
    }

    /**
     * Never batched.
     */
    public static INetRequest getChatSecretResourceUrl(INetResponse response, String resourceId) {
        return call("talk.getSecretResourceUrl", response, false, "resource_id", resourceId);
    }

    /**
     * is4ResId is always true; null headUrl or url are left out.
     */
    public static INetRequest getChatSecretResourceId(INetResponse response, int liveTime, String headUrl,
                                                      String url) {
        return call("talk.getSecretResourceId", response, false,
                "live_time", liveTime, "head_url", headUrl, "url", url, "is4ResId", true);
    }

    public static INetRequest getChristmasGiftList(INetResponse response, boolean batch) {
        return call("gift.getChristmasGiftList", response, batch);
    }

    /**
     * The general form of getActivityClientConfig and getAdClientConfig; a null category is left
     * out.
     */
    public static INetRequest getClientConfig(boolean batch, String key, String category, INetResponse response) {
        return call("phoneclient.getClientConfig", response, batch, "key", key, "category", category);
    }

    /**
     * Overload without sort; null extension or commentLog are left out.
     */
    public static INetRequest getCommentList(long sourceId, long uid, int type, int page, int pageSize,
                                             String extension, int desc, INetResponse response, String commentLog,
                                             boolean batch) {
        return call("comment.getCommentList", response, batch,
                "source_id", sourceId, "uid", uid, "type", type, "page", page, "page_size", pageSize,
                "extension", extension, "desc", desc, "comment_log", commentLog);
    }

    /**
     * Same as the overload above plus sort.
     */
    public static INetRequest getCommentList(long sourceId, long uid, int type, int page, int pageSize,
                                             String extension, int desc, int sort, INetResponse response,
                                             String commentLog, boolean batch) {
        return call("comment.getCommentList", response, batch,
                "source_id", sourceId, "uid", uid, "type", type, "page", page, "page_size", pageSize,
                "extension", extension, "desc", desc, "sort", sort, "comment_log", commentLog);
    }

    /**
     * Pages replies under one comment with comment_id and parent_id; no desc or comment_log here.
     */
    public static INetRequest getCommentList(long sourceId, long uid, int type, long commentId,
                                             long parentCommentId, String extension, int page, int pageSize,
                                             int sort, INetResponse response, boolean batch) {
        return call("comment.getCommentList", response, batch,
                "source_id", sourceId, "uid", uid, "type", type, "comment_id", commentId,
                "parent_id", parentCommentId, "extension", extension, "page", page, "page_size", pageSize,
                "sort", sort);
    }

    /**
     * playerId is an int here.
     */
    public static INetRequest getCommentRecommend(boolean batch, INetResponse response, int playerId, int offset,
                                                  int limit) {
        return call("livevideo.getCommentRecommend", response, batch,
                "playerId", playerId, "offset", offset, "limit", limit);
    }

    public static INetRequest getCommonPubs(INetResponse response, long uid, boolean batch) {
        return call("page.getCommonPubs", response, batch, "uid", uid);
    }

    /**
     * Never batched.
     */
    public static INetRequest getCompleteDataNextStage(INetResponse response, int stage) {
        return call("profile.getCompleteDataNextStage", response, false, "stage", stage);
    }

    public static INetRequest getConfigBanner(INetResponse response, boolean batch, String key) {
        return call("phoneclient.getConfigBanner", response, batch, "key", key);
    }

    public static INetRequest getConnectLiveRoomList(long userId, int roomId, INetResponse response,
                                                     boolean batch) {
        return call("linelive.getConnectLiveRoomList", response, batch, "userId", userId, "roomId", roomId);
    }

    public static INetRequest getConsumeRecordList(boolean batch, INetResponse response, int limit, int offset) {
        return call("reward.getConsumeRecordList", response, batch, "limit", limit, "offset", offset);
    }

    /**
     * The contact list goes as one JSON text with the current session inside.
     */
    public static INetRequest getContactFriends(Object[] contacts, INetResponse response, boolean batch) {
        return call("contact.getFriends", response, batch,
                "contacts", generateIncContactsJsonString(contacts,m_sessionKey));
    }

    /**
     * The contact JSON plus paging and filters; a null phone is left out.
     */
    public static INetRequest getContactFriends(Object[] contacts, int page, int pageSize, int type, String phone,
                                                int from, INetResponse response, boolean batch, int appId,
                                                int friendType) {
        return call("contact.getFriends", response, batch,
                "contacts", generateIncContactsJsonString(contacts,m_sessionKey), "page", page,
                "page_size", pageSize, "type", type, "phone", phone, "from", from, "app_id", appId,
                "friend_type", friendType);
    }

    public static INetRequest getDailyHotsBanner(INetResponse response, boolean batch) {
        return call("discover.getDailyHotsBanner", response, batch);
    }

    /**
     * Posted to /flashchat/deleteSession.
     */
    public static INetRequest getDeleteSessionList(long oppositeId, int type, boolean batch,
                                                   INetResponse response) {
        return call("flashchat.deleteSession", response, batch, "oppositeId", oppositeId, "type", type);
    }

    /**
     * A null emotionCode is left out.
     */
    public static INetRequest getDetail(INetResponse response, int emotionId, String emotionCode, int type) {
        return call("emotion.getDetail", response, false,
                "emotion_id", emotionId, "emotion_code", emotionCode, "type", type);
    }

    public static INetRequest getDetailPrivacy(boolean batch, long uid, INetResponse response) {
        return call("profile.getDetailPrivacy", response, batch, "uid", uid);
    }

    public static INetRequest getDiscoverBanner(INetResponse response, boolean batch) {
        return call("discover.getBanner", response, batch);
    }

    /**
     * Coordinates are longs; this overload has no popularity key.
     */
    public static INetRequest getDiscoverContent(int pageSize, int offset, long userId, INetResponse response,
                                                 boolean batch, int categoryId, long longitude, long latitude) {
        return call("discover.getContent", response, batch,
                "pageSize", pageSize, "offset", offset, "userId", userId, "categoryId", categoryId,
                "longitude", longitude, "latitude", latitude);
    }

    /**
     * Same as the overload above plus popularity as a boolean.
     */
    public static INetRequest getDiscoverContent(int pageSize, int offset, long userId, INetResponse response,
                                                 boolean batch, int categoryId, long longitude, long latitude,
                                                 boolean popularity) {
        return call("discover.getContent", response, batch,
                "pageSize", pageSize, "offset", offset, "userId", userId, "categoryId", categoryId,
                "longitude", longitude, "latitude", latitude, "popularity", popularity);
    }

    public static INetRequest getDiscoverGetCategory(INetResponse response) {
        return call("discover.getCategory", response, false);
    }

    public static INetRequest getDiscoverGetTag(INetResponse response) {
        return call("discover.getTag", response, false);
    }

    /**
     * statType, offset and limit always go.
     */
    public static INetRequest getDiscoverGuardRank(INetResponse response, boolean batch, int statType, int offset,
                                                   int limit) {
        return call("rank.getGuardRank", response, batch, "statType", statType, "offset", offset, "limit", limit);
    }

    /**
     * A null type string is left out.
     */
    public static INetRequest getDiscoverHotList(INetResponse response, int page, int pageSize, boolean batch,
                                                 String type) {
        return call("discover.getHotList", response, batch, "page", page, "pageSize", pageSize, "type", type);
    }

    public static INetRequest getDiscoverOnlinestars(INetResponse response, boolean batch, int statType,
                                                     int offset, int limit) {
        return call("rank.getOnlineStars", response, batch,
                "statType", statType, "offset", offset, "limit", limit);
    }

    public static INetRequest getDiscoverOnlinestarsHistoryHotRank(INetResponse response, boolean batch,
                                                                   int statType) {
        return call("rank.getOnlineStarsHistoryHotRank", response, batch, "statType", statType);
    }

    /**
     * Paging with snake_case page_size.
     */
    public static INetRequest getDiscoveryPages(INetResponse response, int page, int pageSize, boolean batch) {
        return call("page.getDiscoveryPages", response, batch, "page", page, "page_size", pageSize);
    }

    public static INetRequest getDiyLivesByTag(int tagId, int offset, int limit, boolean batch,
                                               INetResponse response) {
        return call("livevideo.getDiyLivesByTag", response, batch,
                "tagId", tagId, "offset", offset, "limit", limit);
    }

    /**
     * tid is a long and goes as "tid".
     */
    public static INetRequest getDynamicBarCodeUrl(INetResponse response, long tid, int divId, int type,
                                                   boolean batch) {
        return call("barcode.getDynamicUrl", response, batch, "tid", tid, "div_id", divId, "type", type);
    }

    public static INetRequest getEmoticons3G(INetResponse response, Context context) {
        return call("emotion.getEmoticons", response, false);
    }

    /**
     * test goes as a boolean.
     */
    public static INetRequest getEmotionsAd(INetResponse response, boolean batch, boolean test) {
        return call("emotion.getAd", response, batch, "test", test);
    }

    public static INetRequest getEmotionState(INetResponse response, long uid, boolean batch) {
        return call("profile.getEmotionState", response, batch, "uid", uid);
    }

    public static INetRequest getEntranceNoticeForGameCenter(INetResponse response, boolean batch) {
        return call("gamecenter.getEntranceNotice", response, batch);
    }

    /**
     * Sent without the session, so it is signed with an empty secret; nextPage is a long.
     */
    public static INetRequest getEveryDayHotsPointForUnlogin(long nextPage, int limit, int type,
                                                             INetResponse response) {
        return callWithoutSession("discover.getEveryDayHots", response, false,
                "next_page", nextPage, "limit", limit, "type", type);
    }

    /**
     * refresh goes as a boolean; a null tag is left out.
     */
    public static INetRequest getFeedListByTag(INetResponse response, String tag, long feedId, boolean refresh,
                                               boolean batch) {
        return call("feed.getByTag", response, batch, "tag", tag, "feed_id", feedId, "refresh", refresh);
    }

    /**
     * Sent without the session, for the feed shown before sign-in.
     */
    public static INetRequest getFeedListForWithoutLogin(INetResponse response, int page, int pageSize,
                                                         boolean batch) {
        return callWithoutSession("feed.getWithoutLogin", response, batch, "page", page, "page_size", pageSize);
    }

    /**
     * Through callPage, so page is both a parameter and the request's "requst_page" extra.
     */
    public static INetRequest getFeedPhotos(long uid, int page, INetResponse response, int pageSize) {
        return callPage("feed.getPhotos", page, response, false, "uid", uid, "page", page, "page_size", pageSize);
    }

    public static INetRequest getFestivalActivityRemindData(INetResponse response, boolean batch) {
        return call("activity.getFestivalRemind", response, batch);
    }

    public static INetRequest getFirstRechargeTaskCompleteReward(INetResponse response, boolean batch) {
        return call("reward.getFirstRechargeTaskReward", response, batch);
    }

    /**
     * direction sets which way from startId the list goes; all values always go.
     */
    public static INetRequest getFlashChatList(int msgType, long toId, long startId, int size,
                                               INetResponse response, int direction, boolean batch) {
        return call("flashchat.getList", response, batch,
                "msgType", msgType, "toId", toId, "startId", startId, "size", size, "direction", direction);
    }

    /**
     * offset and limit page the list.
     */
    public static INetRequest getFocusMeByPage(INetResponse response, long userId, int offset, int limit,
                                               boolean batch) {
        return call("friends.getFocusMe", response, batch, "user_id", userId, "offset", offset, "limit", limit);
    }

    public static INetRequest getFocusPersonalByPage(INetResponse response, long userId, int offset, int limit,
                                                     boolean batch) {
        return call("friends.getFocusPersonal", response, batch,
                "user_id", userId, "offset", offset, "limit", limit);
    }

    /**
     * Never batched; page and limit page the list.
     */
    public static INetRequest getFollow(long userId, int page, int limit, INetResponse response) {
        return call("friends.getFollow", response, false, "user_id", userId, "page", page, "limit", limit);
    }

    public static INetRequest getFollowLiveList(int offset, int limit, boolean batch, INetResponse response) {
        return call("livevideo.getFollowLiveList", response, batch, "offset", offset, "limit", limit);
    }

    /**
     * Paging with page and page_size.
     */
    public static INetRequest getFollowPageList(long userId, INetResponse response, int page, int pageSize,
                                                boolean batch) {
        return call("page.getFollowList", response, batch, "user_id", userId, "page", page, "page_size", pageSize);
    }

    /**
     * Never batched; the contact list goes as one JSON text with the current session inside.
     */
    public static INetRequest getFriendHeadPhoto(Object[] contacts, INetResponse response) {
        return call("contact.getFriendHeadPhoto", response, false,
                "contacts", generateIncContactsJsonString(contacts,m_sessionKey));
    }

    /**
     * Paging with page and page_size.
     */
    public static INetRequest getFriendList(long userId, INetResponse response, int page, int pageSize,
                                            boolean batch) {
        return call("friends.getFriends", response, batch, "user_id", userId, "page", page, "page_size", pageSize);
    }

    /**
     * The contact list goes as one JSON text with the current session inside.
     */
    public static INetRequest getFriends(Object[] contacts, INetResponse response, boolean batch) {
        return call("contact.getRenrenFriends", response, batch,
                "contacts", generateIncContactsJsonString(contacts,m_sessionKey));
    }

    /**
     * A null ip is left out.
     */
    public static INetRequest getGenerateRoomId(String ip, boolean batch, INetResponse response) {
        return call("livevideo.generateRoomId", response, batch, "ip", ip);
    }

    /**
     * A null gid is left out; the time bounds are longs.
     */
    public static INetRequest getGiftByRelativeTime(boolean batch, INetResponse response, long playerId, int limit,
                                                    int offset, String gid, long startTime, long endTime) {
        return call("gift.getGiftByRelativeTime", response, batch,
                "playerId", playerId, "limit", limit, "offset", offset, "gid", gid, "startTime", startTime,
                "endTime", endTime);
    }

    public static INetRequest getGiftList(boolean batch, INetResponse response, int limit) {
        return call("gift.getGiftList", response, batch, "limit", limit);
    }

    /**
     * pageSize goes in camelCase here.
     */
    public static INetRequest getGiftRanking(INetResponse response, long resourceId, int resourceType, int page,
                                             int pageSize, boolean batch, int type) {
        return call("gift.getRanking", response, batch,
                "resourceId", resourceId, "resourceType", resourceType, "page", page, "pageSize", pageSize,
                "type", type);
    }

    /**
     * startId is a long and a null gid is left out.
     */
    public static INetRequest getGiftRecordIncById(boolean batch, INetResponse response, long playerId, int limit,
                                                   int offset, String gid, long startId) {
        return call("gift.getGiftRecordIncById", response, batch,
                "playerId", playerId, "limit", limit, "offset", offset, "gid", gid, "startId", startId);
    }

    public static INetRequest getGiftSenderList(boolean batch, INetResponse response, int offset) {
        return call("gift.getSenderList", response, batch, "offset", offset);
    }

    public static INetRequest getGiftStar(INetResponse response, boolean batch) {
        return call("gift.getGiftStar", response, batch);
    }

    public static INetRequest getGiftStarDetail(INetResponse response, boolean batch, long giftId) {
        return call("gift.getGiftStarDetail", response, batch, "giftId", giftId);
    }

    /**
     * Never batched; count always goes.
     */
    public static INetRequest getGroupActivityDetail(long groupId, int activityId, int count,
                                                     INetResponse response) {
        return call("lbsgroup.getActivityDetail", response, false,
                "group_id", groupId, "activity_id", activityId, "count", count);
    }

    /**
     * Never batched; offset, type and limit always go.
     */
    public static INetRequest getGroupActivityMembers(long groupId, int activityId, int offset, int type,
                                                      int limit, INetResponse response) {
        return call("lbsgroup.getActivityMembers", response, false,
                "group_id", groupId, "activity_id", activityId, "offset", offset, "type", type, "limit", limit);
    }

    /**
     * Coordinates are longs here.
     */
    public static INetRequest getGroupInfo(INetResponse response, long groupId, long latitude, long longitude,
                                           boolean batch) {
        return call("lbsgroup.getInfo", response, batch, "group_id", groupId, "lat", latitude, "lon", longitude);
    }

    public static INetRequest getGroupOfUsers(INetResponse response, long userId, boolean batch) {
        return call("lbsgroup.getGroupsOfUser", response, batch, "user_id", userId);
    }

    /**
     * Same keys as getGroupInfo plus type.
     */
    public static INetRequest getGroupProfile(INetResponse response, long groupId, long latitude, long longitude,
                                              int type, boolean batch) {
        return call("lbsgroup.getProfile", response, batch,
                "group_id", groupId, "lat", latitude, "lon", longitude, "type", type);
    }

    /**
     * Coordinates are strings here, so null leaves them out; a null keyword is left out too.
     */
    public static INetRequest getGroupsByKeyword(INetResponse response, String keyword, String latitude,
                                                 String longitude, int page, int pageSize, boolean batch) {
        return call("lbsgroup.search", response, batch,
                "keyword", keyword, "lat", latitude, "lon", longitude, "page", page, "page_size", pageSize);
    }

    /**
     * userId is an int here.
     */
    public static INetRequest getGroupsForUser(INetResponse response, int userId, long latitude, long longitude,
                                               boolean batch) {
        return call("lbsgroup.getGroupsForUser", response, batch,
                "user_id", userId, "lat", latitude, "lon", longitude);
    }

    public static INetRequest getGuardCarById(boolean batch, int carId, INetResponse response) {
        return call("car.getGuardCarById", response, batch, "carId", carId);
    }

    /**
     * playerId goes under the key "wardId".
     */
    public static INetRequest getGuardList(long playerId, boolean batch, INetResponse response, int type) {
        return call("guard.getGuardList", response, batch, "wardId", playerId, "type", type);
    }

    public static INetRequest getHalloweenGiftsStatus(boolean batch, INetResponse response, int roomId) {
        return call("activity.getHalloweenGiftsStatus", response, batch, "roomId", roomId);
    }

    /**
     * Never batched; size always goes.
     */
    public static INetRequest getHeadUrlbyUid(long uid, int size, INetResponse response) {
        return call("user.getHeadUrl", response, false, "uid", uid, "size", size);
    }

    public static INetRequest getHistoryVipStarRank(INetResponse response, boolean batch, int statType) {
        return call("rank.getHistoryVipStarRank", response, batch, "statType", statType);
    }

    /**
     * A null identifier is left out.
     */
    public static INetRequest getHongbaoDetail(boolean batch, INetResponse response, String identifier,
                                               long userId) {
        return call("reward.getHongbaoDetail", response, batch, "identifier", identifier, "userId", userId);
    }

    public static INetRequest getHostSelfShortVideo(long userId, boolean batch, INetResponse response) {
        return call("privatechat.getHostSelfShortVideo", response, batch, "userId", userId);
    }

    /**
     * Never batched; coordinates are doubles here.
     */
    public static INetRequest getHotGroups(INetResponse response, double latitude, double longitude) {
        return call("lbsgroup.getHotGroups", response, false, "lat", latitude, "lon", longitude);
    }

    public static INetRequest getHotLiveByTag(int tagId, int offset, int limit, boolean batch,
                                              INetResponse response) {
        return call("livevideo.getHotLiveByTag", response, batch,
                "tagId", tagId, "offset", offset, "limit", limit);
    }

    /**
     * Never batched; only the common bundle is sent.
     */
    public static INetRequest getHotPageRecommend(INetResponse response) {
        return call("page.getHotRecommend", response, false);
    }

    /**
     * Never batched; a null fields string is left out.
     */
    public static INetRequest getHots(int pageId, int page, int pageSize, int type, int sort, String fields,
                                      INetResponse response) {
        return call("page.getHots", response, false,
                "page_id", pageId, "page", page, "page_size", pageSize, "type", type, "sort", sort,
                "fields", fields);
    }

    public static INetRequest getHotStampOrTagGatherList(INetResponse response, int type, boolean batch) {
        return call("chart.getHotGatherList", response, batch, "type", type);
    }

    /**
     * A null tag is left out; pageSize goes in camelCase.
     */
    public static INetRequest getHotStars(INetResponse response, int type, int subType, int days, int page,
                                          int pageSize, String tag, boolean batch) {
        return call("rank.getHotStars", response, batch,
                "type", type, "subType", subType, "days", days, "page", page, "pageSize", pageSize, "tag", tag);
    }

    /**
     * A null business is left out.
     */
    public static INetRequest getHotStarTags(INetResponse response, int limit, String business, boolean batch) {
        return call("rank.getHotStarTags", response, batch, "limit", limit, "business", business);
    }

    /**
     * Never batched.
     */
    public static INetRequest getHousStatus(INetResponse response, long userId) {
        return call("guard.getHouseStatus", response, false, "userId", userId);
    }

    public static INetRequest getIdentifier(boolean batch, int type, INetResponse response) {
        return call("reward.getIdentifier", response, batch, "type", type);
    }

    /**
     * ids is one string as given.
     */
    public static INetRequest getInvaildStampList(boolean batch, String ids, INetResponse response) {
        return call("chart.getInvalidList", response, batch, "ids", ids);
    }

    public static INetRequest getIsBanedFeed(INetResponse response, long uid, boolean batch) {
        return call("feed.isBaned", response, batch, "uid", uid);
    }

    /**
     * userId goes under "uid".
     */
    public static INetRequest getIsInBlockList(boolean batch, INetResponse response, long userId) {
        return call("blacklist.isInBlockList", response, batch, "uid", userId);
    }

    /**
     * Never batched.
     */
    public static INetRequest getIsShowCompleteDataGuide(INetResponse response) {
        return call("profile.isShowCompleteDataGuide", response, false);
    }

    public static INetRequest getIsSubTag(int tagId, boolean batch, INetResponse response) {
        return call("livevideo.isSubscribedTag", response, batch, "tagId", tagId);
    }

    public static INetRequest getJoinGroupPermissionNotify(INetResponse response, boolean batch) {
        return call("lbsgroup.getJoinPermissionNotify", response, batch);
    }

    /**
     * withOwn goes as a boolean.
     */
    public static INetRequest getLatestLivePreview(INetResponse response, boolean batch, int offset, int limit,
                                                   boolean withOwn) {
        return call("livevideo.getLatestLivePreview", response, batch,
                "offset", offset, "limit", limit, "withOwn", withOwn);
    }

    /**
     * pageSize goes in camelCase.
     */
    public static INetRequest getLatestOnLives(int page, int pageSize, int type, boolean batch,
                                               INetResponse response) {
        return call("livevideo.getLatestOnLives", response, batch,
                "page", page, "pageSize", pageSize, "type", type);
    }

    public static INetRequest getLayerEffect(long roomId, long userId, INetResponse response, boolean batch) {
        return call("activity.getLayerEffect", response, batch, "roomId", roomId, "userId", userId);
    }

    public static INetRequest getLikeActivity(INetResponse response, boolean batch) {
        return call("like.getActivity", response, batch);
    }

    public static INetRequest getLikeEarningsList(boolean batch, INetResponse response, int limit, int offset) {
        return call("reward.getLikeEarningsList", response, batch, "limit", limit, "offset", offset);
    }

    /**
     * A null types string is left out.
     */
    public static INetRequest getLikeIconPackageList(boolean batch, int offset, int limit, String types,
                                                     INetResponse response) {
        return call("like.getIconPackageList", response, batch, "offset", offset, "limit", limit, "types", types);
    }

    /**
     * scope and type always go.
     */
    public static INetRequest getLikeRanking(INetResponse response, int scope, int type, int page, int pageSize,
                                             boolean batch) {
        return call("like.getRanking", response, batch,
                "scope", scope, "type", type, "page", page, "page_size", pageSize);
    }

    /**
     * A null gid is left out.
     */
    public static INetRequest getLikeUsersByGid(String gid, int page, int pageSize, INetResponse response,
                                                boolean batch) {
        return call("like.getLikeUsers", response, batch, "gid", gid, "page", page, "page_size", pageSize);
    }

    public static INetRequest getLikeVerifyCode(INetResponse response, boolean batch) {
        return call("like.getVerifyCode", response, batch);
    }

    /**
     * userId is an int here.
     */
    public static INetRequest getLinePkResultByPage(INetResponse response, boolean batch, int userId, int offset,
                                                    int limit) {
        return call("pk.getResultByPage", response, batch, "userId", userId, "offset", offset, "limit", limit);
    }

    public static INetRequest getLineRecordNew(int userId, long roomId, INetResponse response, boolean batch) {
        return call("pk.getLineRecord", response, batch, "userId", userId, "roomId", roomId);
    }

    public static INetRequest getLiveActivity(INetResponse response, boolean batch, long playerId) {
        return call("activity.getLiveActivity", response, batch, "playerId", playerId);
    }

    public static INetRequest getLiveBanner(INetResponse response, boolean batch) {
        return call("livevideo.getBanner", response, batch);
    }

    public static INetRequest getLiveNotice(INetResponse response, boolean batch) {
        return call("livevideo.getNotice", response, batch);
    }

    public static INetRequest getLiveRoom(long roomId, INetResponse response, boolean batch) {
        return call("livevideo.getLiveRoom", response, batch, "roomId", roomId);
    }

    /**
     * type and playerId always go.
     */
    public static INetRequest getLiveRoomPlayerDayRank(INetResponse response, boolean batch, int type,
                                                       long playerId) {
        return call("livevideo.getPlayerDayRank", response, batch, "type", type, "playerId", playerId);
    }

    /**
     * batch is false, so the call is sent at once.
     */
    public static INetRequest getLiveRooms(long uid, int page, int pageSize, INetResponse response) {
        return getLiveRooms(uid, page, pageSize, response, false);
    }

    public static INetRequest getLiveRooms(long uid, int page, int pageSize, INetResponse response,
                                           boolean batch) {
        return call("livevideo.getLiveRooms", response, batch, "uid", uid, "page", page, "pageSize", pageSize);
    }

    public static INetRequest getLiveVipCommentColorList(INetResponse response, boolean batch) {
        return call("vip.getCommentColorList", response, batch);
    }

    public static INetRequest getLiveVipInfo(INetResponse response, boolean batch) {
        return call("vip.getInfo", response, batch);
    }

    /**
     * offset and type always go.
     */
    public static INetRequest getLiveVipProductList(int offset, int type, INetResponse response, boolean batch) {
        return call("vip.getProductList", response, batch, "offset", offset, "type", type);
    }

    /**
     * type, source and paging always go.
     */
    public static INetRequest getMayKnowsFriends(INetResponse response, int type, int source, int page,
                                                 int pageSize, boolean batch) {
        return call("friends.getMayKnowFriends", response, batch,
                "type", type, "source", source, "page", page, "page_size", pageSize);
    }

    public static INetRequest getMedalList(long uid, INetResponse response, boolean batch, int offset, int limit) {
        return call("profile.getMedalList", response, batch, "uid", uid, "offset", offset, "limit", limit);
    }

    /**
     * Goes through CampusLibraryNetUtils rather than build, so no request is returned.
     */
    public static void getMeetFriends(int page, INetResponse response) {
        CampusLibraryNetUtils.getMeetFriends(page, response);
    }

    public static INetRequest getMembers(INetResponse response, long groupId, boolean batch) {
        return call("lbsgroup.getMembers", response, batch, "group_id", groupId);
    }

    /**
     * Same method as getMembers, with offset and limit.
     */
    public static INetRequest getMembersByPage(INetResponse response, long groupId, int offset, int limit,
                                               boolean batch) {
        return call("lbsgroup.getMembers", response, batch, "group_id", groupId, "offset", offset, "limit", limit);
    }

    public static INetRequest getMountDetailById(long userId, long mountId, INetResponse response, boolean batch) {
        return call("mount.getMountDetail", response, batch, "userId", userId, "mountId", mountId);
    }

    /**
     * roomId and userId always go.
     */
    public static INetRequest getMountListByRoomId(long userId, long roomId, INetResponse response,
                                                   boolean batch) {
        return call("mount.getMountListByRoom", response, batch, "userId", userId, "roomId", roomId);
    }

    /**
     * ids becomes one comma list: "1" and "2" give "1,2"; a null array is left out.
     */
    public static INetRequest getMultiList(INetResponse response, String[] ids, boolean batch) {
        return call("phoneclient.getMultiList", response, batch, "ids", ids);
    }

    public static INetRequest getMyPkMatch(INetResponse response, int roomId, boolean batch) {
        return call("pk.getMyMatch", response, batch, "roomId", roomId);
    }

    /**
     * Coordinates are doubles and go as "latitude" and "longitude" here.
     */
    public static INetRequest getNearByRoomList(boolean batch, INetResponse response, int page, int pageSize,
                                                double latitude, double longitude) {
        return call("livevideo.getNearByRoomList", response, batch,
                "page", page, "pageSize", pageSize, "latitude", latitude, "longitude", longitude);
    }

    public static INetRequest getNewChartList(boolean batch, int page, int pageSize, INetResponse response) {
        return call("chart.getNewChartList", response, batch, "page", page, "page_size", pageSize);
    }

    public static INetRequest getNewPlayerListByUser(INetResponse response, boolean batch, long userId) {
        return call("livevideo.getNewPlayerListByUser", response, batch, "userId", userId);
    }

    /**
     * offset and limit page the list.
     */
    public static INetRequest getNewPlayerRoomListByUser(INetResponse response, boolean batch, long userId,
                                                         int offset, int limit) {
        return call("livevideo.getNewPlayerRoomListByUser", response, batch,
                "userId", userId, "offset", offset, "limit", limit);
    }

    public static INetRequest getNewsCount(INetResponse response, boolean batch) {
        return call("news.getCount", response, batch);
    }

    /**
     * start_nid and start_time mark where the list starts.
     */
    public static INetRequest getNewsList(INetResponse response, String types, int pageSize, long startNid,
                                          long startTime, boolean batch) {
        return call("news.getList", response, batch,
                "types", types, "page_size", pageSize, "start_nid", startNid, "start_time", startTime);
    }

    /**
     * Same as the overload above plus page and need_read.
     */
    public static INetRequest getNewsList(INetResponse response, String types, int pageSize, long startNid,
                                          long startTime, int page, int needRead, boolean batch) {
        return call("news.getList", response, batch,
                "types", types, "page_size", pageSize, "start_nid", startNid, "start_time", startTime, "page", page,
                "need_read", needRead);
    }

    /**
     * unreadOnly is false.
     */
    public static INetRequest getNewsList2(INetResponse response, String types, long nid, boolean loadMore,
                                           int pageSize, boolean batch) {
        return getNewsList2(response, types, nid, loadMore, pageSize, batch, false);
    }

    /**
     * loadMore and unreadOnly go as booleans.
     */
    public static INetRequest getNewsList2(INetResponse response, String types, long nid, boolean loadMore,
                                           int pageSize, boolean batch, boolean unreadOnly) {
        return call("news.getNewsList", response, batch,
                "types", types, "nid", nid, "load_more", loadMore, "page_size", pageSize, "unread_only", unreadOnly);
    }

    /**
     * ids is one string as given.
     */
    public static INetRequest getOnLineChatFriendStatus(String ids, INetResponse response, boolean batch) {
        return call("talk.getOnlineStatus", response, batch, "ids", ids);
    }

    /**
     * Paging with page and page_size.
     */
    public static INetRequest getOnlineFriendList(long userId, INetResponse response, int page, int pageSize,
                                                  boolean batch) {
        return call("friends.getOnlineFriends", response, batch,
                "user_id", userId, "page", page, "page_size", pageSize);
    }

    public static INetRequest getOutShareCount(boolean batch, INetResponse response, long videoId) {
        return call("shortvideo.getOutShareCount", response, batch, "videoId", videoId);
    }

    /**
     * The skin packages; the overload below with a String v asks the emotion method instead.
     */
    public static INetRequest getPackageList(int type, int platform, int offset, int limit,
                                             INetResponse response) {
        return call("skin.getPackageList", response, false,
                "type", type, "platform", platform, "offset", offset, "limit", limit);
    }

    /**
     * The emotion packages; a null v or platform is left out.
     */
    public static INetRequest getPackageList(String v, boolean batch, String platform, int limit, int type,
                                             INetResponse response) {
        return call("emotion.getPackageList", response, batch,
                "v", v, "platform", platform, "limit", limit, "type", type);
    }

    /**
     * Never batched.
     */
    public static INetRequest getPageApplyMap(long pageId, INetResponse response) {
        return call("page.getApplyMap", response, false, "page_id", pageId);
    }

    public static INetRequest getPageGroupChat(INetResponse response, long uid, boolean batch) {
        return call("page.getGroupChat", response, batch, "uid", uid);
    }

    public static INetRequest getPageList(long userId, INetResponse response, int page, int pageSize,
                                          boolean batch) {
        return call("page.getList", response, batch, "user_id", userId, "page", page, "page_size", pageSize);
    }

    public static INetRequest getPgcBannerById(int bannerId, INetResponse response, boolean batch) {
        return call("livevideo.getPgcBanner", response, batch, "bannerId", bannerId);
    }

    /**
     * lastId and lastStartTime mark where the next part of the list starts.
     */
    public static INetRequest getPgcTVBannerList(int lastId, int limit, long lastStartTime, INetResponse response,
                                                 boolean batch) {
        return call("livevideo.getPgcTvBannerList", response, batch,
                "lastId", lastId, "limit", limit, "lastStartTime", lastStartTime);
    }

    /**
     * A null type is left out.
     */
    public static INetRequest getPhoneType(INetResponse response, String type, boolean batch) {
        return call("phoneclient.getPhoneType", response, batch, "type", type);
    }

    /**
     * Null password or commentLog are left out.
     */
    public static INetRequest getPhotoComments(long uid, long aid, long pid, int page, int pageSize, int desc,
                                               String password, INetResponse response, String commentLog,
                                               boolean batch) {
        return call("photos.getComments", response, batch,
                "uid", uid, "aid", aid, "pid", pid, "page", page, "page_size", pageSize, "desc", desc,
                "password", password, "comment_log", commentLog);
    }

    /**
     * page and type always go.
     */
    public static INetRequest getPhotoGrapher(int page, int type, INetResponse response, boolean batch) {
        return call("photos.getPhotographer", response, batch, "page", page, "type", type);
    }

    /**
     * type, id and uid always go.
     */
    public static INetRequest getPhotoPrivacy(INetResponse response, int type, long id, long uid, boolean batch) {
        return call("photos.getPrivacy", response, batch, "type", type, "id", id, "uid", uid);
    }

    public static INetRequest getPhotoRemindConfig(INetResponse response, boolean batch) {
        return call("photos.getRemindConfig", response, batch);
    }

    /**
     * withComments is an int while withAlbum is a boolean; a null password is left out.
     */
    public static INetRequest getPhotos3G(long aid, long pid, long uid, int page, int pageSize, int withComments,
                                          String password, INetResponse response, boolean batch,
                                          boolean withAlbum) {
        return call("photos.get", response, batch,
                "aid", aid, "pid", pid, "uid", uid, "page", page, "page_size", pageSize,
                "with_comments", withComments, "password", password, "with_album", withAlbum);
    }

    /**
     * Same as the overload above plus comment_count.
     */
    public static INetRequest getPhotos3G(long aid, long pid, long uid, int page, int pageSize, int withComments,
                                          String password, int commentCount, INetResponse response, boolean batch,
                                          boolean withAlbum) {
        return call("photos.get", response, batch,
                "aid", aid, "pid", pid, "uid", uid, "page", page, "page_size", pageSize,
                "with_comments", withComments, "password", password, "comment_count", commentCount,
                "with_album", withAlbum);
    }

    /**
     * A null password is left out; withAlbum goes as a boolean.
     */
    public static INetRequest getPhotosAround(long uid, long pid, String password, int page, int pageSize,
                                              boolean batch, INetResponse response, boolean withAlbum) {
        return call("photos.getAround", response, batch,
                "uid", uid, "pid", pid, "password", password, "page", page, "page_size", pageSize,
                "with_album", withAlbum);
    }

    /**
     * pid is an int here, and with_child takes the place of with_album.
     */
    public static INetRequest getPhotosWithChildId(long aid, int pid, long uid, int page, int pageSize,
                                                   int withComments, String password, int commentCount,
                                                   INetResponse response, boolean batch, boolean withChild) {
        return call("photos.get", response, batch,
                "aid", aid, "pid", pid, "uid", uid, "page", page, "page_size", pageSize,
                "with_comments", withComments, "password", password, "comment_count", commentCount,
                "with_child", withChild);
    }

    /**
     * Never batched.
     */
    public static INetRequest getPhotoWallPhotos(long uid, INetResponse response) {
        return call("profile.getPhotoWall", response, false, "uid", uid);
    }

    public static INetRequest getPkCondition(int lineId, INetResponse response, boolean batch) {
        return call("pk.getCondition", response, batch, "lineId", lineId);
    }

    public static INetRequest getPkResult(int lineId, INetResponse response, boolean batch) {
        return call("pk.getResult", response, batch, "lineId", lineId);
    }

    /**
     * type always goes.
     */
    public static INetRequest getPlayerForbidden(INetResponse response, int userId, long roomId, int type,
                                                 boolean batch) {
        return call("linelive.getPlayerForbidden", response, batch,
                "userId", userId, "roomId", roomId, "type", type);
    }

    /**
     * pageSize goes in camelCase.
     */
    public static INetRequest getPlayerHostHistoryDataList(long userId, int page, int pageSize, boolean batch,
                                                           INetResponse response) {
        return call("privatechat.getHostHistoryDataList", response, batch,
                "userId", userId, "page", page, "pageSize", pageSize);
    }

    public static INetRequest getPlayerHostThisMonthDataList(long userId, boolean batch, INetResponse response) {
        return call("privatechat.getHostThisMonthDataList", response, batch, "userId", userId);
    }

    public static INetRequest getPlayerLevel(INetResponse response, int userId, boolean batch) {
        return call("linelive.getPlayerLevel", response, batch, "userId", userId);
    }

    public static INetRequest getPlayerLineList(INetResponse response, int roomId, boolean batch) {
        return call("linelive.getPlayerLineList", response, batch, "roomId", roomId);
    }

    public static INetRequest getPlayerLoverGift(boolean batch, INetResponse response, long playerId) {
        return call("gift.getPlayerLoverGift", response, batch, "playerId", playerId);
    }

    public static INetRequest getPlayerNoticeInfo(INetResponse response, long playerId, long roomId,
                                                  boolean batch) {
        return call("livevideo.getPlayerNoticeInfo", response, batch, "playerId", playerId, "roomId", roomId);
    }

    public static INetRequest getPlayerShortVideoList(long userId, int page, int pageSize, boolean batch,
                                                      INetResponse response) {
        return call("shortvideo.getPlayerShortVideoList", response, batch,
                "userId", userId, "page", page, "pageSize", pageSize);
    }

    public static INetRequest getPlayShortVideoInfo(boolean batch, INetResponse response, long videoId) {
        return call("shortvideo.getPlayInfo", response, batch, "videoId", videoId);
    }

    /**
     * A null groupIds is left out; coordinates are doubles.
     */
    public static INetRequest getPOIsByLocation(INetResponse response, double latitude, double longitude, int page,
                                                int pageSize, String groupIds, boolean batch) {
        return call("lbsgroup.getPoisByLocation", response, batch,
                "lat", latitude, "lon", longitude, "page", page, "page_size", pageSize, "group_ids", groupIds);
    }

    public static INetRequest getPriceSection(boolean batch, INetResponse response) {
        return call("privatechat.getPriceSection", response, batch);
    }

    public static INetRequest getPrivateChatOneBtnInviteData(boolean batch, INetResponse response) {
        return call("privatechat.getOneBtnInviteData", response, batch);
    }

    /**
     * The three ids are strings here, so null leaves them out.
     */
    public static INetRequest getPrivateGiftByRecordIdAndUser(String recordId, String fromId, String toId,
                                                              INetResponse response, boolean batch) {
        return call("gift.getPrivateGiftByRecord", response, batch,
                "recordId", recordId, "fromId", fromId, "toId", toId);
    }

    public static INetRequest getPrivateGiftInfoList(INetResponse response, boolean batch) {
        return call("gift.getPrivateGiftInfoList", response, batch);
    }

    public static INetRequest getPrivateGiftList(INetResponse response, boolean batch, int userId) {
        return call("gift.getPrivateGiftList", response, batch, "userId", userId);
    }

    /**
     * giftId, limit and offset always go.
     */
    public static INetRequest getPrivateGiftListByToUserAndGift(INetResponse response, boolean batch, int userId,
                                                                int giftId, int limit, int offset) {
        return call("gift.getPrivateGiftListByToUserAndGift", response, batch,
                "userId", userId, "giftId", giftId, "limit", limit, "offset", offset);
    }

    /**
     * toUserId, limit and offset always go.
     */
    public static INetRequest getPrivateGiftListByUser(INetResponse response, boolean batch, int userId,
                                                       int toUserId, int limit, int offset) {
        return call("gift.getPrivateGiftListByUser", response, batch,
                "userId", userId, "toUserId", toUserId, "limit", limit, "offset", offset);
    }

    /**
     * Never batched; coordinates are longs.
     */
    public static INetRequest getProfileAd(int provider, long latitude, long longitude, INetResponse response) {
        return call("ad.getProfileAd", response, false, "provider", provider, "lat", latitude, "lon", longitude);
    }

    public static INetRequest getProfileTaskListInfo(INetResponse response, boolean batch) {
        return call("profile.getTaskListInfo", response, batch);
    }

    /**
     * The same method as publicAccount_getAccountById, without a cancellable handle.
     */
    public static INetRequest getPublicAccount(INetResponse response, String accountId) {
        return call("publicAccount.getAccountById", response, false, "account_id", accountId);
    }

    /**
     * Paging with page and page_size.
     */
    public static INetRequest getPublicAccounts(INetResponse response, int page, int pageSize, boolean batch) {
        return call("publicAccount.getAccounts", response, batch, "page", page, "page_size", pageSize);
    }

    public static INetRequest getPush(boolean batch, int type, INetResponse response) {
        return call("phoneclient.getPush", response, batch, "type", type);
    }

    /**
     * Never batched; isPrize goes as a boolean.
     */
    public static INetRequest getQAShareInfo(INetResponse response, boolean isPrize) {
        return call("livetrivia.getShareInfo", response, false, "isPrize", isPrize);
    }

    public static INetRequest getRecallRewardDetail(boolean batch, INetResponse response, String identifier,
                                                    long userId) {
        return call("reward.getRecallRewardDetail", response, batch, "identifier", identifier, "userId", userId);
    }

    public static INetRequest getReceivedPrivateStar(INetResponse response, boolean batch, int userId) {
        return call("gift.getReceivedPrivateStar", response, batch, "userId", userId);
    }

    /**
     * limit and offset page the photos.
     */
    public static INetRequest getRecentlyPhotos(long uid, int limit, int offset, INetResponse response,
                                                boolean batch) {
        return call("photos.getRecently", response, batch, "uid", uid, "limit", limit, "offset", offset);
    }

    public static INetRequest getRecommendAccounts(INetResponse response, int page, int pageSize, boolean batch) {
        return call("publicAccount.getRecommend", response, batch, "page", page, "page_size", pageSize);
    }

    public static INetRequest getRecommendedTagList(INetResponse response, int limit, boolean batch) {
        return call("photos.getRecommendedTags", response, batch, "limit", limit);
    }

    /**
     * Never batched; null school, keyword or type are left out.
     */
    public static INetRequest getRecommendGroupAndFriends(long latitude, long longitude, String school,
                                                          long schoolId, String keyword, int page, int limit,
                                                          String type, INetResponse response) {
        return call("friends.getRecommendGroupAndFriends", response, false,
                "lat", latitude, "lon", longitude, "school", school, "school_id", schoolId, "keyword", keyword,
                "page", page, "limit", limit, "type", type);
    }

    /**
     * Coordinates are strings, so null leaves them out.
     */
    public static INetRequest getRecommendGroups(INetResponse response, int type, String latitude,
                                                 String longitude, boolean batch) {
        return call("lbsgroup.getRecommend", response, batch, "type", type, "lat", latitude, "lon", longitude);
    }

    public static INetRequest getRecommendHotPeopleLabel(INetResponse response, int limit) {
        return call("friends.getRecommendHotPeopleLabel", response, false, "limit", limit);
    }

    /**
     * Never batched; a null label is left out.
     */
    public static INetRequest getRecommendHotPeopleListWithLabel(INetResponse response, String label, int limit) {
        return call("friends.getRecommendHotPeople", response, false, "label", label, "limit", limit);
    }

    /**
     * ownerId, videoId and userId always go.
     */
    public static INetRequest getRecommendListForVideo(long ownerId, long videoId, long userId, int offset,
                                                       int limit, INetResponse response, boolean batch) {
        return call("shortvideo.getRecommendList", response, batch,
                "ownerId", ownerId, "videoId", videoId, "userId", userId, "offset", offset, "limit", limit);
    }

    /**
     * Never batched; count is the page size.
     */
    public static INetRequest getRecommendNewsList(int page, int count, INetResponse response) {
        return call("news.getRecommendList", response, false, "page", page, "count", count);
    }

    public static INetRequest getRefreshRP(INetResponse response, boolean batch) {
        return call("campus.getRefreshRp", response, batch);
    }

    /**
     * Never batched; a null gid is left out.
     */
    public static INetRequest getResourceGiftChampion(INetResponse response, long sourceId, String gid,
                                                      int resourceType, long userId) {
        return call("gift.getResourceGiftChampion", response, false,
                "sourceId", sourceId, "gid", gid, "resourceType", resourceType, "userId", userId);
    }

    public static INetRequest getRestStatus(long userId, boolean batch, INetResponse response) {
        return call("privatechat.getRestStatus", response, batch, "userId", userId);
    }

    public static INetRequest getRewardAccount(boolean batch, INetResponse response) {
        return call("reward.getAccount", response, batch);
    }

    /**
     * withTotal goes as a boolean.
     */
    public static INetRequest getRewardInfoList(boolean batch, int offset, int limit, int type,
                                                INetResponse response, boolean withTotal) {
        return call("reward.getInfoList", response, batch,
                "offset", offset, "limit", limit, "type", type, "withTotal", withTotal);
    }

    /**
     * uid, paging and type always go.
     */
    public static INetRequest getRewardLikeList(boolean batch, long uid, int offset, int limit, int type,
                                                INetResponse response) {
        return call("reward.getLikeList", response, batch,
                "uid", uid, "offset", offset, "limit", limit, "type", type);
    }

    /**
     * Never batched; coordinates are longs.
     */
    public static INetRequest getSchoolInfoByLocation(INetResponse response, long latitude, long longitude) {
        return call("school.getInfoByLocation", response, false, "lat", latitude, "lon", longitude);
    }

    public static INetRequest getSessionList(long userId, boolean batch, INetResponse response) {
        return call("flashchat.getSessionList", response, batch, "userId", userId);
    }

    public static INetRequest getShareRank(INetResponse response, boolean batch, int offset, int limit) {
        return call("rank.getShareRank", response, batch, "offset", offset, "limit", limit);
    }

    public static INetRequest getShiledFriend(INetResponse response, int offset, boolean batch) {
        return call("feed.getShieldFriends", response, batch, "offset", offset);
    }

    /**
     * A null types string is left out.
     */
    public static INetRequest getShortVideoList(boolean batch, INetResponse response, int page, int pageSize,
                                                String types) {
        return call("shortvideo.getList", response, batch, "page", page, "pageSize", pageSize, "types", types);
    }

    public static INetRequest getShortVideoMusicList(int typeId, int page, boolean batch, INetResponse response) {
        return call("shortvideo.getMusicList", response, batch, "typeId", typeId, "page", page);
    }

    public static INetRequest getShortVideoMusicTypeList(boolean batch, INetResponse response) {
        return call("shortvideo.getMusicTypeList", response, batch);
    }

    /**
     * sourceId, userId and type always go.
     */
    public static INetRequest getShortVideoPath(long sourceId, long userId, int type, INetResponse response,
                                                boolean batch) {
        return call("shortvideo.getPath", response, batch, "sourceId", sourceId, "userId", userId, "type", type);
    }

    /**
     * Never batched; pageSize in camelCase.
     */
    public static INetRequest getShortVideos(long uid, INetResponse response, int page, int pageSize) {
        return call("shortvideo.getShortVideos", response, false, "uid", uid, "page", page, "pageSize", pageSize);
    }

    public static INetRequest getShortVideoStickerList(int type, int offset, int limit, boolean batch,
                                                       INetResponse response) {
        return call("shortvideo.getStickerList", response, batch, "type", type, "offset", offset, "limit", limit);
    }

    public static INetRequest getShortVideoSubTitleList(int offset, int limit, boolean batch,
                                                        INetResponse response) {
        return call("shortvideo.getSubTitleList", response, batch, "offset", offset, "limit", limit);
    }

    public static INetRequest getShortVideoTagList(boolean batch, INetResponse response, int offset, int limit,
                                                   int tagId) {
        return call("shortvideo.getTagList", response, batch, "offset", offset, "limit", limit, "tagId", tagId);
    }

    /**
     * Never batched; requestTime always goes.
     */
    public static INetRequest getShortVideoToken(long requestTime, INetResponse response) {
        return call("shortvideo.getToken", response, false, "requestTime", requestTime);
    }

    public static INetRequest getSignInInfo(boolean batch, INetResponse response) {
        return call("user.getSignInInfo", response, batch);
    }

    public static INetRequest getSignStatus(INetResponse response, boolean batch) {
        return call("user.getSignStatus", response, batch);
    }

    public static INetRequest getSimpleFollowLiveList(int offset, int limit, boolean batch,
                                                      INetResponse response) {
        return call("livevideo.getSimpleFollowLiveList", response, batch, "offset", offset, "limit", limit);
    }

    /**
     * Never batched; a null id is left out.
     */
    public static INetRequest getSkinDetail(String id, INetResponse response) {
        return call("skin.getDetail", response, false, "id", id);
    }

    public static INetRequest getSpecialPushSettingState(INetResponse response) {
        return call("phoneclient.getSpecialPushSetting", response, false);
    }

    public static INetRequest getStampCategoryList(boolean batch, INetResponse response) {
        return call("chart.getCategoryList", response, batch);
    }

    public static INetRequest getStampLibraryBanner(INetResponse response, boolean batch) {
        return call("chart.getLibraryBanner", response, batch);
    }

    /**
     * hot and defaultShow go as booleans.
     */
    public static INetRequest getStampOrTagGatherList(INetResponse response, int id, int type, int limit,
                                                      int offset, boolean hot, boolean defaultShow,
                                                      boolean batch) {
        return call("chart.getGatherList", response, batch,
                "id", id, "type", type, "limit", limit, "offset", offset, "hot", hot, "default_show", defaultShow);
    }

    /**
     * Never batched.
     */
    public static INetRequest getStampOrTagGatherRankingList(INetResponse response, int id, int type) {
        return call("chart.getGatherRankingList", response, false, "id", id, "type", type);
    }

    /**
     * withStatus and desc are ints; a null commentLog is left out.
     */
    public static INetRequest getStatusComments(long uid, long id, int page, int pageSize, int withStatus,
                                                int desc, INetResponse response, String commentLog,
                                                boolean batch) {
        return call("status.getComments", response, batch,
                "uid", uid, "id", id, "page", page, "page_size", pageSize, "with_status", withStatus, "desc", desc,
                "comment_log", commentLog);
    }

    /**
     * userId, type and paging always go.
     */
    public static INetRequest getStickerList(boolean batch, INetResponse response, long userId, int type,
                                             int offset, int limit) {
        return call("flashchat.getStickerList", response, batch,
                "userId", userId, "type", type, "offset", offset, "limit", limit);
    }

    /**
     * No response, so the answer is dropped.
     */
    public static INetRequest getTabList(boolean batch) {
        return getTabList(batch, null);
    }

    public static INetRequest getTabList(boolean batch, INetResponse response) {
        return call("phoneclient.getTabList", response, batch);
    }

    /**
     * Sent without the session, so it is signed with an empty secret.
     */
    public static INetRequest getTagListWithoutLogin(INetResponse response, boolean batch) {
        return callWithoutSession("photos.getTagList", response, batch);
    }

    public static INetRequest getTagLiveBanner(int tagId, INetResponse response, boolean batch) {
        return call("livevideo.getTagBanner", response, batch, "tagId", tagId);
    }

    public static INetRequest getThatYearToday(INetResponse response, boolean batch) {
        return call("feed.getThatYearToday", response, batch);
    }

    public static INetRequest getTodayLikeEarning(boolean batch, INetResponse response) {
        return call("reward.getTodayLikeEarning", response, batch);
    }

    public static INetRequest getTokenChangeListNew(boolean batch, String type, int offset, int limit,
                                                    INetResponse response) {
        return call("tokens.getChangeList", response, batch, "type", type, "offset", offset, "limit", limit);
    }

    public static INetRequest getTokensAccount(boolean batch, INetResponse response) {
        return call("tokens.getAccount", response, batch);
    }

    public static INetRequest getTokensProduct(boolean batch, INetResponse response, int type) {
        return call("tokens.getProduct", response, batch, "type", type);
    }

    public static INetRequest getTokensStarRewardDetail(boolean batch, INetResponse response, String identifier,
                                                        long userId) {
        return call("reward.getTokensStarRewardDetail", response, batch,
                "identifier", identifier, "userId", userId);
    }

    public static INetRequest getTopGuardList(long uid, boolean batch, INetResponse response) {
        return call("guard.getTopGuardList", response, batch, "wardId", uid);
    }

    /**
     * Null hashTag or source are left out.
     */
    public static INetRequest getTopicBySuffix(String hashTag, String source, int sourceType, boolean batch,
                                               INetResponse response) {
        return call("topic.getBySuffix", response, batch,
                "hash_tag", hashTag, "source", source, "source_type", sourceType);
    }

    /**
     * Through callPage, so page is also the request's "requst_page" extra; a null hashTag is left
     * out.
     */
    public static INetRequest getTopicFeeds(String hashTag, int pageSize, int page, int count, long userId,
                                            boolean batch, INetResponse response) {
        return callPage("topic.getFeeds", page, response, batch,
                "hash_tag", hashTag, "page_size", pageSize, "page", page, "count", count, "user_id", userId);
    }

    public static INetRequest getTvLiveInfo(INetResponse response, boolean batch) {
        return call("livevideo.getTvLiveInfo", response, batch);
    }

    /**
     * A null gid is left out.
     */
    public static INetRequest getUgcGiftSendList(long ownerId, String gid, int offset, int limit,
                                                 INetResponse response, boolean batch) {
        return call("gift.getUgcGiftSendList", response, batch,
                "ownerId", ownerId, "gid", gid, "offset", offset, "limit", limit);
    }

    /**
     * resourceId and resourceType always go.
     */
    public static INetRequest getUGCRewardList(boolean batch, INetResponse response, int limit, int offset,
                                               long resourceId, int resourceType) {
        return call("reward.getUgcRewardList", response, batch,
                "limit", limit, "offset", offset, "resourceId", resourceId, "resourceType", resourceType);
    }

    public static INetRequest getUserCarList(boolean batch, long userId, INetResponse response) {
        return call("car.getUserCarList", response, batch, "userId", userId);
    }

    public static INetRequest getUserCarListSimple(boolean batch, long userId, INetResponse response) {
        return call("car.getUserCarListSimple", response, batch, "userId", userId);
    }

    /**
     * userId and viewerId always go.
     */
    public static INetRequest getUserCollege(long userId, long viewerId, INetResponse response, boolean batch) {
        return call("college.getUserCollege", response, batch, "userId", userId, "viewerId", viewerId);
    }

    public static INetRequest getUserFriendIsLiving(int userId, INetResponse response, boolean batch) {
        return call("linelive.getFriendIsLiving", response, batch, "userId", userId);
    }

    public static INetRequest getUserGifHeadUrl(boolean batch, INetResponse response) {
        return call("flashchat.getUserGifHeadUrl", response, batch);
    }

    public static INetRequest getUserGiftPackInfo(INetResponse response, boolean batch, long userId) {
        return call("giftpack.getUserInfo", response, batch, "userId", userId);
    }

    /**
     * Never batched.
     */
    public static INetRequest getUserGroupActivityIdList(long userId, INetResponse response) {
        return call("lbsgroup.getUserActivityIds", response, false, "user_id", userId);
    }

    /**
     * offset and limit page the list.
     */
    public static INetRequest getUserLikeShortVideoList(long userId, int offset, int limit, boolean batch,
                                                        INetResponse response) {
        return call("shortvideo.getUserLikeList", response, batch,
                "userId", userId, "offset", offset, "limit", limit);
    }

    /**
     * userId and playerId are ints here.
     */
    public static INetRequest getUserLivePreview(boolean batch, INetResponse response, int userId, int playerId) {
        return call("livevideo.getUserLivePreview", response, batch, "userId", userId, "playerId", playerId);
    }

    public static INetRequest getUserTagList(INetResponse response, int limit, boolean batch) {
        return call("photos.getUserTagList", response, batch, "limit", limit);
    }

    /**
     * A null phone is left out.
     */
    public static INetRequest getVerifyCode(String phone, INetResponse response, boolean batch) {
        return call("phoneclient.getVerifyCode", response, batch, "phone", phone);
    }

    /**
     * Overload without title and image.
     */
    public static INetRequest getVideo(INetResponse response, String url, boolean batch) {
        return call("share.getVideo", response, batch, "url", url);
    }

    /**
     * Same as the overload above; null title or imageUrl are left out.
     */
    public static INetRequest getVideo(INetResponse response, String url, boolean batch, String title,
                                       String imageUrl) {
        return call("share.getVideo", response, batch, "url", url, "title", title, "image_url", imageUrl);
    }

    public static INetRequest getVideoTags(INetResponse response, boolean batch, int limit) {
        return call("shortvideo.getVideoTags", response, batch, "limit", limit);
    }

    public static INetRequest getVipInfo(boolean batch, INetResponse response) {
        return call("vip.getUserVipInfo", response, batch);
    }

    public static INetRequest getVipStarRank(INetResponse response, boolean batch, int statType, int offset,
                                             int limit) {
        return call("rank.getVipStarRank", response, batch,
                "statType", statType, "offset", offset, "limit", limit);
    }

    /**
     * source is null, so the call goes without it.
     */
    public static INetRequest getVisitors(long uid, long page, long pageSize, int type, INetResponse response,
                                          boolean batch) {
        return getVisitors(uid, page, pageSize, type, response, batch, null);
    }

    /**
     * page and pageSize are longs here; a null source is left out.
     */
    public static INetRequest getVisitors(long uid, long page, long pageSize, int type, INetResponse response,
                                          boolean batch, String source) {
        return call("visitors.get", response, batch,
                "uid", uid, "page", page, "page_size", pageSize, "type", type, "source", source);
    }

    public static INetRequest getVoteInfo(INetResponse response, long voteId, long groupId, boolean batch) {
        return call("lbsgroup.getVote", response, batch, "vote_id", voteId, "group_id", groupId);
    }

    /**
     * userId goes under the key "guardId".
     */
    public static INetRequest getWardList(long userId, boolean batch, INetResponse response) {
        return call("guard.getWardList", response, batch, "guardId", userId);
    }

    /**
     * Same as getWardList plus limit.
     */
    public static INetRequest getWardListByPage(long userId, boolean batch, INetResponse response, int limit) {
        return call("guard.getWardList", response, batch, "guardId", userId, "limit", limit);
    }

    public static INetRequest getWatchLiveReward(INetResponse response, boolean batch) {
        return call("reward.getWatchLiveReward", response, batch);
    }

    public static INetRequest getWatchShortVideoeReward(INetResponse response, boolean batch) {
        return call("reward.getWatchShortVideoReward", response, batch);
    }

    /**
     * Longitude comes before latitude in the arguments.
     */
    public static INetRequest getWeather(INetResponse response, long longitude, long latitude, boolean batch) {
        return call("feed.getWeather", response, batch, "lon", longitude, "lat", latitude);
    }

    /**
     * lastWeek goes as a boolean; a null giftId is left out.
     */
    public static INetRequest getWeekStarListByGiftId(String giftId, boolean lastWeek, boolean batch,
                                                      INetResponse response) {
        return call("weekstar.getListByGiftId", response, batch, "giftId", giftId, "lastWeek", lastWeek);
    }

    /**
     * lastWeek goes as a boolean.
     */
    public static INetRequest getWeekStarRank(int offset, int type, boolean lastWeek, boolean batch,
                                              INetResponse response) {
        return call("weekstar.getRank", response, batch, "offset", offset, "type", type, "lastWeek", lastWeek);
    }

    public static INetRequest getWeekStarRankDetail(long playerId, boolean batch, INetResponse response) {
        return call("weekstar.getRankDetail", response, batch, "playerId", playerId);
    }

    /**
     * count is a string; null password, account, name or identifier are left out.
     */
    public static INetRequest getWithdraw(boolean batch, String count, String password, String account,
                                          String name, String identifier, INetResponse response) {
        return call("reward.withdraw", response, batch,
                "count", count, "password", password, "account", account, "name", name, "identifier", identifier);
    }

    public static INetRequest getWithdrawList(boolean batch, int offset, int limit, INetResponse response) {
        return call("reward.getWithdrawList", response, batch, "offset", offset, "limit", limit);
    }

    public static INetRequest getWithdrawMin(boolean batch, INetResponse response) {
        return call("reward.getWithdrawMin", response, batch);
    }

    /**
     * fromId is an int, toId and msgId longs.
     */
    public static INetRequest grabFlashChatRedPacket(int fromId, long toId, long msgId, INetResponse response,
                                                     boolean batch) {
        return call("flashchat.grabRedPacket", response, batch, "fromId", fromId, "toId", toId, "msgId", msgId);
    }

    /**
     * redEnvelopeId and roomId always go.
     */
    public static INetRequest grabredpacket(int redEnvelopeId, long roomId, INetResponse response, boolean batch) {
        return call("redpacket.grab", response, batch, "redEnvelopeId", redEnvelopeId, "roomId", roomId);
    }

    /**
     * Null uid or content are left out.
     */
    public static INetRequest greet(String uid, String content, INetResponse response, boolean batch) {
        return call("friends.greet", response, batch, "uid", uid, "content", content);
    }

    /**
     * action and msgId always go.
     */
    public static INetRequest handleJoinGroupRequest(INetResponse response, long groupId, long userId, int action,
                                                     long msgId, boolean batch) {
        return call("lbsgroup.handleJoinRequest", response, batch,
                "group_id", groupId, "user_id", userId, "action", action, "msg_id", msgId);
    }

    public static INetRequest hasGreeted(String uid, boolean batch, INetResponse response) {
        return call("friends.hasGreeted", response, batch, "uid", uid);
    }

    public static INetRequest hasUsersSatisfy(boolean batch, long roomId, INetResponse response) {
        return call("livevideo.hasUsersSatisfy", response, batch, "roomId", roomId);
    }

    public static INetRequest hideRecommendFriends(INetResponse response) {
        return call("friends.hideRecommendFriends", response, false);
    }

    public static INetRequest increaseOutShareCount(boolean batch, INetResponse response, long videoId) {
        return call("shortvideo.increaseOutShareCount", response, batch, "videoId", videoId);
    }

    public static INetRequest inviteMembers(INetResponse response, long groupId, String userIds, boolean batch) {
        return call("lbsgroup.inviteMembers", response, batch, "group_id", groupId, "user_ids", userIds);
    }

    public static INetRequest isBindMobile(INetResponse response, boolean batch) {
        return call("user.isBindMobile", response, batch);
    }

    public static INetRequest isBindMobileRemind(boolean batch, INetResponse response) {
        return call("user.isBindMobileRemind", response, batch);
    }

    /**
     * Sends at once through the overload below, with the arguments reordered.
     */
    public static INetRequest isFriend(INetResponse response, long userId, long friendId) {
        return isFriend(userId, friendId, false, response);
    }

    /**
     * userId goes as "uid1" and friendId as "uid2".
     */
    public static INetRequest isFriend(long userId, long friendId, boolean batch, INetResponse response) {
        return call("friends.areFriends", response, batch, "uid1", userId, "uid2", friendId);
    }

    public static INetRequest isQualifiedToCreateGroup(INetResponse response, long userId, boolean batch) {
        return call("lbsgroup.isQualifiedToCreate", response, batch, "user_id", userId);
    }

    public static INetRequest isSetPwdThirdParty(INetResponse response) {
        return call("user.isSetPwdThirdParty", response, false);
    }

    /**
     * Never batched; a null from is left out.
     */
    public static INetRequest joinGroupActivity(long groupId, int activityId, INetResponse response, String from) {
        return call("lbsgroup.joinActivity", response, false,
                "group_id", groupId, "activity_id", activityId, "from", from);
    }

    public static INetRequest leaveGroup(INetResponse response, long groupId, boolean batch) {
        return call("lbsgroup.leave", response, batch, "group_id", groupId);
    }

    /**
     * A null password is left out; groupId always goes.
     */
    public static INetRequest like_addUser(String gid, long ownerId, String password, boolean batch,
                                           INetResponse response, long groupId) {
        return call("like.addUser", response, batch,
                "gid", gid, "owner_id", ownerId, "password", password, "group_id", groupId);
    }

    /**
     * A null password is left out.
     */
    public static INetRequest like_removeUser(String gid, long ownerId, String password, INetResponse response,
                                              boolean batch) {
        return call("like.removeUser", response, batch, "gid", gid, "owner_id", ownerId, "password", password);
    }

    /**
     * Null gid, password or statistics are left out; all numbers always go.
     */
    public static INetRequest likeAddUser2(int vipOnly, String gid, long ownerId, int type, int count,
                                           long startTime, long endTime, String password, INetResponse response,
                                           boolean batch, JsonObject statistics, int from) {
        return call("like.addUser2", response, batch,
                "vip_only", vipOnly, "gid", gid, "owner_id", ownerId, "type", type, "count", count,
                "start_time", startTime, "end_time", endTime, "password", password, "statistics", statistics,
                "from", from);
    }

    /**
     * Overload without playerId and clientType.
     */
    public static INetRequest liveGetGiftList(String types, boolean batch, INetResponse response) {
        return call("gift.getLiveGiftList", response, batch, "types", types);
    }

    /**
     * Same as the overload above plus playerId and clientType.
     */
    public static INetRequest liveGetGiftList(String types, long playerId, int clientType, boolean batch,
                                              INetResponse response) {
        return call("gift.getLiveGiftList", response, batch,
                "types", types, "playerId", playerId, "clientType", clientType);
    }

    /**
     * A null types string is left out.
     */
    public static INetRequest liveGetMagicGiftList(String types, int giftType, long userId, int clientType,
                                                   boolean batch, INetResponse response) {
        return call("gift.getMagicGiftList", response, batch,
                "types", types, "giftType", giftType, "userId", userId, "clientType", clientType);
    }

    /**
     * isNobleGift is a long; a null gid is left out.
     */
    public static INetRequest liveSendGift(boolean batch, INetResponse response, int giftId, int count,
                                           long receiverId, String gid, int notifyIndex, int type, int isVipGift,
                                           int isGuardGift, long isNobleGift) {
        return call("gift.sendGift", response, batch,
                "giftId", giftId, "count", count, "receiverId", receiverId, "gid", gid, "notifyIndex", notifyIndex,
                "type", type, "isVipGift", isVipGift, "isGuardGift", isGuardGift, "isNobleGift", isNobleGift);
    }

    public static INetRequest liveVideoRemove(long userId, long roomId, INetResponse response, boolean batch) {
        return call("livevideo.remove", response, batch, "userId", userId, "roomId", roomId);
    }

    public static INetRequest livevideoVerifyUser(INetResponse response, int type, boolean batch) {
        return call("livevideo.verifyUser", response, batch, "type", type);
    }

    /**
     * sourceId, type and uid always go.
     */
    public static INetRequest loadFeedInfo(long sourceId, int type, long uid, boolean batch,
                                           INetResponse response) {
        return call("feed.getInfo", response, batch, "source_id", sourceId, "type", type, "uid", uid);
    }

    /**
     * Never batched.
     */
    public static INetRequest loadInsertFeedList(long latitude, long longitude, int count, int page,
                                                 INetResponse response) {
        return call("feed.getInsertList", response, false,
                "lat", latitude, "lon", longitude, "count", count, "page", page);
    }

    /**
     * uid is a String here; a null commentLog is left out.
     */
    public static INetRequest loadShortVideoComments(long sourceId, String uid, int page, int pageSize, int desc,
                                                     INetResponse response, String commentLog, boolean batch) {
        return call("shortvideo.getComments", response, batch,
                "sourceId", sourceId, "uid", uid, "page", page, "pageSize", pageSize, "desc", desc,
                "commentLog", commentLog);
    }

    public static INetRequest m_accountQuitFans(long id, INetResponse response, boolean batch) {
        return call("publicAccount.quitFans", response, batch, "id", id);
    }

    /**
     * A null content or statistics is left out.
     */
    public static INetRequest m_addCheckInComment(long id, long ownerId, long rid, String content,
                                                  INetResponse response, boolean batch, JsonObject statistics) {
        return call("place.addCheckinComment", response, batch,
                "id", id, "owner_id", ownerId, "rid", rid, "content", content, "statistics", statistics);
    }

    public static INetRequest m_addEvaluationComment(long ownerId, long id, String content, long rid,
                                                     INetResponse response, boolean batch) {
        return call("place.addEvaluationComment", response, batch,
                "owner_id", ownerId, "id", id, "content", content, "rid", rid);
    }

    /**
     * deflect goes as "d"; null poiId, name, address or type are left out.
     */
    public static INetRequest m_addPoi(long latitude, long longitude, int deflect, String poiId, String name,
                                       String address, String type, INetResponse response, Context context,
                                       boolean useCache, boolean batch) {
        return call("place.addPoi", response, batch,
                "lat", latitude, "lon", longitude, "d", deflect, "poi_id", poiId, "name", name, "address", address,
                "type", type);
    }

    public static INetRequest m_banFriend(String uid, INetResponse response, boolean batch) {
        return call("feed.banFriend", response, batch, "uid", uid);
    }

    /**
     * A null statistics object is left out; secret always goes.
     */
    public static INetRequest m_blogAddComment(long id, long uid, long rid, String content, int secret,
                                               INetResponse response, boolean batch, JsonObject statistics) {
        return call("blog.addComment", response, batch,
                "id", id, "uid", uid, "rid", rid, "content", content, "secret", secret, "statistics", statistics);
    }

    public static INetRequest m_blogDelete(long id, INetResponse response, boolean batch) {
        return call("blog.delete", response, batch, "id", id);
    }

    /**
     * withSummary goes as a boolean.
     */
    public static INetRequest m_blogGets(long uid, int page, int pageSize, INetResponse response, boolean batch,
                                         boolean withSummary) {
        return call("blog.gets", response, batch,
                "uid", uid, "page", page, "page_size", pageSize, "with_summary", withSummary);
    }

    /**
     * deflect goes as "d"; null pid, placeName or content are left out.
     */
    public static INetRequest m_checkin(String pid, long latitude, long longitude, int deflect, String placeName,
                                        int privacy, String content, INetResponse response, Context context,
                                        boolean useCache, boolean batch, int htf) {
        return call("place.checkin", response, batch,
                "pid", pid, "lat", latitude, "lon", longitude, "d", deflect, "place_name", placeName,
                "privacy", privacy, "content", content, "htf", htf);
    }

    /**
     * Same keys as m_checkin, posted to place.checkinByLatLon.
     */
    public static INetRequest m_checkinByLatLon(String placeName, long latitude, long longitude, int deflect,
                                                String pid, int privacy, String content, INetResponse response,
                                                Context context, boolean useCache, boolean batch, int htf) {
        return call("place.checkinByLatLon", response, batch,
                "place_name", placeName, "lat", latitude, "lon", longitude, "d", deflect, "pid", pid,
                "privacy", privacy, "content", content, "htf", htf);
    }

    /**
     * Null strings are left out, including groupId and password.
     */
    public static INetRequest m_CreateAlbum(String name, int visible, String source, String groupId,
                                            String password, String description, String location,
                                            INetResponse response, boolean batch) {
        return call("photos.createAlbum", response, batch,
                "name", name, "visible", visible, "source", source, "group_id", groupId, "password", password,
                "description", description, "location", location);
    }

    /**
     * This overload sends type; the next sends tag and mini_feed to the same method.
     */
    public static INetRequest m_feedread(long id, INetResponse response, int type, boolean batch) {
        return call("feed.read", response, batch, "id", id, "type", type);
    }

    /**
     * tag and miniFeed always go.
     */
    public static INetRequest m_feedread(long id, int tag, INetResponse response, int miniFeed, boolean batch) {
        return call("feed.read", response, batch, "id", id, "tag", tag, "mini_feed", miniFeed);
    }

    public static INetRequest m_friendsAddFocusRequest(long uid, INetResponse response, boolean batch) {
        return call("friends.addFocus", response, batch, "uid", uid);
    }

    public static INetRequest m_friendsDelFocusRequest(long uid, INetResponse response, boolean batch) {
        return call("friends.delFocus", response, batch, "uid", uid);
    }

    /**
     * type always goes beside the paging.
     */
    public static INetRequest m_friendsGetSharedFriends(long uid, int page, int pageSize, INetResponse response,
                                                        boolean batch, int type) {
        return call("friends.getSharedFriends", response, batch,
                "uid", uid, "page", page, "page_size", pageSize, "type", type);
    }

    public static INetRequest m_friendsRemoveRequest(long uid, INetResponse response, boolean batch) {
        return call("friends.remove", response, batch, "uid", uid);
    }

    /**
     * The int varargs are read through reflection and joined: 1 and 3 give "1,3".
     */
    public static INetRequest m_friendsRemoveRequest(long uid, INetResponse response, boolean batch, int... what) {
        return call("friends.remove", response, batch, "uid", uid, "what", what);
    }

    /**
     * latlon goes as its JSON text when not null; deflect as "d".
     */
    public static INetRequest m_getNearbyActivityNoticeCount(JsonObject latlon, long longitude, long latitude,
                                                             int deflect, INetResponse response, Context context,
                                                             boolean useCache, boolean batch) {
        return call("place.getNearbyActivityNoticeCount", response, batch,
                "latlon", latlon, "lon", longitude, "lat", latitude, "d", deflect);
    }

    public static INetRequest m_getPoiCategory(INetResponse response, boolean batch) {
        return call("place.getPoiCategory", response, batch);
    }

    /**
     * latlon goes as its JSON text when not null; a null keyword is left out.
     */
    public static INetRequest m_getPoiList(long page, long latitude, long longitude, int deflect,
                                           JsonObject latlon, String keyword, INetResponse response,
                                           Context context, boolean useCache, boolean batch, int type) {
        return call("place.getPoiList", response, batch,
                "page", page, "lat", latitude, "lon", longitude, "d", deflect, "latlon", latlon, "keyword", keyword,
                "type", type);
    }

    /**
     * Same as the overload above plus poi_type.
     */
    public static INetRequest m_getPoiList(long page, long latitude, long longitude, int deflect,
                                           JsonObject latlon, String keyword, INetResponse response,
                                           Context context, boolean useCache, boolean batch, int type,
                                           int poiType) {
        return call("place.getPoiList", response, batch,
                "page", page, "lat", latitude, "lon", longitude, "d", deflect, "latlon", latlon, "keyword", keyword,
                "type", type, "poi_type", poiType);
    }

    public static INetRequest m_gossipGets(long uid, int page, int pageSize, INetResponse response,
                                           boolean batch) {
        return call("gossip.gets", response, batch, "uid", uid, "page", page, "page_size", pageSize);
    }

    /**
     * from always goes.
     */
    public static INetRequest m_makeAccountFan(long id, INetResponse response, boolean batch, int from) {
        return call("publicAccount.becomeFan", response, batch, "id", id, "from", from);
    }

    /**
     * from always goes.
     */
    public static INetRequest m_pageBecomeFan(long pageId, INetResponse response, boolean batch, int from) {
        return call("page.becomeFan", response, batch, "page_id", pageId, "from", from);
    }

    public static INetRequest m_pageGetInfo(long pageId, INetResponse response, boolean batch) {
        return call("page.getInfo", response, batch, "page_id", pageId);
    }

    public static INetRequest m_pageQuitFans(long pageId, INetResponse response, boolean batch) {
        return call("page.quitFans", response, batch, "page_id", pageId);
    }

    /**
     * Album comment, so no pid; secret always goes.
     */
    public static INetRequest m_photosAddComment_album(long aid, long uid, long rid, String content, int secret,
                                                       INetResponse response, boolean batch) {
        return call("photos.addComment", response, batch,
                "aid", aid, "uid", uid, "rid", rid, "content", content, "secret", secret);
    }

    /**
     * Null misc or statistics are left out.
     */
    public static INetRequest m_photosAddComment_photo(long aid, long pid, long uid, long rid, String content,
                                                       int secret, INetResponse response, boolean batch,
                                                       String misc, JsonObject statistics) {
        return call("photos.addComment", response, batch,
                "aid", aid, "pid", pid, "uid", uid, "rid", rid, "content", content, "secret", secret, "misc", misc,
                "statistics", statistics);
    }

    /**
     * Same as the overload above plus from.
     */
    public static INetRequest m_photosAddComment_photo(long aid, long pid, long uid, long rid, String content,
                                                       int secret, INetResponse response, boolean batch,
                                                       String misc, JsonObject statistics, int from) {
        return call("photos.addComment", response, batch,
                "aid", aid, "pid", pid, "uid", uid, "rid", rid, "content", content, "secret", secret, "misc", misc,
                "statistics", statistics, "from", from);
    }

    /**
     * Through callPage, so page is also the request's "requst_page" extra.
     */
    public static INetRequest m_photosGetAlbums(long aid, long uid, int page, int pageSize, INetResponse response,
                                                boolean useCache, boolean batch, boolean withCover) {
        return callPage("photos.getAlbums", page, response, batch,
                "aid", aid, "uid", uid, "page", page, "page_size", pageSize, "with_cover", withCover);
    }

    /**
     * A null password is left out; withComments goes as a boolean.
     */
    public static INetRequest m_photosGetAlbums_ByComment(long aid, long uid, int page, int pageSize,
                                                          String password, INetResponse response, boolean batch,
                                                          boolean withComments) {
        return call("photos.getAlbums", response, batch,
                "aid", aid, "uid", uid, "page", page, "page_size", pageSize, "password", password,
                "with_comments", withComments);
    }

    public static INetRequest m_photosGetCover(long uid, INetResponse response, boolean batch) {
        return call("photos.getCover", response, batch, "uid", uid);
    }

    /**
     * Multipart upload with the crop values as doubles beside the image bytes.
     */
    public static INetRequest m_photosUploadCover(byte[] data, double x, double y, double heightScale,
                                                  double widthScale, double thumbWidth, INetResponse response) {
        return upload("photos.uploadCover", response, false,
                "data", data, "x", x, "y", y, "height_scale", heightScale, "width_scale", widthScale,
                "thumb_width", thumbWidth);
    }

    /**
     * A null phone is left out.
     */
    public static INetRequest m_quasiFriendRequest(String phone, INetResponse response, boolean batch) {
        return call("friends.quasiRequest", response, batch, "phone", phone);
    }

    /**
     * A null query is left out.
     */
    public static INetRequest m_schoolsGetRecommendSchools(INetResponse response, int type, String query, int page,
                                                           boolean batch) {
        return call("school.getRecommendSchools", response, batch, "type", type, "query", query, "page", page);
    }

    public static INetRequest m_shareDelete(long id, int type, INetResponse response, boolean batch) {
        return call("share.delete", response, batch, "id", id, "type", type);
    }

    /**
     * refresh goes as a boolean; withComments and desc are ints.
     */
    public static INetRequest m_shareGet(long id, long uid, int type, int withComments, int commentCount, int page,
                                         int desc, INetResponse response, boolean refresh, boolean batch) {
        return call("share.get", response, batch,
                "id", id, "uid", uid, "type", type, "with_comments", withComments, "comment_count", commentCount,
                "page", page, "desc", desc, "refresh", refresh);
    }

    /**
     * size always goes; a null url is left out.
     */
    public static INetRequest m_shareGetLink(String url, int size, INetResponse response, boolean batch) {
        return call("share.getLink", response, batch, "url", url, "size", size);
    }

    /**
     * withSummary goes as a boolean.
     */
    public static INetRequest m_shareGets(long uid, int type, int page, int pageSize, INetResponse response,
                                          boolean batch, boolean withSummary) {
        return call("share.gets", response, batch,
                "uid", uid, "type", type, "page", page, "page_size", pageSize, "with_summary", withSummary);
    }

    /**
     * Null content, misc or statistics are left out.
     */
    public static INetRequest m_shortVideoAddComment(long id, String content, long uid, long rid,
                                                     INetResponse response, boolean batch, int secret, String misc,
                                                     JsonObject statistics) {
        return call("shortvideo.addComment", response, batch,
                "id", id, "content", content, "uid", uid, "rid", rid, "secret", secret, "misc", misc,
                "statistics", statistics);
    }

    /**
     * Null misc or statistics are left out.
     */
    public static INetRequest m_statusAddComment(long id, long ownerId, long rid, String content,
                                                 INetResponse response, boolean batch, String misc,
                                                 JsonObject statistics) {
        return call("status.addComment", response, batch,
                "id", id, "owner_id", ownerId, "rid", rid, "content", content, "misc", misc,
                "statistics", statistics);
    }

    /**
     * refresh goes as a boolean.
     */
    public static INetRequest m_statusGet(long uid, long id, INetResponse response, boolean batch,
                                          boolean refresh) {
        return call("status.get", response, batch, "uid", uid, "id", id, "refresh", refresh);
    }

    /**
     * withSummary goes as a boolean.
     */
    public static INetRequest m_statusGets(long uid, int page, int pageSize, INetResponse response, boolean batch,
                                           boolean withSummary) {
        return call("status.gets", response, batch,
                "uid", uid, "page", page, "page_size", pageSize, "with_summary", withSummary);
    }

    public static INetRequest m_statusRemove(long id, INetResponse response, boolean batch) {
        return call("status.remove", response, batch, "id", id);
    }

    /**
     * A null identifier is left out.
     */
    public static INetRequest makePayCheck(boolean batch, String identifier, INetResponse response) {
        return call("reward.makePayCheck", response, batch, "identifier", identifier);
    }

    /**
     * price is a string; null leaves it out.
     */
    public static INetRequest modifyPriceStandard(String price, boolean batch, INetResponse response) {
        return call("privatechat.modifyPriceStandard", response, batch, "price", price);
    }

    /**
     * Never batched; this overload sends user_id and no "what".
     */
    public static INetRequest modifyRelation(long uid, long userId, int status, INetResponse response) {
        return call("friends.modifyRelation", response, false, "uid", uid, "user_id", userId, "status", status);
    }

    /**
     * what becomes one comma list, for example "a" and "b" give "a,b".
     */
    public static INetRequest modifyRelation(long uid, int status, INetResponse response, boolean batch,
                                             String... what) {
        return call("friends.modifyRelation", response, batch, "uid", uid, "status", status, "what", what);
    }

    /**
     * Same as the overload above plus room_id.
     */
    public static INetRequest modifyRelation(long uid, long roomId, int status, INetResponse response,
                                             boolean batch, String... what) {
        return call("friends.modifyRelation", response, batch,
                "uid", uid, "room_id", roomId, "status", status, "what", what);
    }

    /**
     * from is null, so the call goes without it.
     */
    public static INetRequest modifyRelationBatch(boolean batch, String uids, INetResponse response) {
        return modifyRelationBatch(batch, uids, response, null);
    }

    /**
     * uids is one string as given; a null from is left out.
     */
    public static INetRequest modifyRelationBatch(boolean batch, String uids, INetResponse response, String from) {
        return call("friends.modifyRelationBatch", response, batch, "uids", uids, "from", from);
    }

    /**
     * Never batched; a null type string is left out.
     */
    public static INetRequest newBindMobile(INetResponse response, String mobile, String verifyCode, String type) {
        return call("phoneclient.newBindMobile", response, false,
                "mobile", mobile, "verify_code", verifyCode, "type", type);
    }

    /**
     * Same keys as newBindMobile, posted to its own method.
     */
    public static INetRequest newVerifyMobileBind(INetResponse response, String mobile, String verifyCode,
                                                  String type) {
        return call("phoneclient.newVerifyMobileBind", response, false,
                "mobile", mobile, "verify_code", verifyCode, "type", type);
    }

    /**
     * All five ids always go.
     */
    public static INetRequest notifyFlashChatViewed(int userId, int msgType, long fromId, long toId, long msgId,
                                                    INetResponse response, boolean batch) {
        return call("flashchat.notifyViewed", response, batch,
                "userId", userId, "msgType", msgType, "fromId", fromId, "toId", toId, "msgId", msgId);
    }

    /**
     * success and faceDetected go as booleans; a null gifUrl is left out.
     */
    public static INetRequest notifyGenerateGif(boolean batch, INetResponse response, int type, long toId,
                                                long msgId, boolean success, String gifUrl, boolean faceDetected) {
        return call("flashchat.notifyGenerateGif", response, batch,
                "type", type, "toId", toId, "msgId", msgId, "success", success, "gifUrl", gifUrl,
                "faceDetected", faceDetected);
    }

    /**
     * The three ids are strings, so null leaves them out.
     */
    public static INetRequest openPrivateGift(String recordId, String sessionId, String userId,
                                              INetResponse response, boolean batch) {
        return call("gift.openPrivateGift", response, batch,
                "recordId", recordId, "sessionId", sessionId, "userId", userId);
    }

    /**
     * gender is a string; year, month, day and stage always go.
     */
    public static INetRequest PerfectInformationReturnCode(INetResponse response, String name, String gender,
                                                           int year, int month, int day, int stage, boolean batch,
                                                           int from) {
        return call("user.perfectInformation", response, batch,
                "name", name, "gender", gender, "year", year, "month", month, "day", day, "stage", stage,
                "from", from);
    }

    /**
     * Sent without the session, since it checks a code before an account exists.
     */
    public static INetRequest phone_register_validateVerifyCode(String phone, String verifyCode,
                                                                INetResponse response) {
        return callWithoutSession("phoneclient.validateVerifyCode", response, false,
                "phone", phone, "verify_code", verifyCode);
    }

    /**
     * Sent without the session; a null rkey is left out.
     */
    public static INetRequest phone_verifyCodeRegister(String phone, String verifyCode, String password,
                                                       INetResponse response, String rkey, boolean batch,
                                                       int visitor) {
        return callWithoutSession("phoneclient.verifyCodeRegister", response, batch,
                "phone", phone, "verify_code", verifyCode, "password", password, "rkey", rkey, "visitor", visitor);
    }

    /**
     * Never batched.
     */
    public static INetRequest photoIncPlayCount(long ownerId, long voiceId, int count, INetResponse response) {
        return call("photos.incVoicePlayCount", response, false,
                "owner_id", ownerId, "voice_id", voiceId, "count", count);
    }

    /**
     * ids is one string as given.
     */
    public static INetRequest photoWallReplacePhoto(String ids, INetResponse response) {
        return call("profile.replacePhotoWall", response, false, "ids", ids);
    }

    /**
     * condition and page always go.
     */
    public static INetRequest place_getNearbyUsers(long longitude, long latitude, int condition, int page,
                                                   INetResponse response, boolean batch) {
        return call("place.getNearbyUsers", response, batch,
                "lon", longitude, "lat", latitude, "condition", condition, "page", page);
    }

    /**
     * deflect goes as "d"; gender and paging always go.
     */
    public static INetRequest place_getNearbyUsers(long longitude, long latitude, int gender, int page,
                                                   int pageSize, int condition, int deflect, INetResponse response,
                                                   boolean batch) {
        return call("place.getNearbyUsers", response, batch,
                "lon", longitude, "lat", latitude, "gender", gender, "page", page, "page_size", pageSize,
                "condition", condition, "d", deflect);
    }

    public static INetRequest place_removeLocateInfo(INetResponse response, boolean batch) {
        return call("place.removeLocateInfo", response, batch);
    }

    /**
     * Same keys as the second m_getPoiList, posted to place.getPoiList4Group.
     */
    public static INetRequest placePoiList4Group(long page, long latitude, long longitude, int deflect,
                                                 JsonObject latlon, String keyword, INetResponse response,
                                                 Context context, boolean useCache, boolean batch, int type,
                                                 int poiType) {
        return call("place.getPoiList4Group", response, batch,
                "page", page, "lat", latitude, "lon", longitude, "d", deflect, "latlon", latlon, "keyword", keyword,
                "type", type, "poi_type", poiType);
    }

    /**
     * userId, roomId and guestId always go.
     */
    public static INetRequest playerStartLine(INetResponse response, int userId, int roomId, int guestId,
                                              boolean batch) {
        return call("linelive.playerStartLine", response, batch,
                "userId", userId, "roomId", roomId, "guestId", guestId);
    }

    /**
     * Never batched; secret always goes.
     */
    public static INetRequest postGossip3G(long uid, long senderId, String content, int secret,
                                           INetResponse response) {
        return call("gossip.post", response, false,
                "uid", uid, "sender_id", senderId, "content", content, "secret", secret);
    }

    public static INetRequest prepareGiftPack(INetResponse response, boolean batch, long userId) {
        return call("giftpack.prepare", response, batch, "userId", userId);
    }

    /**
     * statistics is null, so the call goes without it.
     */
    public static INetRequest profileGetInfo(long uid, long type, INetResponse response, boolean batch,
                                             int fromCache) {
        return profileGetInfo(uid, type, response, batch, fromCache, null);
    }

    /**
     * A null statistics object is left out.
     */
    public static INetRequest profileGetInfo(long uid, long type, INetResponse response, boolean batch,
                                             int fromCache, JsonObject statistics) {
        return call("profile.getInfo", response, batch,
                "uid", uid, "type", type, "from_cache", fromCache, "statistics", statistics);
    }

    /**
     * Same as the overload above plus simple.
     */
    public static INetRequest profileGetInfo(long uid, long type, INetResponse response, boolean batch,
                                             int fromCache, JsonObject statistics, boolean simple) {
        return call("profile.getInfo", response, batch,
                "uid", uid, "type", type, "from_cache", fromCache, "statistics", statistics, "simple", simple);
    }

    /**
     * Same as the overload above plus with_feed.
     */
    public static INetRequest profileGetInfo(long uid, long type, INetResponse response, boolean batch,
                                             int fromCache, int withFeed, JsonObject statistics, boolean simple) {
        return call("profile.getInfo", response, batch,
                "uid", uid, "type", type, "from_cache", fromCache, "with_feed", withFeed, "statistics", statistics,
                "simple", simple);
    }

    /**
     * Same keys as the simple overload plus feed_type; a null feedType is left out.
     */
    public static INetRequest profileGetInfo(long uid, long type, INetResponse response, boolean batch,
                                             int fromCache, JsonObject statistics, boolean simple,
                                             String feedType) {
        return call("profile.getInfo", response, batch,
                "uid", uid, "type", type, "from_cache", fromCache, "statistics", statistics, "simple", simple,
                "feed_type", feedType);
    }

    /**
     * Same as profileGetInfo plus player_id.
     */
    public static INetRequest profileGetInfoForLiveRoom(long uid, long playerId, long type, INetResponse response,
                                                        boolean batch, int fromCache, JsonObject statistics,
                                                        boolean simple) {
        return call("profile.getInfo", response, batch,
                "uid", uid, "player_id", playerId, "type", type, "from_cache", fromCache, "statistics", statistics,
                "simple", simple);
    }

    /**
     * Null coverImgUrl or title are left out.
     */
    public static INetRequest publishLivePreview(boolean batch, INetResponse response, String coverImgUrl,
                                                 String title, int userId, int dayTime, int minutes,
                                                 int noticeFans) {
        return call("livevideo.publishLivePreview", response, batch,
                "coverImgUrl", coverImgUrl, "title", title, "userId", userId, "dayTime", dayTime,
                "minutes", minutes, "noticeFans", noticeFans);
    }

    /**
     * Sent without the session, so it is signed with an empty secret.
     */
    public static INetRequest pullNewsNoLogin(INetResponse response, String type) {
        return callWithoutSession("news.pullNoLogin", response, false, "type", type);
    }

    /**
     * Never batched; ids is one string as given.
     */
    public static INetRequest readNewsByIds(INetResponse response, String ids) {
        return call("news.readByIds", response, false, "ids", ids);
    }

    public static INetRequest readNewsByNewsId(INetResponse response, long newsId) {
        return call("news.readByNewsId", response, false, "news_id", newsId);
    }

    /**
     * Never batched.
     */
    public static INetRequest readNewsBySourceId(INetResponse response, long sourceId, int type) {
        return call("news.readBySourceId", response, false, "source_id", sourceId, "type", type);
    }

    /**
     * A null ticket is left out.
     */
    public static INetRequest rechargeOrderCheck(boolean batch, INetResponse response, long orderId,
                                                 String ticket) {
        return call("tokens.checkRechargeOrder", response, batch, "orderId", orderId, "ticket", ticket);
    }

    public static INetRequest rejectGroupActivity(long groupId, int activityId, INetResponse response) {
        return call("lbsgroup.rejectActivity", response, false, "group_id", groupId, "activity_id", activityId);
    }

    public static INetRequest removeNewsByIds(INetResponse response, String ids) {
        return call("news.removeByIds", response, false, "ids", ids);
    }

    public static INetRequest removeNewsByNewsId(INetResponse response, long newsId) {
        return call("news.removeByNewsId", response, false, "news_id", newsId);
    }

    /**
     * Never batched; null strings are left out one by one.
     */
    public static INetRequest reportForLive(INetResponse response, int sourceId, int type, int reason,
                                            String extra, int userId, String userName, String url, String title,
                                            String content, int ownerId, String ownerName) {
        return call("livevideo.report", response, false,
                "sourceId", sourceId, "type", type, "reason", reason, "extra", extra, "userId", userId,
                "userName", userName, "url", url, "title", title, "content", content, "ownerId", ownerId,
                "ownerName", ownerName);
    }

    /**
     * type is a short; a null reason is left out.
     */
    public static INetRequest reportGroup(INetResponse response, long groupId, short type, String reason,
                                          int msgType, long msgKey, boolean batch) {
        return call("lbsgroup.report", response, batch,
                "group_id", groupId, "type", type, "reason", reason, "msg_type", msgType, "msg_key", msgKey);
    }

    /**
     * Never batched; a null newsId is left out.
     */
    public static INetRequest requestCommentList(String newsId, int page, INetResponse response) {
        return call("news.getComments", response, false, "newsid", newsId, "page", page);
    }

    /**
     * Null reason or clickType are left out.
     */
    public static INetRequest requestToJoinGroup(INetResponse response, long groupId, String reason,
                                                 String clickType, boolean batch) {
        return call("lbsgroup.requestToJoin", response, batch,
                "group_id", groupId, "reason", reason, "click_type", clickType);
    }

    /**
     * type always goes; null password or secret are left out.
     */
    public static INetRequest resetPaymentPassword(boolean batch, String password, int type, String secret,
                                                   INetResponse response) {
        return call("reward.resetPaymentPassword", response, batch,
                "password", password, "type", type, "secret", secret);
    }

    /**
     * No response, so the answer is dropped.
     */
    public static INetRequest rrLog(int channelId) {
        return call("phoneclient.rrLog", null, false, "channel_id", channelId);
    }

    /**
     * A null url is left out.
     */
    public static INetRequest saveDynamicBarCode(INetResponse response, long tid, String url, int type,
                                                 boolean batch) {
        return call("barcode.saveDynamic", response, batch, "tid", tid, "url", url, "type", type);
    }

    public static INetRequest savePlayerCanGiveGiftUser(boolean batch, long playerId, long roomId,
                                                        INetResponse response) {
        return call("gift.savePlayerCanGiveGiftUser", response, batch, "playerId", playerId, "roomId", roomId);
    }

    /**
     * A null content is left out.
     */
    public static INetRequest savePlayerNoticeInfo(INetResponse response, long roomId, String content,
                                                   boolean batch) {
        return call("livevideo.savePlayerNoticeInfo", response, batch, "roomId", roomId, "content", content);
    }

    public static INetRequest savePlayRecord(long userId, long ownerId, long videoId, INetResponse response,
                                             boolean batch) {
        return call("shortvideo.savePlayRecord", response, batch,
                "userId", userId, "ownerId", ownerId, "videoId", videoId);
    }

    /**
     * A null types string is left out.
     */
    public static INetRequest searchAccounts(String keyword, INetResponse response, int page, int pageSize,
                                             boolean batch, String types) {
        return call("search.accounts", response, batch,
                "keyword", keyword, "page", page, "page_size", pageSize, "types", types);
    }

    /**
     * A null keyword is left out.
     */
    public static INetRequest searchFocusMe(String keyword, INetResponse response, long userId, boolean batch) {
        return call("search.focusMe", response, batch, "keyword", keyword, "user_id", userId);
    }

    public static INetRequest searchFocusPersonal(String keyword, INetResponse response, long userId,
                                                  boolean batch) {
        return call("search.focusPersonal", response, batch, "keyword", keyword, "user_id", userId);
    }

    /**
     * Paging with page and page_size.
     */
    public static INetRequest searchFriends(String keyword, INetResponse response, int page, int pageSize,
                                            boolean batch) {
        return call("search.friends", response, batch, "keyword", keyword, "page", page, "page_size", pageSize);
    }

    public static INetRequest searchFriendsBySpecificId(String keyword, INetResponse response, boolean batch) {
        return call("search.specificId", response, batch, "keyword", keyword);
    }

    /**
     * Paging with page and page_size.
     */
    public static INetRequest searchPage(String keyword, INetResponse response, int page, int pageSize,
                                         boolean batch) {
        return call("search.pages", response, batch, "keyword", keyword, "page", page, "page_size", pageSize);
    }

    /**
     * The same call as the overload above, with the arguments in another order.
     */
    public static INetRequest searchPage(String keyword, int page, int pageSize, INetResponse response,
                                         boolean batch) {
        return searchPage(keyword, response, page, pageSize, batch);
    }

    /**
     * Each of the null strings is left out.
     */
    public static INetRequest searchSchoolMate(String keyword, String schoolId, String enrollYear,
                                               String department, String province, String city, int pageSize,
                                               int page, INetResponse response, boolean batch) {
        return call("search.schoolMate", response, batch,
                "keyword", keyword, "school_id", schoolId, "enroll_year", enrollYear, "department", department,
                "province", province, "city", city, "page_size", pageSize, "page", page);
    }

    public static INetRequest selectCover(long uid, long pid, INetResponse response, boolean batch) {
        return call("photos.selectCover", response, batch, "uid", uid, "pid", pid);
    }

    /**
     * A null from is left out.
     */
    public static INetRequest sendAddFriends(INetResponse response, String from, boolean batch) {
        return call("contact.addFriends", response, batch, "from", from);
    }

    public static INetRequest sendBindMobileVerifyCode(String mobile, INetResponse response, boolean batch) {
        return call("phoneclient.sendBindMobileVerifyCode", response, batch, "mobile", mobile);
    }

    /**
     * syncToRenren always goes as an int.
     */
    public static INetRequest sendGroupMultiCovPhoto(INetResponse response, long groupId, long requestGroupId,
                                                     int syncToRenren, boolean batch) {
        return call("lbsgroup.sendMultiCoverPhoto", response, batch,
                "group_id", groupId, "request_group_id", requestGroupId, "sync_to_renren", syncToRenren);
    }

    /**
     * roomId is a string here, so null leaves it out.
     */
    public static INetRequest sendHalloweenBox(boolean batch, INetResponse response, int giftId, int count,
                                               long receiverId, String roomId, int notifyIndex, int type,
                                               int isVipGift) {
        return call("activity.sendHalloweenBox", response, batch,
                "giftId", giftId, "count", count, "receiverId", receiverId, "roomId", roomId,
                "notifyIndex", notifyIndex, "type", type, "isVipGift", isVipGift);
    }

    /**
     * Same keys as sendHalloweenBox, posted to activity.sendLuckyBag.
     */
    public static INetRequest sendLuckyBag(boolean batch, INetResponse response, int giftId, int count,
                                           long receiverId, String roomId, int notifyIndex, int type,
                                           int isVipGift) {
        return call("activity.sendLuckyBag", response, batch,
                "giftId", giftId, "count", count, "receiverId", receiverId, "roomId", roomId,
                "notifyIndex", notifyIndex, "type", type, "isVipGift", isVipGift);
    }

    /**
     * Never batched; a null phone is left out.
     */
    public static INetRequest sendMessageByShortLink(INetResponse response, long groupId, long operatorId,
                                                     int type, long linkId, String phone) {
        return call("lbsgroup.sendMessageByShortLink", response, false,
                "group_id", groupId, "operator_id", operatorId, "type", type, "link_id", linkId, "phone", phone);
    }

    /**
     * Never batched; a null description is left out.
     */
    public static INetRequest sendMultiGroupPhoto(long groupId, int albumId, String description,
                                                  long requestGroupId, int syncToRenren, INetResponse response) {
        return call("lbsgroup.sendMultiPhoto", response, false,
                "group_id", groupId, "aid", albumId, "description", description, "request_group_id", requestGroupId,
                "sync_to_renren", syncToRenren);
    }

    /**
     * userIds is one string; a null content is left out.
     */
    public static INetRequest sendOneBtnInvite(String userIds, String content, boolean batch,
                                               INetResponse response) {
        return call("privatechat.sendOneBtnInvite", response, batch, "userIds", userIds, "content", content);
    }

    /**
     * No response, so the answer is dropped.
     */
    public static INetRequest sendOpLog(String data, String signature) {
        return call("phoneclient.sendOpLog", null, false, "data", data, "signature", signature);
    }

    /**
     * samePrivacy goes as a boolean; a null albumId is left out.
     */
    public static INetRequest sendPhotosFeed(String albumId, long requestGroupId, long assId, boolean samePrivacy,
                                             int privacy, INetResponse response) {
        return call("photos.sendFeed", response, false,
                "aid", albumId, "request_group_id", requestGroupId, "ass_id", assId, "same_privacy", samePrivacy,
                "privacy", privacy);
    }

    /**
     * The other overload of photos.sendFeed, with share2campus and school_id instead of privacy.
     */
    public static INetRequest sendPhotosFeed(String albumId, long requestGroupId, int share2Campus, long schoolId,
                                             long assId, INetResponse response) {
        return call("photos.sendFeed", response, false,
                "aid", albumId, "request_group_id", requestGroupId, "share2campus", share2Campus,
                "school_id", schoolId, "ass_id", assId);
    }

    /**
     * A null message is left out.
     */
    public static INetRequest sendPrivateGift(long toUserId, int giftId, int count, String message,
                                              INetResponse response, boolean batch) {
        return call("gift.sendPrivateGift", response, batch,
                "toUserId", toUserId, "giftId", giftId, "count", count, "message", message);
    }

    public static INetRequest sendReward(int redEnvelopeId, long roomId, INetResponse response, boolean batch) {
        return call("redpacket.sendReward", response, batch, "redEnvelopeId", redEnvelopeId, "roomId", roomId);
    }

    /**
     * No response, so the answer is dropped.
     */
    public static INetRequest sendSpread(long latitude, long longitude, boolean batch) {
        return call("feed.sendSpread", null, batch, "lat", latitude, "lon", longitude);
    }

    /**
     * A null verify string is left out.
     */
    public static INetRequest sendStarInLive(boolean batch, INetResponse response, int code, String verify) {
        return call("livevideo.sendStar", response, batch, "code", code, "verify", verify);
    }

    /**
     * A null log is left out.
     */
    public static INetRequest sendStatisticsLog(String log, INetResponse response, boolean batch) {
        return call("phoneclient.sendStatisticsLog", response, batch, "log", log);
    }

    public static INetRequest setDIYEmotionInfo(INetResponse response, int status) {
        return call("emotion.setDiyInfo", response, false, "status", status);
    }

    public static INetRequest setEmotionState(INetResponse response, long uid, int state, boolean batch) {
        return call("profile.setEmotionState", response, batch, "uid", uid, "state", state);
    }

    /**
     * Never batched.
     */
    public static INetRequest setFootPrint(long uid, INetResponse response) {
        return call("visitors.setFootPrint", response, false, "uid", uid);
    }

    public static INetRequest setGameMessageState(INetResponse response, int appId, int state, boolean batch) {
        return call("gamecenter.setMessageState", response, batch, "app_id", appId, "state", state);
    }

    public static INetRequest setGroupMessageNotify(INetResponse response, long groupId, int type, boolean batch) {
        return call("lbsgroup.setMessageNotify", response, batch, "group_id", groupId, "type", type);
    }

    /**
     * answer always goes.
     */
    public static INetRequest setHostAnswer(long userId, long hostId, int answer, boolean batch,
                                            INetResponse response) {
        return call("privatechat.setHostAnswer", response, batch,
                "userId", userId, "hostId", hostId, "answer", answer);
    }

    public static INetRequest setHouseStatus(INetResponse response, long userId, int status) {
        return call("guard.setHouseStatus", response, false, "userId", userId, "status", status);
    }

    /**
     * A null color is left out.
     */
    public static INetRequest setLiveVipCommentColor(boolean batch, INetResponse response, String color) {
        return call("vip.setCommentColor", response, batch, "color", color);
    }

    /**
     * open goes as a boolean.
     */
    public static INetRequest setMainPrivacy(boolean open, INetResponse response, boolean batch) {
        return call("profile.setMainPrivacy", response, batch, "open", open);
    }

    /**
     * Never batched; userIds is one string as given.
     */
    public static INetRequest setManagers(INetResponse response, long groupId, String userIds) {
        return call("lbsgroup.setManagers", response, false, "group_id", groupId, "user_ids", userIds);
    }

    public static INetRequest setPaymentPassword(boolean batch, String password, INetResponse response) {
        return call("reward.setPaymentPassword", response, batch, "password", password);
    }

    /**
     * forbidden goes as a boolean.
     */
    public static INetRequest setPlayerForbidden(INetResponse response, int userId, long roomId, boolean forbidden,
                                                 int type, boolean batch) {
        return call("linelive.setPlayerForbidden", response, batch,
                "userId", userId, "roomId", roomId, "forbidden", forbidden, "type", type);
    }

    public static INetRequest setPlayerLevel(INetResponse response, int userId, int level, boolean batch) {
        return call("linelive.setPlayerLevel", response, batch, "userId", userId, "level", level);
    }

    public static INetRequest setPlayerLoverGift(boolean batch, INetResponse response, int giftId) {
        return call("gift.setPlayerLoverGift", response, batch, "giftId", giftId);
    }

    /**
     * state and type always go.
     */
    public static INetRequest setPush(boolean batch, int state, int type, INetResponse response) {
        return call("phoneclient.setPush", response, batch, "state", state, "type", type);
    }

    /**
     * Never batched.
     */
    public static INetRequest setPwdThirdParty(INetResponse response, String password, int type) {
        return call("user.setPwdThirdParty", response, false, "password", password, "type", type);
    }

    public static INetRequest setSpecialPushSettingState(INetResponse response, int state) {
        return call("phoneclient.setSpecialPushSetting", response, false, "state", state);
    }

    /**
     * A null specificId is left out.
     */
    public static INetRequest setSpecificId(String specificId, INetResponse response, boolean batch) {
        return call("user.setSpecificId", response, batch, "specific_id", specificId);
    }

    public static INetRequest setStatusSelf(long userId, int state, boolean batch, INetResponse response) {
        return call("privatechat.setStatusSelf", response, batch, "userId", userId, "state", state);
    }

    /**
     * Never batched; null content, misc or statistics are left out.
     */
    public static INetRequest shareAddComment(long uid, long rid, long id, String content, INetResponse response,
                                              String misc, JsonObject statistics) {
        return call("share.addComment", response, false,
                "uid", uid, "rid", rid, "id", id, "content", content, "misc", misc, "statistics", statistics);
    }

    /**
     * list is one string as given.
     */
    public static INetRequest shareFlashChatList(long fromId, int type, long toId, boolean batch, String list,
                                                 INetResponse response) {
        return call("flashchat.shareList", response, batch,
                "fromId", fromId, "type", type, "toId", toId, "list", list);
    }

    /**
     * desc is an int; a null commentLog is left out.
     */
    public static INetRequest shareGetComments(INetResponse response, long id, long uid, int page, int pageSize,
                                               int desc, String commentLog, boolean batch) {
        return call("share.getComments", response, batch,
                "id", id, "uid", uid, "page", page, "page_size", pageSize, "desc", desc, "comment_log", commentLog);
    }

    /**
     * Never batched; a null barcodeUrl is left out.
     */
    public static INetRequest shareGroup(INetResponse response, long groupId, String barcodeUrl) {
        return call("lbsgroup.share", response, false, "group_id", groupId, "barcode_url", barcodeUrl);
    }

    /**
     * action always goes.
     */
    public static INetRequest shareLiveroom(boolean batch, INetResponse response, long roomId, long userId,
                                            int action) {
        return call("livevideo.shareLiveRoom", response, batch,
                "roomId", roomId, "userId", userId, "action", action);
    }

    public static INetRequest signAndGetGift(boolean batch, INetResponse response) {
        return call("user.signAndGetGift", response, batch);
    }

    /**
     * Never batched; imageUrl goes as "img_url".
     */
    public static INetRequest soundPhotoCallback(INetResponse response, long userId, String h5Key, String imageUrl,
                                                 String voiceUrl, String content, long soundTime) {
        return call("soundphoto.callback", response, false,
                "user_id", userId, "h5_key", h5Key, "img_url", imageUrl, "voice_url", voiceUrl, "content", content,
                "sound_time", soundTime);
    }

    /**
     * All six values always go.
     */
    public static INetRequest startPkGame(int type, int userId, long roomId, int otherUserId, long otherRoomId,
                                          int action, INetResponse response, boolean batch) {
        return call("pk.startGame", response, batch,
                "type", type, "userId", userId, "roomId", roomId, "otherUserId", otherUserId,
                "otherRoomId", otherRoomId, "action", action);
    }

    public static INetRequest startPkMatch(INetResponse response, int roomId, int type, boolean batch) {
        return call("pk.startMatch", response, batch, "roomId", roomId, "type", type);
    }

    /**
     * playerId, roomId, userId and taskId always go.
     */
    public static INetRequest startTask(long playerId, long roomId, long userId, int taskId, INetResponse response,
                                        boolean batch) {
        return call("college.startTask", response, batch,
                "playerId", playerId, "roomId", roomId, "userId", userId, "taskId", taskId);
    }

    /**
     * videoLength always goes.
     */
    public static INetRequest stopFlashChat(boolean batch, INetResponse response, int type, long toId, long userId,
                                            long msgId, int videoLength) {
        return call("flashchat.stop", response, batch,
                "type", type, "toId", toId, "userId", userId, "msgId", msgId, "videoLength", videoLength);
    }

    public static INetRequest stopTask(long userId, int taskId, INetResponse response, boolean batch) {
        return call("college.stopTask", response, batch, "userId", userId, "taskId", taskId);
    }

    public static INetRequest subscribeTag(int tagId, int subscribe, boolean batch, INetResponse response) {
        return call("livevideo.subscribeTag", response, batch, "tagId", tagId, "subscribe", subscribe);
    }

    /**
     * A null content is left out.
     */
    public static INetRequest tieTuWordsCheck(String content, INetResponse response, boolean batch) {
        return call("chart.checkWords", response, batch, "content", content);
    }

    public static INetRequest transferGroup(INetResponse response, long groupId, long userId, boolean batch) {
        return call("lbsgroup.transfer", response, batch, "group_id", groupId, "user_id", userId);
    }

    /**
     * Never batched; null thirdId or thirdToken are left out.
     */
    public static INetRequest unbindThirdParty(INetResponse response, String thirdId, int thirdType,
                                               String thirdToken) {
        return call("user.unbindThirdParty", response, false,
                "third_id", thirdId, "third_type", thirdType, "third_token", thirdToken);
    }

    public static INetRequest updateAuthDesc(String content, INetResponse response) {
        return call("profile.updateAuthDesc", response, false, "content", content);
    }

    /**
     * Multipart; the image bytes go raw under "data".
     */
    public static INetRequest updateGroupHeadPhoto(INetResponse response, long groupId, byte[] data,
                                                   boolean batch) {
        return upload("lbsgroup.updateHeadPhoto", response, batch, "group_id", groupId, "data", data);
    }

    public static INetRequest updateGroupProfile(INetResponse response, long groupId, String name,
                                                 String description, boolean batch) {
        return call("lbsgroup.updateProfile", response, batch,
                "group_id", groupId, "name", name, "description", description);
    }

    /**
     * Sends at once through the overload below.
     */
    public static INetRequest updateInfo(int type, Map<String, String> values, INetResponse response) {
        return updateInfo(type, values, response, false);
    }

    /**
     * values becomes one JSON text: a map of name to x gives {"name":"x"}, and entries with null
     * values are left out.
     */
    public static INetRequest updateInfo(int type, Map<String, String> values, INetResponse response,
                                         boolean batch) {
        return call("profile.updateInfo", response, batch, "type", type, "values", values);
    }

    /**
     * Never batched; null error, name or request are left out.
     */
    public static INetRequest uploadApiError(long time, String error, String name, String request,
                                             INetResponse response) {
        return call("phoneclient.uploadApiError", response, false,
                "time", time, "error", error, "name", name, "request", request);
    }

    /**
     * Multipart; size always goes.
     */
    public static INetRequest upLoadCoverImage4LiveRoom(byte[] data, int size, String ownerId,
                                                        INetResponse response) {
        return upload("livevideo.uploadCoverImage", response, false,
                "data", data, "size", size, "ownerId", ownerId);
    }

    /**
     * gif goes as a boolean beside the image bytes.
     */
    public static INetRequest upLoadCoverImage4ShortVideo(byte[] data, int size, String ownerId, boolean gif,
                                                          INetResponse response) {
        return upload("shortvideo.uploadCoverImage", response, false,
                "data", data, "size", size, "ownerId", ownerId, "gif", gif);
    }

    /**
     * Multipart; null from or caption are left out.
     */
    public static INetRequest uploadHeadPhoto(byte[] data, int aid, String from, String caption,
                                              INetResponse response, int sync) {
        return upload("photos.uploadHead", response, false,
                "data", data, "aid", aid, "from", from, "caption", caption, "sync", sync);
    }

    /**
     * Multipart, and can be batched.
     */
    public static INetRequest uploadIdCard(INetResponse response, byte[] data, boolean batch) {
        return upload("reward.uploadIdCard", response, batch, "data", data);
    }

    /**
     * The progress response is passed on as the call's response.
     */
    public static INetRequest uploadOnlyImage(byte[] data, boolean gif, INetUploadProgressResponse response) {
        return upload("photos.uploadOnlyImage", response, false, "data", data, "gif", gif);
    }

    /**
     * story goes as a boolean; a null storyId is left out.
     */
    public static INetRequest uploadPhoto4Chat(INetResponse response, byte[] data, String url, boolean story,
                                               String storyId) {
        return upload("photos.uploadForChat", response, false,
                "data", data, "url", url, "story", story, "story_id", storyId);
    }

    /**
     * replacedPhotoId and type always go.
     */
    public static INetRequest uploadPhotoWall(byte[] data, INetResponse response, long uid, long replacedPhotoId,
                                              int type) {
        return upload("profile.uploadPhotoWall", response, false,
                "data", data, "uid", uid, "replaced_photo_id", replacedPhotoId, "type", type);
    }

    /**
     * The same method as uploadVoiceFile, here with session_id and play_time only.
     */
    public static INetRequest uploadVoiceData(String sessionId, byte[] data, int playTime, INetResponse response) {
        return upload("voice.upload", response, false,
                "session_id", sessionId, "data", data, "play_time", playTime);
    }

    /**
     * Never batched; both passwords go as parameters of the signed body.
     */
    public static INetRequest user_ChangePassword(String oldPassword, String newPassword, INetResponse response) {
        return call("user.changePassword", response, false,
                "old_password", oldPassword, "new_password", newPassword);
    }

    /**
     * A null code is left out.
     */
    public static INetRequest validateLikeVerifyCode(String code, INetResponse response, boolean batch) {
        return call("like.validateVerifyCode", response, batch, "code", code);
    }

    public static INetRequest videoGetGiftList(int type, boolean batch, INetResponse response) {
        return call("gift.getVideoGiftList", response, batch, "type", type);
    }

    /**
     * Never batched; start and type always go.
     */
    public static INetRequest voiceCommentIncPlayCount(long ownerId, long sourceId, long commentId, int start,
                                                       int type, INetResponse response) {
        return call("comment.incVoicePlayCount", response, false,
                "owner_id", ownerId, "source_id", sourceId, "comment_id", commentId, "start", start, "type", type);
    }

}
