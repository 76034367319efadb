/*
 * Mutable holder for one request: URL, query or form or JSON map, optional JSON object, headers
 * and file parts. All maps are created empty in the constructor, so CommonRequest can iterate them
 * without null checks. The adders and setters return this, so a call can be built in a single
 * chain.
 */
package com.obvadex.renren.android.network.requests;

import java.util.HashMap;

public final class RequestParams {
    private String url;// 请求地址
    private Object jsonObjectParams;  //params包装类，方便网络层进行统一操作如序列化
    private HashMap<String, Object> params;  //params包装类，方便网络层进行统一操作如序列化
    private HashMap<String, String> headers;       //请求头
    private HashMap<String, Object> fileParams;     //文件参数

    /**
     * Defaults to true. CommonRequest then serializes params for JSON POSTs, and jsonObjectParams
     * only when this is false.
     */
    private boolean isUsedMapParams;                  //是否使用MapParams

    public RequestParams() {
        params = new HashMap<>();
        isUsedMapParams = true;
        fileParams = new HashMap<>();
        headers = new HashMap<>();
    }

    public String getUrl() {
        return url;
    }

    public RequestParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public RequestParams addParams(final String paramsKey, final Object paramsValue) {
        // A repeated key replaces the earlier value.
        params.put(paramsKey, paramsValue);
        return this;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public RequestParams addHeaders(final String headerKey, final String headerValue) {
        headers.put(headerKey, headerValue);
        return this;
    }

    public HashMap<String, Object> getFileParams() {
        return fileParams;
    }

    /**
     * For a File value this key becomes the uploaded filename, and for a String value it becomes
     * the field name.
     */
    public RequestParams addFileParams(final String filePath, final Object fileValue) {
        fileParams.put(filePath, fileValue);
        return this;
    }

    public Object getJsonObjectParams() {
        return jsonObjectParams;
    }

    public RequestParams setJsonObjectParams(Object jsonObjectParams) {
        this.jsonObjectParams = jsonObjectParams;
        return this;
    }

    public boolean isUsedMapParams() {
        return isUsedMapParams;
    }

    public RequestParams setUsedMapParams(boolean usedMapParams) {
        isUsedMapParams = usedMapParams;
        return this;
    }
}
