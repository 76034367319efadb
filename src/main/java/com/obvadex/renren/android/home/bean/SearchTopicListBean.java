/*
 * Holds topic search results as a list of plain topic strings, plus a list of entries that each
 * pair a topic object with a suffix and an outside share link.
 */
package com.obvadex.renren.android.home.bean;

import com.obvadex.renren.android.profile.bean.ToPicFollowBean;

import java.util.List;

public class SearchTopicListBean {

    public List<String> topicList;
    public List<TopicInfoListBean> topicInfoList;

    public static class TopicInfoListBean {

        public ToPicFollowBean.TopicListBean topic;
        public String suffix;
        public String outShareLink;
    }


}
