/*
 * Holds one user's row in a weekly gift record: name, long id, head image URL, an auth description
 * and boolean, an int relationship and a boolean ahasRequestB, plus two nested objects, the user's
 * UserRedAndVipInfoResponseBean and a GiftWeekStarRecordInfoBean. Each field has only a plain
 * getter and setter with no checks. GiftDetailRankInfo carries a list of these rows.
 */
package com.obvadex.renren.android.gsonbean;

public class GiftWeekRecordListBean {
    /**
     * userName : string
     * relationship : 0
     * userId : 0
     * authDescription : string
     * userHeadUrl : string
     * ahasRequestB : true
     */

    private String userName;
    /**
     * An int with no range check; it stays 0 when never set.
     */
    private int relationship;
    /**
     * Kept as a long so ids beyond the int range fit.
     */
    private long userId;
    private String authDescription;
    private String userHeadUrl;
    private boolean ahasRequestB;

    /**
     * Null when not set, so callers reading VIP icons, flags or level must check it first.
     */
    private UserRedAndVipInfoResponseBean userRedAndVipInfoResponse;
    private boolean authed;
    /**
     * Null when not set; it carries the from-user fields and the count strings for this row.
     */
    private GiftWeekStarRecordInfoBean giftWeekStarRecordInfo;
    public UserRedAndVipInfoResponseBean getUserRedAndVipInfoResponse() {
        return userRedAndVipInfoResponse;
    }

    public void setUserRedAndVipInfoResponse(UserRedAndVipInfoResponseBean userRedAndVipInfoResponse) {
        this.userRedAndVipInfoResponse = userRedAndVipInfoResponse;
    }
    public boolean isAuthed() {
        return authed;
    }

    public void setAuthed(boolean authed) {
        this.authed = authed;
    }


    public GiftWeekStarRecordInfoBean getGiftWeekStarRecordInfo() {
        return giftWeekStarRecordInfo;
    }

    public void setGiftWeekStarRecordInfo(GiftWeekStarRecordInfoBean giftWeekStarRecordInfo) {
        this.giftWeekStarRecordInfo = giftWeekStarRecordInfo;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAuthDescription() {
        return authDescription;
    }

    public void setAuthDescription(String authDescription) {
        this.authDescription = authDescription;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public boolean isAhasRequestB() {
        return ahasRequestB;
    }

    public void setAhasRequestB(boolean ahasRequestB) {
        this.ahasRequestB = ahasRequestB;
    }
}
