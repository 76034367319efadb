package com.obvadex.renren.android.feed.bean;

/**
 * One cached feed list page (greenDAO entity of FeedCacheBeanDao): the list type, the user it
 * belongs to and the list as JSON.
 */
public class FeedCacheBean {

    public Long tableId;
    public int listType;
    public long userId;
    public String feedListJson;

    public FeedCacheBean() {
    }

    public FeedCacheBean(Long tableId, int listType, long userId, String feedListJson) {
        this.tableId = tableId;
        this.listType = listType;
        this.userId = userId;
        this.feedListJson = feedListJson;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getFeedListJson() {
        return feedListJson;
    }

    public void setFeedListJson(String feedListJson) {
        this.feedListJson = feedListJson;
    }
}
