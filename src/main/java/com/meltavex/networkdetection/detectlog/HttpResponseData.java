/*
 * Plain holder for the record of one probe request; its fields have no defaults, so object fields
 * start null and numeric ones zero.
 */
package com.meltavex.networkdetection.detectlog;

import java.util.List;
import java.util.Map;

/**
 * 一次探测请求的记录
 */
public class HttpResponseData {
    public String mReqestUrl;
    public long mRequstTimeMilles;
    public long mResponseTimeMilles;
    /**
     * Maps each header name to its values, since one name can carry several values.
     */
    public Map<String, List<String>> mRequstFields;
    public String mSessionId;
    public int mResponseCode;
    public String mResponseMessage;
    public int mConnectionTimeout;
    public String mEncodingType;
    public String mContentType;
    public int mContentLength;
    public String mContentValue;
}
