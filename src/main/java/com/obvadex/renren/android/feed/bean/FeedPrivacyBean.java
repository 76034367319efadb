/*
 * Plain data for a friend group used in feed privacy choices, with GroupListInfo wrapping a list
 * of groups and their count.
 */
package com.obvadex.renren.android.feed.bean;

import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;

import java.util.List;

public class FeedPrivacyBean  {
    public long groupId;
    public String groupName;
    public int memberCount;
    public List<FriendFullInfoBean> friendInfoList;

    public static class GroupListInfo {
        public List<FeedPrivacyBean> buddyGroupList;
        public int groupCount;
    }
}
