/*
 * Callbacks a topic-list screen implements so a presenter can switch it between loading, search
 * results, no results, hot topics and hot-topic error states.
 */
package com.obvadex.renren.android.publisher.interfaces;

import com.obvadex.renren.android.publisher.bean.TopicBean;

import java.util.List;

public interface TopicListView {
    void showLoading();

    void setSearchView(List<TopicBean> topicBeans);

    void setNoSearchView();

    void setHotTopicView(List<TopicBean> beans);

    void setHotTopicErrorView();
}
