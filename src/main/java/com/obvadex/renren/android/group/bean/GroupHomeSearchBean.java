package com.obvadex.renren.android.group.bean;

/**
 * One entry of the group search history, stored per user (table of GroupHomeSearchBeanDao).
 */
public class GroupHomeSearchBean {
    public Long id;
    public long userId;
    public String searchKey;

    public Long getId() {
        return id;
    }
}
