/*
 * Represents a profile visitor entry as a newsfeed event with the generic OTHER template, no title
 * text and no comment posting.
 */
package com.obvadex.renren.android.profile.item;

import android.os.Message;
import android.text.SpannableStringBuilder;

import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.net.INetResponse;

public class ProfileVisitor extends NewsfeedEvent {

    public ProfileVisitor(NewsfeedItem item, MiniPublishFragment miniPublishFragment) {
        super(item, miniPublishFragment);
    }

    /**
     * The message, listener and user id are all ignored, so no comment request is ever sent for
     * this item.
     */
    @Override
    public void handlerResponse(Message msg, INetResponse listener, long userId) {

    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.OTHER;
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        // Returns null rather than an empty builder, so callers must cope with a missing title.
        return null;
    }
}
