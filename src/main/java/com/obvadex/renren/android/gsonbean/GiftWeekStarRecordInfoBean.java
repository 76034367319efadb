/*
 * Holds one weekly gift record that links a user id to a from-user: the from-user's name, id, head
 * URL, auth boolean and VIP info, plus a gift id, two count strings and an update time. Fields
 * have only plain getters and setters with no checks. GiftWeekRecordListBean holds one of these
 * per row, and its nested FromUserRedAndVipInfoResponseBean supplies the from-user's icons, flags
 * and level.
 */
package com.obvadex.renren.android.gsonbean;

public class GiftWeekStarRecordInfoBean {
    /**
     * fromUserName : string
     * giftId : string
     * maxReceivedCount : string
     * weekReceiveCount : string
     * fromUserId : 0
     * updateTime : 0
     * fromUserRedAndVipInfoResponse
     */

    private String fromUserName;
    private String  giftId;
    /**
     * Both counts are strings, so callers must parse them before comparing or summing; a null or
     * non-numeric value fails parsing.
     */
    private String maxReceivedCount;
    private String weekReceiveCount;
    private long fromUserId;
    /**
     * A long with no unit given in this code; it stays 0 when never set.
     */
    private long updateTime;

    public FromUserRedAndVipInfoResponseBean getFromUserRedAndVipInfoResponse() {
        return fromUserRedAndVipInfoResponse;
    }

    public void setFromUserRedAndVipInfoResponse(FromUserRedAndVipInfoResponseBean fromUserRedAndVipInfoResponse) {
        this.fromUserRedAndVipInfoResponse = fromUserRedAndVipInfoResponse;
    }

    /**
     * Null until set; it holds the from-user's VIP icon URLs, flags and level.
     */
    private FromUserRedAndVipInfoResponseBean fromUserRedAndVipInfoResponse;
    private String fromUserHeadUrl;
    private boolean fromUserIdAuthed;
    /**
     * Separate from fromUserId; the record carries both ids, and either stays 0 when never set.
     */
    private long userId;

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getMaxReceivedCount() {
        return maxReceivedCount;
    }

    public void setMaxReceivedCount(String maxReceivedCount) {
        this.maxReceivedCount = maxReceivedCount;
    }

    public String getWeekReceiveCount() {
        return weekReceiveCount;
    }

    public void setWeekReceiveCount(String weekReceiveCount) {
        this.weekReceiveCount = weekReceiveCount;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }



    public String getFromUserHeadUrl() {
        return fromUserHeadUrl;
    }

    public void setFromUserHeadUrl(String fromUserHeadUrl) {
        this.fromUserHeadUrl = fromUserHeadUrl;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isFromUserIdAuthed() {
        return fromUserIdAuthed;
    }

    public void setFromUserIdAuthed(boolean fromUserIdAuthed) {
        this.fromUserIdAuthed = fromUserIdAuthed;
    }
}
