/*
 * Response body of the full friend list: errorCode and errorMsg give the outcome, and data holds
 * the user id, friend count and friend entries.
 */
package com.obvadex.renren.android.friends;

import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;

import java.util.List;

public class MyFriendBean {
    public int errorCode;
    public String errorMsg;

    public class DataEntity{
        public long userId;
        public int friendCount;
        public List<FriendFullInfoBean> friendFullInfoDOList;
    }
    public DataEntity data;
}
