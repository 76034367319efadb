/*
 * Holds everything needed for one network request: the url, request arguments, headers and files
 * to upload, plus flags for the request mode. Callers fill the public maps directly or through the
 * add and get helpers.
 */
package com.obvadex.base.net;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求包：地址、参数、头参数、上传文件
 */
public class RequestPacket {

    public String url;

    /** 请求参数 */
    public Map<String, Object> arguments = new TreeMap<>();

    /** 头参数 */
    public Map<String, String> headers = new HashMap<>();

    /** 上传的文件：key -> 文件路径 */
    public Map<String, Object> dataArguments = new HashMap<>();

    /**
     * Defaults to POST; setPost(false) switches the request to GET.
     */
    private boolean isPost = true;

    /** 是否以 json 体提交参数 */
    private boolean isPostGson = false;

    /** 是否按响应 json 内的 rspcode 判断成功 */
    private boolean needInsideSuccessKey = true;

    /**
     * Arguments go into a TreeMap, so they iterate in sorted key order. A repeated key replaces
     * the earlier value, and a null key throws NullPointerException.
     */
    public void addArgument(String key, Object value) {
        arguments.put(key, value);
    }

    public Object getArgument(String key) {
        return arguments.get(key);
    }

    /**
     * Headers are kept in a HashMap, so their order is not kept and a repeated key overwrites the
     * earlier value.
     */
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public String getHeader(String key) {
        return headers.get(key);
    }

    public boolean isPost() {
        return isPost;
    }

    public void setPost(boolean post) {
        isPost = post;
    }

    public boolean isPostGson() {
        return isPostGson;
    }

    public boolean isNeedInsideSuccessKey() {
        return needInsideSuccessKey;
    }

    /**
     * Defaults to true; false turns off the success check based on rspcode inside the response
     * json.
     */
    public void setNeedInsideSuccessKey(boolean needInsideSuccessKey) {
        this.needInsideSuccessKey = needInsideSuccessKey;
    }
}
