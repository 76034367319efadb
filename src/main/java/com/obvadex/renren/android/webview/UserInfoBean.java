package com.obvadex.renren.android.webview;

/** A user as the web pages' bridge hands it out (serialised with Gson). */
public class UserInfoBean {
    public String id;
    public String name;
    public String headUrl;

    public UserInfoBean(String id, String name, String headUrl) {
        this.id = id;
        this.name = name;
        this.headUrl = headUrl;
    }
}
