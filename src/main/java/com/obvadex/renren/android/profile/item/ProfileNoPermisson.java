/*
 * Feed entry for items the viewer may not see. It renders with the OTHER template, has no title,
 * adds no bottom-toolbar actions and drops reply responses.
 */
package com.obvadex.renren.android.profile.item;

import android.os.Message;
import android.text.SpannableStringBuilder;

import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.net.INetResponse;

public class ProfileNoPermisson extends NewsfeedEvent {

    public ProfileNoPermisson(NewsfeedItem item, MiniPublishFragment fragment) {
        super(item, fragment);
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.OTHER;
    }

    /**
     * The body is left empty, so none of the toolbar views get listeners from this entry.
     */
    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder binder) {

    }

    @Override
    public SpannableStringBuilder getTitleText() {
        return null;
    }


    /**
     * Any submitted reply is ignored and no request is sent.
     */
    @Override
    public void handlerResponse(Message msg, INetResponse resp, long conversationId) {

    }
}
