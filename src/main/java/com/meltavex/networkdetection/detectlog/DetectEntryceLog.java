/*
 * Holds the caller's probe entry details as public string fields, each starting as an empty string
 * rather than null.
 */
package com.meltavex.networkdetection.detectlog;

/**
 * 调用方给出的探测入口信息：用户、版本，以及触发探测的那次请求的结果
 */
public class DetectEntryceLog {
    public String userId = "";
    public String versionName = "";
    public String url = "";
    public String responseCode = "";
    public String responseTime = "";
    public String fileLength = "";
    public String failTime = "";
}
