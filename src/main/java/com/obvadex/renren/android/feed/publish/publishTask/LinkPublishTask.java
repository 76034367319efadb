/*
 * Link-share task that keeps the base feed entity and the direct publish flow, and only supplies
 * type code 107.
 */
package com.obvadex.renren.android.feed.publish.publishTask;

import com.obvadex.renren.android.feed.bean.PublishFeedBean;

/**
 * 链接 分享
 */
public class LinkPublishTask extends BasePublishTask {
    LinkPublishTask(PublishFeedBean publishBean) {
        super(publishBean);
    }

    @Override
    protected void initFeedItem() {
        super.initFeedItem();
    }

    @Override
    protected int getFeedType() {
        return 107;
    }
}
