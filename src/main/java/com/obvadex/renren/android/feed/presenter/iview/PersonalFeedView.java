/*
 * Feed list view with one extra call, showNotPrivacyView.
 */
package com.obvadex.renren.android.feed.presenter.iview;

/**
 * 个人新鲜事列表页
 */
public interface PersonalFeedView extends NewsFeedView {

    void showNotPrivacyView();
}
