/*
 * Holds one gift's info together with the users ranked for it, and renders both as multi-line
 * text.
 */
package com.obvadex.renren.android.gsonbean;

import java.util.List;

public class GiftRankInfoListBean {

    private GiftInfoBean giftInfo;
    private List<UserRankListBean> userRankList;


    /**
     * Writes the gift text, a newline, then one line per ranked user; a null or empty user list
     * adds nothing after the gift line. Example: gift text G with users A and B gives
     * "G\nfromUserName = A\nfromUserName = B\n". giftInfo must be non-null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (userRankList != null && userRankList.size() > 0) {
            for (UserRankListBean user : userRankList) {
                builder.append(user.toString() + "\n");
            }
        }
        return giftInfo.toString() + "\n" + builder.toString();
    }


    public GiftInfoBean getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(GiftInfoBean giftInfo) {
        this.giftInfo = giftInfo;
    }

    public List<UserRankListBean> getUserRankList() {
        return userRankList;
    }

    public void setUserRankList(List<UserRankListBean> userRankList) {
        this.userRankList = userRankList;
    }
}
