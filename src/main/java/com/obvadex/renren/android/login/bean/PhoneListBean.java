/*
 * Pairs a phone number with its registration flag; the only constructor takes both.
 */
package com.obvadex.renren.android.login.bean;

public class PhoneListBean {


    public PhoneListBean(String phoneNumber, int type) {
        this.phoneNumber = phoneNumber;
        this.type = type;
    }

    /**
     * 手机号
     */
    public String phoneNumber;

    /**
     * 是否注册 （1：注册；0：未注册）
     */
    public int type;

}
