package com.obvadex.renren.android.feed.bean;

/**
 * 生日好友 (greenDAO entity of BirthdayFriendBeanDao; filled from the birthday friend list)
 */
public class BirthdayFriendBean {

    public Long tableId;
    public int birthDay;
    public int birthMonth;
    public long id;
    public String headUrl;
    public String mainUrl;
    public String nickname;
    public int status;
    public long currentUid;
    public boolean isBlessed;

    public BirthdayFriendBean() {
    }

    public BirthdayFriendBean(Long tableId, int birthDay, int birthMonth, long id, String headUrl,
                              String mainUrl, String nickname, int status, long currentUid, boolean isBlessed) {
        this.tableId = tableId;
        this.birthDay = birthDay;
        this.birthMonth = birthMonth;
        this.id = id;
        this.headUrl = headUrl;
        this.mainUrl = mainUrl;
        this.nickname = nickname;
        this.status = status;
        this.currentUid = currentUid;
        this.isBlessed = isBlessed;
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCurrentUid() {
        return currentUid;
    }

    public void setCurrentUid(long currentUid) {
        this.currentUid = currentUid;
    }

    public boolean getIsBlessed() {
        return isBlessed;
    }

    public void setIsBlessed(boolean isBlessed) {
        this.isBlessed = isBlessed;
    }
}
