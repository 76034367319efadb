/*
 * Home feed screen view: adds a header refresh, privacy and action dialogs, an information hint
 * toggle and a top-view status query to the feed list callbacks.
 */
package com.obvadex.renren.android.feed.presenter.iview;

import com.obvadex.renren.android.action.bean.ActionConfigBean;
import com.obvadex.renren.android.common.listeners.DismissResultListener;

public interface HomeFeedView extends NewsFeedView {

    void updateHeadView();

    void showFeedPrivacyDialog();

    void showActionDialog(ActionConfigBean configBean, DismissResultListener dismissResultListener);

    /**
     * 显示或隐藏信息提示
     */
    void showInformationHint(boolean isShow);

    int getTopViewStatus();
}
