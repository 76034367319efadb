/*
 * Visitor detail response with a top-level time string. Its data holds a total count and, for each
 * visitor, user info, follow and relation codes with text labels, and a long visit time.
 */
package com.obvadex.renren.android.profile.personal.bean;

import com.obvadex.renren.android.common.bean.CommonHttpResult;

import java.util.List;

public class VisitDetailBean extends CommonHttpResult<VisitDetailBean.DataBean> {

    public String time;

    public static class DataBean {

        public int totalCount;

        public List<VisitDetailDOListBean> visitDetailDOList;

        public static class VisitDetailDOListBean {
            public int userId;
            public String nickName;
            public String headUrl;
            public int followCode;
            public String follow;
            public int relationCode;
            public String relation;
            public long visitTime;
        }
    }
}
