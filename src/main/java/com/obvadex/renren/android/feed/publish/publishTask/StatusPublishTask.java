/*
 * Publishes a text status through BasePublishTask, copying the typed input into the feed body and
 * choosing feed type 2008 for pages and 502 otherwise.
 */
package com.obvadex.renren.android.feed.publish.publishTask;

import com.obvadex.renren.android.feed.bean.PublishFeedBean;

public class StatusPublishTask extends BasePublishTask {
    public StatusPublishTask(PublishFeedBean bean) {
        super(bean);
    }

    @Override
    protected void initFeedItem() {
        super.initFeedItem();
        feedBean.getBody().setContent(publishBean.inputContent);
    }

    @Override
    protected int getFeedType() {
        return isPage() ? 2008 : 502;
    }
}
