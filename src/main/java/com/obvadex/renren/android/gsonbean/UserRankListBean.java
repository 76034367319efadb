/*
 * Holds one user row in a gift rank list: the user's name, id and head URL, the from-user's name,
 * id and head URL, and two count strings. Its toString prints only the from-user name, and
 * GiftRankInfoListBean builds its text from those lines, one per ranked user.
 */
package com.obvadex.renren.android.gsonbean;

public class UserRankListBean {
    /**
     * userName : string
     * userId : 0
     * fromUserId : 0
     * userHeadUrl : string
     * fromUserName : string
     * fromUserHeadUrl : string
     * maxReceivedCount : string
     * weekReceiveCount : string
     */

    private String userName;
    /**
     * Both ids are longs so values beyond the int range fit; each stays 0 when never set.
     */
    private long userId;
    private long fromUserId;
    private String userHeadUrl;
    private String fromUserName;
    private String fromUserHeadUrl;
    /**
     * Counts are strings, so ordering by them needs parsing first; comparing raw strings puts "9"
     * after "10".
     */
    private String maxReceivedCount;
    private String weekReceiveCount;

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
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


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }


    /**
     * Returns "fromUserName = " plus the name; a null name gives "fromUserName = null" through
     * string concatenation, and every other field is left out.
     */
    @Override
    public String toString() {
        return "fromUserName = " + fromUserName;
    }
}
