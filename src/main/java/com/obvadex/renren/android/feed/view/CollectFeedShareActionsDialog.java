/*
 * Share dialog variant for saved feeds that offers a single unsave action and hands it to the
 * listener as a feed deletion.
 */
package com.obvadex.renren.android.feed.view;

import android.app.Activity;

import com.obvadex.renren.android.feed.bean.FeedItem;

import java.util.List;

/**
 * Description: 分享的数据内容，对象{@link FeedShareActionsDialog}
 */
public class CollectFeedShareActionsDialog extends FeedShareActionsDialog {

    protected CollectFeedShareActionsDialog(Activity context, FeedItem feedItem) {
        super(context, feedItem);
    }

    @Override
    protected void initDialog() {
        super.initDialog();
    }

    @Override
    protected List<String> initActions() {
        List<String> actions = super.initActions();
        // The parent's entries are cleared so the unsave entry is the only one offered.
        actions.clear();
        actions.add("取消收藏");
        return actions;
    }

    @Override
    protected void removeCollect() {
        // With no listener set, choosing the action does nothing.
        if (actionsListener != null) {
            actionsListener.deleteFeed(feedItem);
        }
    }
}
