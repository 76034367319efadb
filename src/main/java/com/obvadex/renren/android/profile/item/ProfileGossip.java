/*
 * Profile feed entry for gossip posts with no title. Tapping the comment count opens the mini
 * publisher in mode 100, and the text it submits is posted through postGossip3G to the profile
 * owner, prefixed so it reads as a reply to the poster.
 */
package com.obvadex.renren.android.profile.item;

import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.miniPublisher.MiniPublisherMode;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.net.INetResponse;

public class ProfileGossip extends NewsfeedEvent {

    public ProfileGossip(NewsfeedItem item, MiniPublishFragment fragment) {
        super(item, fragment);
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        return null;
    }

    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder binder) {
        // This replaces the base comment behaviour with opening the mini publisher, whose reply
        // later arrives in handlerResponse.
        binder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MiniPublisherMode mode = new MiniPublisherMode(100, null, -1, -1);
                setMiniPublishMode(mode, false);

            }
        });
    }

    @Override
    public void handlerResponse(Message msg, INetResponse resp, long conversationId) {
        // The text is built as the localized reply string, then the actor name, a colon and the
        // typed text; for example, actor "Lin" and text "hi" give the reply string followed by
        // "Lin:hi".
        ServiceProvider.postGossip3G(mItem.getProfileModel_Uid(), mItem.getActorId(), RenrenApplication.getContext().getResources().getString(R.string.publisher_reply) + mItem.getActorName() + ":" + msg.obj.toString(), msg.arg1, resp);

    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.GOSSIP;
    }
}
