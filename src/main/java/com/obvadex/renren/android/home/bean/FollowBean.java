/*
 * Pairs a page id with an isFans int, and the constructor stores both as given.
 */
package com.obvadex.renren.android.home.bean;

public class FollowBean {

    public int pageId;
    public int isFans;

    public FollowBean(int pageId, int isFans) {
        this.pageId = pageId;
        this.isFans = isFans;
    }
}
