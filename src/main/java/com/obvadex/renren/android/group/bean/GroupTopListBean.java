/*
 * A plain response holder with no logic: it extends BaseResponseBean and adds a count, head and
 * tail ids, a server time and a data list of DataBean entries, each nesting publisher, group and
 * body beans.
 */
package com.obvadex.renren.android.group.bean;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

import java.util.List;

/**
 * 我的板块领索引
 */

public class GroupTopListBean extends BaseResponseBean {

    public int count;
    public long head_id;
    public long tail_id;
    public long server_time;

    /**
     * This list has no initializer, so it stays null unless it is assigned; check it before
     * iterating.
     */
    public List<DataBean> data;

    /**
     * The flags is_like, is_top and is_best are ints, not booleans. publisher, group and body have
     * no initializer, so they stay null unless assigned.
     */
    public static class DataBean {
        public int type;
        public long id;
        public int is_like;
        public int is_top;
        public String share_url;
        public int like_count;
        public int is_best;

        public PublisherBean publisher;
        public int forward_count;
        public String pack;
        public int comment_count;
        public int state;

        public GroupBean group;
        public long publish_time;

        public BodyBean body;

        public static class PublisherBean {
            public String name;
            public String nickname;
            public int id;
            public int p_access;
            public String icon;
            public int relation;
            public int follow_state;

        }

        public static class GroupBean {
            public int id;
            public String join_title;
            public int member_count;
            public int state;
            public int access;
            public String name;
            public int join_type;
            public String icon;
            public String member_alias;

        }

        public static class BodyBean {
            public String title;
            public String top_title;

        }
    }

}
