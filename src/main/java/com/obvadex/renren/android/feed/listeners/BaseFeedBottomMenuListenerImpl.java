/*
 * Gives menu listeners an empty dismiss callback, so subclasses need only implement clickItem.
 */
package com.obvadex.renren.android.feed.listeners;

import com.obvadex.renren.android.feed.view.FeedBottomMenuDialog;

public abstract class BaseFeedBottomMenuListenerImpl implements FeedBottomMenuDialog.OnItemClickListener {

    @Override
    public void dismiss() {

    }
}
