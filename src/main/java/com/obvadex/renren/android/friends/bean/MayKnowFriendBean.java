/*
 * Response model for the may-know list: top-level status fields wrap a DataEntity holding a total
 * count and the people list that RecommendFriendAdapter renders.
 */
package com.obvadex.renren.android.friends.bean;

import java.util.List;

public class MayKnowFriendBean {

    public String time;
    public DataEntity data;
    public int errorCode;
    public String errorMsg;

    /**
     * An inner, non-static class, so each instance is tied to an enclosing MayKnowFriendBean.
     */
    public class DataEntity {
        public int totalCount;
        public List<MayKnowPeopleListEntity> mayKnowPeopleList;

        public class MayKnowPeopleListEntity {
            public long userId;
            public String nickName;
            public String headUrl;
            public String reason;
            public int relationCode;
            public int followCode;
            public String relation;
            public String follow;
            public String school;
            public boolean isFriend;
            public boolean isFollow;
        }
    }
}
