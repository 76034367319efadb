/*
 * Response model for a fan notification list; it adds a data payload of fan entries to the fields
 * inherited from BaseResponseBean.
 */
package com.obvadex.renren.android.friends.bean;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

import java.util.List;

public class NotifyFansBean extends BaseResponseBean {

    public Data data;

    public static class Data{

        public List<FansBean> fans;

        /**
         * FansBean is an inner class of Data, so each instance needs an enclosing Data.
         */
        public class FansBean {
            public String createTime;
            public long fanId;
            public String userLargeHeadUrl;
            public String userHeadUrl;
            public String userName;
            public int followRelationEnum;
        }
    }
}
