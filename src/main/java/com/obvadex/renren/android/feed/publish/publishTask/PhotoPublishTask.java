/*
 * Single-photo variant that reuses the multi-photo upload flow and changes only the page and
 * non-page type codes.
 */
package com.obvadex.renren.android.feed.publish.publishTask;

import com.obvadex.renren.android.feed.bean.PublishFeedBean;

public class PhotoPublishTask extends MultiplePublishTask {
    public PhotoPublishTask(PublishFeedBean publishBean) {
        super(publishBean);
    }

    @Override
    protected int getFeedType() {
        return isPage() ? 2067 : 701;
    }

}
