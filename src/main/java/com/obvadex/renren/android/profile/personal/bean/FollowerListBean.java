package com.obvadex.renren.android.profile.personal.bean;

import com.obvadex.renren.android.common.bean.CommonHttpResult;

import java.util.List;

/**
 * CommonHttpResult whose data holds a hasMore flag and a list of followed users. Each entry has a
 * user id, avatar URL, name and an int relation code.
 */
public class FollowerListBean  extends CommonHttpResult<FollowerListBean.DataBean>{
    public static class DataBean {
        public boolean hasMore;
        public List<FollowerBean> followerList;

        public static class FollowerBean {
            public long userId;
            public String userHeadUrl;
            public String userName;
            public int followRelationEnum;//3,已关注,1,未关注
//            关系分为3种，关注、互相关注、同事
        }
    }
}
