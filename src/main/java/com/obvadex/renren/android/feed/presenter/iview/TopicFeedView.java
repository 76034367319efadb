package com.obvadex.renren.android.feed.presenter.iview;

/**
 * 话题页新鲜事列表
 */
public interface TopicFeedView extends NewsFeedView {

}
