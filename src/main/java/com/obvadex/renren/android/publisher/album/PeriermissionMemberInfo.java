/*
 * Response body for a group's members: an error code and message, plus a payload with the count,
 * the friend list and the group id.
 */
package com.obvadex.renren.android.publisher.album;

import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;

import java.util.List;

public class PeriermissionMemberInfo {

    public DataEntity data;
    public int errorCode;
    public String errorMsg;

    public class DataEntity{

        public int count;

        public List<FriendFullInfoBean> friendInfoList;
        public long groupId;
    }
}
