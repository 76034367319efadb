/*
 * Fills a chat row that shows a shared topic and opens the topic screen on tap. facadeFeed picks
 * the bubble background by whether the message was received. It takes the title from the FeedTalk
 * topic URL, falling back to feed.getTitle(), and loads the picture from feed.getPicUrl(). It then
 * builds a line with the discussion and read counts. getClickAction passes the feed title and the
 * same topic URL to TopicFeedActivity.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.feed.activity.TopicFeedActivity;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.RichTextParser;

/**
 * 分享话题
 */
public class ChatItemFacade_Topic extends ChatItemFacade_Feed {


    @Override
    public void facadeFeed(View itemView, final FeedDataModel feed, final ChatListAdapter adapter) {
        View mTopicLayout = itemView.findViewById(R.id.chat_feed_topic_layout);
        // Received messages get the incoming bubble drawable and sent ones get share_topic_bg. The
        // background is registered with ThemeManager by setter name and drawable class rather than
        // set on the view directly.
        if (feed.chatMessageModel.isRecvFromServer()) {
            ThemeManager.getInstance().add(mTopicLayout, "setBackgroundDrawable",
                    R.drawable.vc_0_0_1_chat_item_from_normal, Drawable.class);
        } else {
            ThemeManager.getInstance().add(mTopicLayout, "setBackgroundDrawable",
                    R.drawable.share_topic_bg, Drawable.class);
        }
        ImageView mTopicPictrue = (ImageView) mTopicLayout.findViewById(R.id.share_topic_image);
        TextView mTopicTitle = (TextView) mTopicLayout.findViewById(R.id.share_topic_title);
        TextView mTopicContent = (TextView) mTopicLayout.findViewById(R.id.share_topic_content);
        // The title comes from parsing mTopicWapUrl. When that gives null or empty text, it falls
        // back to feed.getTitle(), as it does when there is no talk record.
        SpannableStringBuilder titleBuilder = (feed.chatMessageModel.getMessageHistory() == null
                || feed.chatMessageModel.getMessageHistory().feedTalk == null) ? null
                : RichTextParser.getInstance().parseFeedTitle(RenrenApplication.getContext(),
                feed.chatMessageModel.getMessageHistory().feedTalk.mTopicWapUrl, null, true);
        if (titleBuilder != null && !TextUtils.isEmpty(titleBuilder.toString())) {
            mTopicTitle.setText(titleBuilder);
        } else {
            mTopicTitle.setText(feed.getTitle());
        }
        // With an empty picture URL no load is started and the image view is left as it is.
        if (!TextUtils.isEmpty(feed.getPicUrl())) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.album_default)
                    .error(R.drawable.album_default);
            Glide.with(RenrenApplication.getContext())
                    .load(feed.getPicUrl())
                    .apply(requestOptions)
                    .into(mTopicPictrue);
        }
        // Without a talk record the stats line is emptied, and otherwise each missing count shows
        // as 0. Example: mTopicDiscuss "12" with an empty mTopicRead gives "讨论量12   阅读量0", with
        // three spaces between the parts.
        if (feed.chatMessageModel == null
                || feed.chatMessageModel.getMessageHistory() == null
                || feed.chatMessageModel.getMessageHistory().feedTalk == null) {
            mTopicContent.setText("");
        } else {
            String talkers = "";
            if (!TextUtils.isEmpty(feed.chatMessageModel.getMessageHistory().feedTalk.mTopicDiscuss)) {
                talkers = "讨论量" + feed.chatMessageModel.getMessageHistory().feedTalk.mTopicDiscuss + "   ";
            } else {
                talkers = talkers + "讨论量0" + "   ";
            }
            if (!TextUtils.isEmpty(feed.chatMessageModel.getMessageHistory().feedTalk.mTopicRead)) {
                talkers = talkers + "阅读量" + feed.chatMessageModel.getMessageHistory().feedTalk.mTopicRead;
            } else {
                talkers = talkers + "阅读量0";
            }
            mTopicContent.setText(talkers) ;
        }
        mTopicLayout.setOnClickListener(getClickAction(feed, adapter));
    }

    @Override
    protected View.OnLongClickListener getLongClickAction(final FeedDataModel feed, final ChatListAdapter adapter) {
        // Returns null, and facadeFeed sets no long-click listener of its own for this row.
        return null;
    }

    @Override
    public View.OnClickListener getClickAction(final FeedDataModel feed, final ChatListAdapter adapter) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {       //点击跳到话题页面
                // Reads mTopicWapUrl without null checks, so the message history and feedTalk must
                // exist when the row is tapped. The title passed is feed.getTitle(), not the
                // parsed title shown on the row.
                TopicFeedActivity.show(adapter.getActivity(), feed.getTitle(), feed.chatMessageModel.getMessageHistory().feedTalk.mTopicWapUrl);
            }
        };
    }
}
