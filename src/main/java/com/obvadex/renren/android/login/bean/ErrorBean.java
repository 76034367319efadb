/*
 * Pairs a numeric error code with its message text.
 */
package com.obvadex.renren.android.login.bean;

public class ErrorBean {
    //错误码
    public int error_code;
    //错误信息
    public String error_msg;
}
