/*
 * Serializable bean for one birthday entry on the news pages, so it can be written with Java
 * serialization. Every field except isBlessed is private behind a getter and setter.
 */
package com.obvadex.renren.android.news;

import java.io.Serializable;

/**
 * A friend whose birthday is today. isBlessed is 1 once a wish was sent.
 */
public class NewsBirthdayItem implements Serializable {

    private long userId;
    private String userName;
    private String headUrl;
    private String birthday;
    /**
     * isBlessed is public and has a setter but no getter, so readers use the field itself.
     */
    public int isBlessed;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setIsBlessed(int isBlessed) {
        this.isBlessed = isBlessed;
    }
}
