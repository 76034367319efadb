/*
 * Plain data holder for a paged topic list: a page size, a total count, and one nested entry per
 * topic holding its title, texts, image URLs, read and discuss counters, create time and state.
 */
package com.obvadex.renren.android.profile.bean;

import java.util.List;

public class ToPicFollowBean {

    public int size;
    public int totalCount;
    public List<TopicListBean> topic_list;

    public static class TopicListBean {

        public int id;
        public String title;
        public String share_description;
        public String cover_url;
        public String summary_thumb_url;
        public String brief;
        public String wapMessage;
        public int readCount;
        public int discussCount;
        public int create_time;
        public String suffix;
        public int state;
    }
}
