/*
 * Plain holder for a user's id, name and avatar URL, all strings.
 */
package com.obvadex.renren.android.login.bean;

public class CookieUserBean {

    /**
     * 用户id
     */
    public String uid;

    /**
     * 用户名称
     */
    public String userName;

    /**
     * 头像
     */
    public String head_url;

}
