/*
 * Result code and message fields that UploadImageBean extends for upload responses.
 */
package com.obvadex.renren.android.network.beans;

public class BaseUploadResponseBean {
    public int code;
    public String msg;
}
