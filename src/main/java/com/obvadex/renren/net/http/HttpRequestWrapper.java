/*
 * Builds and signs the body that HttpProviderWrapper posts, and holds the request's settings until
 * then. The caller fills the fields with the setters, then serialize() turns mData into bytes: a
 * sig is added first when a secret key is set, and mType picks multipart or form encoding.
 * cancel() and setRealHttpRequest() share the two volatile fields, so a cancel that comes before
 * the transport request exists is still applied when it is attached.
 */
package com.obvadex.renren.net.http;

import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.Md5;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * The INetRequest that HttpProviderWrapper sends. Its body is the parameters, either form-encoded
 * or (types 2 and 8) multipart with the boundary that HttpProviderWrapper announces; byte[]
 * parameters go as file parts. With a secret key the parameters are signed: "sig" is the MD5 of
 * the sorted "key=value" pairs followed by the key.
 */
public class HttpRequestWrapper implements INetRequest {
    /**
     * Multipart delimiter; it must stay identical to the boundary HttpProviderWrapper puts in the
     * header, or the server cannot split the parts.
     */
    public static final String BOUNDARY = "FlPm4LpSXsE";

    private String mUrl;
    private JsonObject mData;
    private INetResponse mResponse;
    private int mType;
    private String mSecretKey;
    private Object mExtraData;
    private Type mRespType;
    private boolean mGzip = true;
    /**
     * Both fields are volatile because cancel() and setRealHttpRequest() can run on different
     * threads.
     */
    private volatile com.meltavex.newnet.HttpRequestWrapper mRealRequest;
    private volatile boolean mCanceled;

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public JsonObject getData() {
        return mData;
    }

    @Override
    public void setData(JsonObject data) {
        mData = data;
    }

    @Override
    public String getMethod() {
        return mData == null ? null : mData.getString("method");
    }

    @Override
    public String getParamsString() {
        try {
            // Never adds a sig itself; one appears only if mData already holds it, as after
            // serialize(). A null mData gives an empty string.
            return formEncode(mData == null ? new JsonObject() : mData);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this cannot happen in practice.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public INetResponse getResponse() {
        return mResponse;
    }

    @Override
    public void setResponse(INetResponse response) {
        mResponse = response;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public void setType(int type) {
        mType = type;
    }

    @Override
    public String getSecretKey() {
        return mSecretKey;
    }

    @Override
    public void setSecretKey(String secretKey) {
        mSecretKey = secretKey;
    }

    @Override
    public Object getExtraData() {
        return mExtraData;
    }

    @Override
    public void setExtraData(Object extraData) {
        mExtraData = extraData;
    }

    @Override
    public Type getRespType() {
        return mRespType;
    }

    @Override
    public void setRespType(Type respType) {
        mRespType = respType;
    }

    @Override
    public boolean useGzip() {
        return mGzip;
    }

    @Override
    public void setGzip(boolean gzip) {
        mGzip = gzip;
    }

    @Override
    public void setRealHttpRequest(com.meltavex.newnet.HttpRequestWrapper request) {
        mRealRequest = request;
        // cancel() sets mCanceled before reading mRealRequest, and this method writes mRealRequest
        // before reading mCanceled, so a race between them still cancels the transport request at
        // least once.
        if (mCanceled && request != null) {
            request.cancel(true);
        }
    }

    @Override
    public com.meltavex.newnet.HttpRequestWrapper getRealHttpRequest() {
        return mRealRequest;
    }

    /**
     * Stops the transfer (also one that has not started yet).
     */
    public void cancel(boolean mayInterruptIfRunning) {
        mCanceled = true;
        com.meltavex.newnet.HttpRequestWrapper real = mRealRequest;
        if (real != null) {
            real.cancel(mayInterruptIfRunning);
        }
    }

    /**
     * The signature of the text parameters (all but "sig" and byte[] ones).
     */
    public static String sign(JsonObject data, String secretKey) {
        String[] keys = data.getKeys();
        // Sorting makes the signature independent of key order, e.g. {b:"2", a:"1"} with key K
        // hashes "a=1b=2K"; no separator comes between pairs.
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if ("sig".equals(key) || data.getBytes(key) != null) {
                continue;
            }
            String value = data.getString(key);
            // A null string value still contributes its key with an empty value.
            sb.append(key).append('=').append(value == null ? "" : value);
        }
        sb.append(secretKey);
        return Md5.toMD5(sb.toString());
    }

    @Override
    public byte[] serialize() {
        JsonObject data = mData == null ? new JsonObject() : mData;
        // The sig is put into mData itself, so later calls find it and do not sign again; with a
        // null mData a fresh empty object is signed, and the hash covers only the key.
        if (mSecretKey != null && !data.containsKey("sig")) {
            data.put("sig", sign(data, mSecretKey));
        }
        try {
            // Types 2 and 8 are multipart; every other type is form-encoded, which skips byte[]
            // parameters.
            if (mType == 2 || mType == 8) {
                return multipart(data);
            }
            return formEncode(data).getBytes("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String formEncode(JsonObject data) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // Keys keep getKeys() order, unsorted; URLEncoder turns spaces into '+', so {"q":"a b"}
        // gives "q=a+b".
        for (String key : data.getKeys()) {
            JsonValue value = data.getJsonValue(key);
            if (value == null || data.getBytes(key) != null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(data.getString(key), "UTF-8"));
        }
        return sb.toString();
    }

    private static byte[] multipart(JsonObject data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String key : data.getKeys()) {
            byte[] bytes = data.getBytes(key);
            if (bytes == null && data.getJsonValue(key) == null) {
                continue;
            }
            write(out, "--" + BOUNDARY + "\r\n");
            if (bytes != null) {
                // Byte parameters become file parts named after their key, written as raw bytes
                // without encoding.
                write(out, "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + key + "\"\r\n");
                write(out, "Content-Type: application/octet-stream\r\n\r\n");
                out.write(bytes);
            } else {
                write(out, "Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
                write(out, data.getString(key));
            }
            write(out, "\r\n");
        }
        // The closing delimiter is always written, so empty data yields just this line.
        write(out, "--" + BOUNDARY + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws UnsupportedEncodingException {
        byte[] b = s.getBytes("UTF-8");
        out.write(b, 0, b.length);
    }

    @Override
    public String toString() {
        return "HttpRequestWrapper{url=" + mUrl + ", type=" + mType + ", data=" + mData + "}";
    }
}
