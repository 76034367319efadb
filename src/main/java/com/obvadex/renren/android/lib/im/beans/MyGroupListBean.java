/*
 * Response body for groups, with a top-level group, cost and group id, plus a list of entries that
 * link a user id to a group id and its group.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.lib.im.dbs.beans.MyGroupBean;
import com.obvadex.renren.android.network.beans.BaseResponseBean;

import java.util.List;

public class MyGroupListBean extends BaseResponseBean {

    public MyGroupBean group;

    public int cost;
    public String groupid;
    public List<DataEntity> data;

    /**
     * This is a non-static inner class, so each instance needs an enclosing MyGroupListBean.
     */
    public class DataEntity{
        public long id;
        public long groupid;
        public long userid;
        public MyGroupBean group;
    }
}
