/*
 * CommonHttpResult whose data holds a hasMore flag and a list of fans. Each fan has a user id,
 * avatar URL, name and whether the two users follow each other.
 */
package com.obvadex.renren.android.profile.personal.bean;

import com.obvadex.renren.android.common.bean.CommonHttpResult;

import java.util.List;

public class FanBean extends CommonHttpResult<FanBean.DataBean> {
    public static class DataBean {

        public boolean hasMore;
        public List<FanListBean> fanList;

        public static class FanListBean {
            public long userId;
            public String userHeadUrl;
            public String userName;
            public boolean hasMutuallyFollowed;
        }
    }
}
