package com.obvadex.renren.android.feed.presenter.iview;

import com.obvadex.renren.android.feed.bean.TopicInfo;
import com.obvadex.renren.android.lib.base.presenters.IBaseView;

/**
 * Screen contract for a topic page: binding topic info, refresh and network states, online state
 * and subscription state.
 */
public interface TopicActivityView extends IBaseView {

    /**
     * 初始化TopicInfo
     * @param topicInfo 返回的话题基本信息
     */
    void bindTopicInfo(TopicInfo topicInfo);

    void showNoNetWork();

    void onRefresh();

    void refreshComplete();

    /**
     * 设置是否在线
     * @param isOnline 是否在线
     */
    void setOnlineStatus(boolean isOnline);

    /**
     * 更新订阅话题状态
     * @param isAttention 是否订阅话题
     */
    void updateAttentionTopicStatus(boolean isAttention);
}
