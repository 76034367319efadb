/*
 * Stores a non-friend user's nickname and avatar url by userId. ChatSessionListAdapter reads it
 * when the user service has no friend entry for a session, and uses name and headUrl in place of
 * the session id and a null avatar.
 */
package com.obvadex.renren.android.lib.im.dbs.beans;

/**
 * 其他用户的昵称与头像（本地库）
 */
public class OtherUserInfoBean {
    public Long id;
    public long userId;
    public String name;
    public String headUrl;

    public OtherUserInfoBean(Long id, long userId, String name, String headUrl) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.headUrl = headUrl;
    }

    public OtherUserInfoBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
