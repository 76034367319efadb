/*
 * Binds a shared-blog chat message into the blog card of a chat list row and builds the tap action
 * for it. facadeFeed themes the card frame by message direction and sets the main title. It leaves
 * the title and abstract text to setTitle and setContent, inherited from ChatItemFacade_Feed, and
 * wires the same getClickAction listener to both the card and the title text. On tap the listener
 * branches on isShare. Shared items go to the share comment page through the desktop fragment
 * stack; others open the blog content page with a flag taken from the message's feedTalk.fromType.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.blog.BlogContentCommentFragment;
import com.obvadex.renren.android.blog.BlogContentFragment;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.desktop.DesktopActivityManager;
import com.obvadex.renren.android.shareContent.ShareBlogCommentFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;

/**
 * 日志分享
 *
 */
public class ChatItemFacade_FeedBlog extends ChatItemFacade_Feed{


    public void facadeFeed(View convertView, FeedDataModel model, final ChatListAdapter adapter){
        final View mLayout = convertView.findViewById(R.id.chat_feed_blog_layout);
        Log.e("ChatFeed", "分享新鲜事_Blog");
        if (model.chatMessageModel.isRecvFromServer()) {
            ThemeManager.getInstance().add(mLayout, "setBackgroundDrawable",
                    R.drawable.v6_0_chat_item_frame_from, Drawable.class);
        } else {
            ThemeManager.getInstance().add(mLayout, "setBackgroundDrawable",
                    R.drawable.v6_0_chat_item_frame_to, Drawable.class);
        }
        TextView textView = mLayout.findViewById(R.id.chat_feed_blog_title);
        TextView tvTitle = mLayout.findViewById(R.id.chat_feed_blog_content);
        TextView tvAbstracts = mLayout.findViewById(R.id.chat_feed_blog_abstract);
        View bottomView = mLayout.findViewById(R.id.chat_feed_divider_normal);
        textView.setText(model.getMainTitle());
        bottomView.setVisibility(View.VISIBLE);

        // The card is made visible only after both text fields are filled.
        setTitle(tvTitle, model, adapter);
        setContent(tvAbstracts, model, adapter);
        mLayout.setVisibility(View.VISIBLE);

        // A movement method makes the TextView clickable, so it takes taps itself. The extra click
        // listener below keeps a tap on the title going to the same place as a tap on the card.
        tvTitle.setMovementMethod(CustomLinkMovementMethod.getInstance());

        // Here the long-click handler is built from model.chatMessageModel, whereas the album,
        // link, name-card and photo facades pass the FeedDataModel itself.
        mLayout.findViewById(R.id.chat_feed_blog_layout).setOnLongClickListener(new ChatItemFacade_Feed.OnFeedLongClickImpl(adapter, model.chatMessageModel));
        // mLayout carries this id itself, so View.findViewById returns mLayout and both listeners
        // cover the whole card.
        mLayout.findViewById(R.id.chat_feed_blog_layout).setOnClickListener(getClickAction(model,adapter));

        tvTitle.setOnClickListener(getClickAction(model,adapter));
    }

    /**
     * 日志分享点击跳转
     * @param model
     * @param adapter
     * @return
     */
    public View.OnClickListener getClickAction(final FeedDataModel model, final ChatListAdapter adapter){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fromType in this bundle is always From_newsList and type is always 0, whatever
                // the message's own feedTalk.fromType is.
                if (model.isShare()) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("uid", model.mFeedUserId);
                    bundle.putLong("source_id", model.mFeedSourceId);
                    bundle.putString("title", model.getTitle());
                    bundle.putString("user_name", model.getAuthor());
                    bundle.putInt("fromType", BaseCommentFragment.From_newsList);
                    bundle.putInt("type", 0);
                    DesktopActivityManager
                            .getInstance()
                            .addSecondFragmentinDeskTop(adapter.getActivity(), null,
                                    ShareBlogCommentFragment.class, bundle, null);
                } else {
                    String fromType = model.chatMessageModel.getMessageHistory().feedTalk.fromType;
                    int  blogFrompage;
                    // fromType "1" maps to BLOG_FROM_ACCOUNT; null or any other string maps to
                    // BLOG_FROM_NOT_ACCOUNT. The null check comes first, so equals never runs on
                    // null.
                    if(fromType != null && fromType.equals("1")){
                        blogFrompage = BlogContentFragment.BLOG_FROM_ACCOUNT;
                    }else {
                        blogFrompage = BlogContentFragment.BLOG_FROM_NOT_ACCOUNT;
                    }
                    BlogContentCommentFragment.show(adapter.getActivity(), model.getAuthor(),
                            model.mFeedUserId, model.mFeedSourceId, model.getTitle(), blogFrompage);
                }
            }
        };
    }

    /**
     * Always returns null; facadeFeed installs its long-click handler directly and does not call
     * this.
     */
    protected View.OnLongClickListener getLongClickAction(FeedDataModel model, ChatListAdapter adapter){
        return null;
    }

}
