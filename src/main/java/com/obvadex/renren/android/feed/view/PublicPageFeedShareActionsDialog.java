/*
 * Adapts the feed share-and-actions menu for public-page feeds: initShares returns no share list,
 * and the "收藏" and "屏蔽" labels are removed from the parent's actions.
 */
package com.obvadex.renren.android.feed.view;

import android.app.Activity;

import com.obvadex.renren.android.feed.bean.FeedItem;

import java.util.List;

public class PublicPageFeedShareActionsDialog extends FeedShareActionsDialog {

    /**
     * 构造行为菜单
     */
    public PublicPageFeedShareActionsDialog(Activity activity, FeedItem mItem) {
        super(activity, mItem);
    }

    @Override
    protected List<String> initShares() {

        return null;
    }

    @Override
    protected List<String> initActions() {
        List<String> actions = super.initActions();
        actions.remove("收藏");
        actions.remove("屏蔽");
        return actions;
    }

    @Override
    public void onItemClick(int point, String str) {
        switch (str) {
            // These two labels are consumed here as no-ops, so they never reach the parent
            // handler.
            case "禁言此人":
                break;
            case "置顶":
                break;
            default:
                super.onItemClick(point, str);
                break;
        }
    }

}
