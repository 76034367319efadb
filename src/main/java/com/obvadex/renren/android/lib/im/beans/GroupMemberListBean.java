/*
 * Extends BaseResponseBean with a list of DataBean rows, each holding group and user ids, an
 * avatar, a nickname, int values such as notify and admin, a join time and inviter details.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

import java.util.List;

public class GroupMemberListBean extends BaseResponseBean {

    public List<DataBean> data;

    public static class DataBean {

        public long groupid;
        public long userid;
        public String headpic;
        public String nickname;
        public int nickshow;
        public int acl;
        public int notify;
        public int admin;
        public String jointime;
        public long inviter;
        public int invtype;

    }
}
