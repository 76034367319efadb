/*
 * Builds signed query strings, sends requests through Apache HttpClient and maps HTTP and server
 * status codes onto a BaseObject's error code. The public execute calls createHttpGet, which signs
 * the URL through buildUrlWithSign and buildParamsString. It then checks connectivity, runs the
 * request on a fresh client in the low-level execute, and passes the result to getContent, which
 * returns the body for status 200. executeAndParse and parse take the same route but hand the body
 * to BaseObject.parse and normalise the code through parseSeverError. Network and status failures
 * are recorded in the passed object rather than thrown, and each request builds its own client.
 */
package com.baidu.music.net;

import android.content.Context;

import com.baidu.music.Config;
import com.baidu.music.SDKEngine;
import com.baidu.music.model.BaseObject;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.util.Base64;
import com.baidu.music.util.EntityUtil;
import com.baidu.utils.LogUtil;
import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.MD5Util;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpHelper {

    private static final String TAG = "HttpHelper";
    /**
     * In seconds; createHttpClient multiplies it by 1000 for the connect and read timeouts.
     */
    private static final int TIMEOUT = 30;
    private static final String CLIENT_VERSION_HEADER = "User-Agent";
    private static final String USER_AGENT = "1";
    /**
     * Protocol types for buildUrlWithSign. HTTP_CC_TYPE signs with the client-credentials token,
     * and HTTP_IG_TYPE or any other value signs with the user implicit-grant token. HTTPS_IG_TYPE
     * sends the implicit-grant access token and no signature.
     */
    public static final int HTTP_CC_TYPE = 1;
    public static final int HTTP_IG_TYPE = 2;
    public static final int HTTPS_IG_TYPE = 3;

    /**
     * Runs one request on a newly created client that is shut down in finally, so no connection
     * outlives the call. When authorization is true, PreemptiveAuthorizer is placed first among
     * the request interceptors. An IOException aborts the request, is logged and is rethrown.
     */
    private static HttpResponse execute(Context context, HttpRequestBase request,
            boolean authorization)
            throws IOException {
        DefaultHttpClient client = null;
        try {
            LogUtil.d(TAG, "request : " + request.getURI().toString());
            request.addHeader("Accept-Encoding", "gzip");
            client = HttpHelper.createHttpClient();
            if (authorization) {
                client.addRequestInterceptor(new PreemptiveAuthorizer(), 0);
            }
            NetworkUtil.fillProxy(context, client.getParams());
            // Support Unicom APN directive proxy.
            HttpHost host = NetworkUtil.getUnicomProxy(context);
            // When a Unicom APN proxy is found, the request also carries a Basic Authorization
            // header built from fixed Base64-encoded credentials, and the client routes through
            // that host.
            if (host != null) {
                request.addHeader("Authorization", "Basic "
                        + Base64.encode("PROXY_USER:PROXY_PASSWORD".getBytes()));
                client.getParams().setParameter("http.route.default-proxy", host);
            }
            HttpResponse response = client.execute(request);
            if (response.getEntity() != null) {
                // The body is copied into memory here because the finally block shuts down the
                // connection manager, after which the original stream could no longer be read.
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            return response;
        } catch (IOException e) {
            LogUtil.e(TAG, "execute IOException : " + e.getMessage());
            request.abort();
            throw e;
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Same as the three-argument form, without preemptive authorization.
     */
    private static HttpResponse execute(Context context, HttpRequestBase request)
            throws IOException {
        return execute(context, request, false);
    }

    private static HttpGet createHttpGet(Context context, String url, int protocolType,
            HashMap<String, String> params) {
        // The signed URL goes through Config.serverUrl, and User-Agent is set to the fixed client
        // value.
        String urlWithSignature = buildUrlWithSign(context, url, protocolType, params);
        HttpGet httpRequest = new HttpGet(Config.serverUrl(urlWithSignature));
        httpRequest.addHeader(CLIENT_VERSION_HEADER, USER_AGENT);
        return httpRequest;
    }

    private static String buildUrlWithSign(Context context, String url, int protocolType,
            HashMap<String, String> params) {
        // A null map is replaced with a new one; a non-null map belongs to the caller and receives
        // every added key, including sign.
        if (params == null) {
            params = new HashMap<String, String>();
        }

        int isAllResource = SDKEngine.getInstance().getAllResource();
        // Sent only when the engine reports a positive value, and added before signing so the
        // signature covers it.
        if (isAllResource > 0) {
            params.put("all_resource", String.valueOf(isAllResource));
        }

        if (protocolType == HTTPS_IG_TYPE) {
            params.put("access_token", OAuthHelper.getToken(context, "user_implicit_grant_token").getAccessToken());
        } else {
            // Formatted in the default time zone; the space and colons are URL-encoded later in
            // buildParamsString.
            params.put("timestamp",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            String signtaure = "";
            if (protocolType == HTTP_CC_TYPE) {
                params.put("session_key", OAuthHelper.getToken(context, "public_client_credentials_token").getSessionKey());
                signtaure = OAuthHelper.getToken(context, "public_client_credentials_token").getSessionSecret();
            } else {
                params.put("session_key", OAuthHelper.getToken(context, "user_implicit_grant_token").getSessionKey());
                signtaure = OAuthHelper.getToken(context, "user_implicit_grant_token").getSessionSecret();
            }
            // Signing runs after timestamp and session_key are added and before sign itself is
            // added, so the hash covers every other parameter.
            params.put("sign", getSignature(params, signtaure));
        }

        // The query string is appended straight after url with no '?' or '&', so url must already
        // end with its separator.
        String paramsStr = buildParamsString(params);

        StringBuilder urlWithSignature = new StringBuilder(url);
        urlWithSignature.append(paramsStr);
        return urlWithSignature.toString();
    }

    public static String buildParamsString(HashMap<String, String> params) {
        // A null or empty map gives an empty string, leaving the URL unchanged.
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder paramString = new StringBuilder();
        Set<String> paramNames = params.keySet();
        // HashMap iteration order is unspecified, so parameters appear in no fixed order; the
        // signature is unaffected because getSignature sorts the keys.
        for (String paramName : paramNames) {
            String value = params.get(paramName);
            // A null value is sent as empty, and keys are not encoded. If Config.ENCODING is
            // unsupported, the value goes out unencoded.
            if (value == null) {
                value = "";
            }
            try {
                value = URLEncoder.encode(value, Config.ENCODING);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            paramString.append("&");
            paramString.append(paramName);
            paramString.append("=");
            paramString.append(value);
        }
        // Drops the leading '&'. Example: {a="x y"} becomes "a=x+y".
        return paramString.substring(1);
    }

    private static String getSignature(HashMap<String, String> params, String session_secret) {
        // TreeMap sorts the keys in natural string order. Pairs are joined as key=value with no
        // separator between them, using the raw unencoded values, and the secret is appended last
        // before hashing. Example: {b=2, a=1} with secret S hashes "a=1b=2S".
        Map<String, String> sortedMap = new TreeMap<String, String>(params);
        Set<String> keySet = sortedMap.keySet();
        StringBuilder sb = new StringBuilder();
        for (String key : keySet) {
            sb.append(key);
            sb.append("=");
            sb.append(sortedMap.get(key));
        }
        sb.append(session_secret);
        return MD5Util.encode(sb.toString());
    }

    private static HttpPost createHttpPostMultiPart(Context context, String url,
            HashMap<String, String> params, String path) {
        StringBuilder urlWithSignature = null;
        String paramsStr = buildParamsString(params);
        urlWithSignature = new StringBuilder(url);
        urlWithSignature.append(paramsStr);

        HttpPost httpRequest = new HttpPost(Config.serverUrl(urlWithSignature.toString()));
        MultipartEntity multiPartEntity = new MultipartEntity();
        File pictureFile = new File(path);
        FileBody picFileBody = new FileBody(pictureFile, "audio/x-mpeg");
        multiPartEntity.addPart("upload", picFileBody);
        httpRequest.setEntity(multiPartEntity);

        return httpRequest;
    }

    public static final DefaultHttpClient createHttpClient() {
        // Uses TIMEOUT seconds and follows redirects.
        return createHttpClient(TIMEOUT, true);
    }

    public static final DefaultHttpClient createHttpClient(int timeout, boolean redirectEnabled) {
        DefaultHttpClient client = new DefaultHttpClient();
        BasicHttpParams params = new BasicHttpParams();

        // Turn off stale checking.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);

        // Connection and socket timeout, given in seconds.
        int timeoutMillis = timeout * 1000;
        // Example: timeout 30 gives 30000 ms for both the connect and the socket read timeout.
        HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
        HttpConnectionParams.setSoTimeout(params, timeoutMillis);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        HttpClientParams.setRedirecting(params, redirectEnabled);
        // Enables the Expect: 100-continue handshake; the protocol is pinned to HTTP/1.1 below.
        HttpProtocolParams.setUseExpectContinue(params, true);

        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setTcpNoDelay(params, false);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // Replaces the client's parameter set with the one built here.
        client.setParams(params);

        return client;
    }

    private static BaseObject executeAndParse(Context context, HttpRequestBase request,
            BaseObject object) {
        // Checks connectivity first; when offline, no request is made and the object comes back
        // with ERROR_NETWORK_UNAVAILABLE.
        if (!NetworkUtil.isNetworkConnected(context)) {
            // can't connect to the network
            object.setErrorCode(BaseObject.ERROR_NETWORK_UNAVAILABLE);
            return object;
        }
        HttpResponse response;
        try {
            response = execute(context, request, true);
            object = parse(object, response);
        } catch (IOException e) {
            String error = e.getMessage();
            LogUtil.e(TAG, "executeAndParse IOException : " + error);
            if (object == null) {
                return object;
            }
            // An IOException whose message ends in "timed out" counts as a timeout; any other
            // exception, or one with no message, counts as a general request error.
            if (!TextUtil.isEmpty(error) && error.endsWith("timed out")) {
                object.setErrorCode(BaseObject.ERROR_NETWORK_TIMEOUT);
            } else {
                object.setErrorCode(BaseObject.ERROR_HTTP_REQUEST_ERROR);
            }
        }
        return object;
    }
    
    /**
     * Returns the body for status 200, or "" when offline, on an IOException or for any other
     * status, with the reason recorded in object. object must be non-null, since its error code is
     * set without a check.
     */
    private static String execute(Context context, HttpRequestBase request, BaseObject object){
        if (!NetworkUtil.isNetworkConnected(context)) {
            // can't connect to the network
            object.setErrorCode(BaseObject.ERROR_NETWORK_UNAVAILABLE);
            return "";
        }
        HttpResponse response;
        try {
            response = execute(context, request, true);
            return getContent(object, response);
        } catch (IOException e) {
            String error = e.getMessage();
            LogUtil.e(TAG, "executeAndParse IOException : " + error);
            if (!TextUtil.isEmpty(error) && error.endsWith("timed out")) {
                object.setErrorCode(BaseObject.ERROR_NETWORK_TIMEOUT);
            } else {
                object.setErrorCode(BaseObject.ERROR_HTTP_REQUEST_ERROR);
            }
        }
        return "";
    }

    /**
     * Maps the status code to an error code on object without parsing the body. A 200 whose body
     * cannot be read sets ERROR_HTTP_REQUEST_ERROR and returns null rather than "".
     */
    private static String getContent(BaseObject object, HttpResponse response){
        String content = null;
        int statusCode = response.getStatusLine().getStatusCode();
        LogUtil.d(TAG, "statusCode: " + statusCode);
        switch (statusCode) {
            case HttpStatus.SC_OK:
                try {
                    content = EntityUtil.toString(response.getEntity());
                    LogUtil.d(TAG, "response: " + content);
                } catch (IOException e) {
                    if (object != null) {
                        object.setErrorCode(BaseObject.ERROR_HTTP_REQUEST_ERROR);
                    }
                }
                return content;
            case HttpStatus.SC_BAD_REQUEST:
                object.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
                break;
            case HttpStatus.SC_UNAUTHORIZED:
                object.setErrorCode(BaseObject.ERROR_AUTHORIZATION_FAIL);
                break;
            case HttpStatus.SC_REQUEST_TIMEOUT:
                // can't get response, for network time out
                object.setErrorCode(BaseObject.ERROR_NETWORK_TIMEOUT);
                break;
            default:
                // any other status
                object.setErrorCode(BaseObject.ERROR_HTTP_REQUEST_ERROR);
                try {
                    response.getEntity().consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        return "";
    }
    
    /**
     * Like getContent, but the 200 body goes to object.parse and the resulting code is then
     * normalised; other statuses set the same error codes as getContent.
     */
    private static BaseObject parse(BaseObject object, HttpResponse response) {
        int statusCode = response.getStatusLine().getStatusCode();
        LogUtil.d(TAG, "statusCode: " + statusCode);
        switch (statusCode) {
            case HttpStatus.SC_OK:
                try {
                    String content = EntityUtil.toString(response.getEntity());
                    LogUtil.d(TAG, "response: " + content);
                    object.parse(content);
                } catch (IOException e) {
                    if (object != null) {
                        object.setErrorCode(BaseObject.ERROR_HTTP_REQUEST_ERROR);
                    }
                    return object;
                }
                // Runs after object.parse so that it rewrites whatever error code the object holds
                // once parsing has finished.
                parseSeverError(object);
                break;
            case HttpStatus.SC_BAD_REQUEST:
                object.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
                break;
            case HttpStatus.SC_UNAUTHORIZED:
                object.setErrorCode(BaseObject.ERROR_AUTHORIZATION_FAIL);
                break;
            case HttpStatus.SC_REQUEST_TIMEOUT:
                // can't get response, for network time out
                object.setErrorCode(BaseObject.ERROR_NETWORK_TIMEOUT);
                break;
            default:
                // any other status
                object.setErrorCode(BaseObject.ERROR_HTTP_REQUEST_ERROR);
                try {
                    response.getEntity().consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        return object;
    }

    /**
     * Maps the server code held in object to the SDK's own codes, and ignores a null object.
     * 100–102, 104 and 110–112 become ERROR_AUTHORIZATION_FAIL, and -800 and 22000 become OK.
     * 22005 becomes ERROR_INVALID_PARAMETER, 22900–22904 become ERROR_INVALID_SERVER_STATE, and
     * 22905 becomes ERROR_UNKNOWN_SERVER_ERROR.
     */
    public static void parseSeverError(BaseObject object) {
        if (object == null) {
            return;
        }
        int errorCode = object.getErrorCode();
        switch (errorCode) {
            case 100:
            case 101:
            case 102:
                // -905: user authorize error
                object.setErrorCode(BaseObject.ERROR_AUTHORIZATION_FAIL);
                return;
            case 110:
            case 111:
            case 112:
                // -905: user authorize error
                object.setErrorCode(BaseObject.ERROR_AUTHORIZATION_FAIL);
                return;
            case 104:
                // -905: user authorize error
                object.setErrorCode(BaseObject.ERROR_AUTHORIZATION_FAIL);
                return;
            case -800:
                // 50000:success without error
                object.setErrorCode(BaseObject.OK);
                return;
            case 22000:
                // 50000:success without error
                object.setErrorCode(BaseObject.OK);
                return;
            // 22001, 22011, 22322 and every unlisted code keep their value.
            case 22001:
                return;
            case 22005:
                // 400 Bad Request
                object.setErrorCode(BaseObject.ERROR_INVALID_PARAMETER);
                return;
            case 22011:
                return;
            case 22322:
                return;
            // 22331 is folded into 22001, which this switch otherwise leaves as is.
            case 22331:
                object.setErrorCode(22001);
                return;
            case 22900:
            case 22903:
                object.setErrorCode(BaseObject.ERROR_INVALID_SERVER_STATE);
                return;
            case 22901:
                object.setErrorCode(BaseObject.ERROR_INVALID_SERVER_STATE);
                return;
            case 22902:
                object.setErrorCode(BaseObject.ERROR_INVALID_SERVER_STATE);
                return;
            case 22904:
                object.setErrorCode(BaseObject.ERROR_INVALID_SERVER_STATE);
                return;
            case 22905:
                object.setErrorCode(BaseObject.ERROR_UNKNOWN_SERVER_ERROR);
                return;
            default:
                return;

        }
    }

    /**
     * Sends a signed GET request and returns the response body.
     */
    public static String execute(Context context, String url, int protocolType,
            HashMap<String, String> params, BaseObject object) {
        // Returns "" both for an empty 200 body and on failure; callers tell these apart by the
        // error code left in object.
        HttpGet httpRequest = createHttpGet(context, url, protocolType, params);
        return execute(context, httpRequest, object);
    }

}
