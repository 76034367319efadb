/*
 * Shared response fields; errorCode defaults to -1 until something assigns it.
 */
package com.obvadex.renren.android.network.beans;

public class BaseResponseBean {
    public int errorCode=-1;
    public String status;
    public String errorMsg;
}
