/*
 * Plain holder for an integer errorCode, an errorMsg string and a data string.
 */
package com.obvadex.renren.android.lib.im.beans;

public class ChatSystemInfoBean {

    public int errorCode;
    public String errorMsg;
    public String data;
}
