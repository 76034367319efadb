/*
 * Plain holder of public fields for a friend list, a function tag, one friend and a checked flag.
 */
package com.obvadex.renren.android.chat.Events;

import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;

import java.util.List;

public class GroupMembersFriendsEvent {
    public List<FriendFullInfoBean> mSelect;
    public String mWhatFunction;
    public FriendFullInfoBean friendItem;
    public boolean isChecked;
}
