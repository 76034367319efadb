/*
 * Carries only the server's status code and message, with no data body.
 */
package com.obvadex.renren.android.profile.personal.bean;

/**
 * 兑换激活码返回
 */
public class CardPackageCodeBean {
    public int code;
    public String msg;
}
