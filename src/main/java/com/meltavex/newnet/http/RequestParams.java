/*
 * Collects string form fields, an optional upload file path and a download path for one request.
 * AsyncHttpClient reads the fields either as a query string through getParamString or as a request
 * body through getEntity. The download path is only stored and handed back by its getter.
 */
package com.meltavex.newnet.http;

import com.meltavex.newnet.HttpRequestWrapper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数：表单参数、要上传的文件、下载保存路径
 */
public class RequestParams {

    private static final String ENCODING = "UTF-8";

    /**
     * LinkedHashMap keeps insertion order, so query strings and form bodies list the fields in the
     * order they were put. Putting a key again replaces its value but keeps the key's first
     * position.
     */
    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private String uploadFilePath;
    private String downloadFilePath;
    private HttpRequestWrapper requestWrapper;

    /**
     * A null key or value is ignored, so a put with null never removes an earlier value.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void downloadFile(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void uploadFile(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    public void setRequestWrapper(HttpRequestWrapper requestWrapper) {
        this.requestWrapper = requestWrapper;
    }

    private List<NameValuePair> getParamsList() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    /**
     * 表单参数拼成的查询串（不含 ?）
     */
    public String getParamString() {
        // Keys and values are URL-encoded as UTF-8; with no fields the result is empty, which
        // withQuery treats as having no query.
        return URLEncodedUtils.format(getParamsList(), ENCODING);
    }

    /**
     * 请求体：有上传文件时为 multipart，否则为 url 编码的表单
     */
    public HttpEntity getEntity() throws UnsupportedEncodingException {
        // Any upload path makes the whole body multipart: each field becomes a UTF-8 text part and
        // the file is added under the part name file. Its existence is not checked here.
        if (uploadFilePath != null) {
            MultipartEntity entity = new MultipartEntity();
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                entity.addPart(entry.getKey(), new StringBody(entry.getValue(), java.nio.charset.Charset.forName(ENCODING)));
            }
            File file = new File(uploadFilePath);
            entity.addPart("file", new FileBody(file, "application/octet-stream"));
            return entity;
        }
        // Without an upload path, the fields are sent as an application/x-www-form-urlencoded body
        // in UTF-8.
        return new UrlEncodedFormEntity(getParamsList(), ENCODING);
    }
}
