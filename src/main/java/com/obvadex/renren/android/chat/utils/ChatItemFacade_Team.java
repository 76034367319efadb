/*
 * Fills a chat row that shows either a shared group post or a shared group, using the FeedTalk
 * record in the message history, and wires its taps. facadeFeed reads the type field to pick the
 * post layout or the group layout. The two layouts set different title, body lines, large picture
 * and label text. getClickAction repeats the same type test to open the post detail or the group
 * detail screen. The private setText hides a line that has no content, and otherwise shows it
 * before passing it to the inherited setText.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.group.activitys.EssayDetailActivity;
import com.obvadex.renren.android.group.activitys.GroupDetailActivity;
import com.obvadex.renren.android.network.talk.utils.AesUtil;
import com.obvadex.renren.android.network.talk.xmpp.node.FeedTalk;
import com.qq.e.comm.util.StringUtil;

/**
 * 分享帖子、小组的ViewHolder
 */
public class ChatItemFacade_Team extends ChatItemFacade_Feed {

    @Override
    public void facadeFeed(View itemView, final FeedDataModel feed, final ChatListAdapter adapter) {
        //小组的样式
        View mTeamLayout = itemView.findViewById(R.id.chat_feed_team_layout);
        ImageView mTeamHead = (ImageView) mTeamLayout.findViewById(R.id.chat_feed_team_head);
        TextView mTeamTitle = (TextView) mTeamLayout.findViewById(R.id.chat_feed_team_title);
        TextView mTeamContext1 = (TextView) mTeamLayout.findViewById(R.id.chat_feed_team_context1);
        TextView mTeamContext2 = (TextView) mTeamLayout.findViewById(R.id.chat_feed_team_context2);
        TextView mTeamContext3 = (TextView) mTeamLayout.findViewById(R.id.chat_feed_team_context3);
        ImageView mTeamPictrue = (ImageView) mTeamLayout.findViewById(R.id.chat_feed_team_image);
        TextView mTeamLogo = (TextView) mTeamLayout.findViewById(R.id.forward_team_logo);

        // Every field below comes from this feedTalk, and neither the message history nor feedTalk
        // is checked for null, so both must be present when the row is bound.
        FeedTalk feedTalk = feed.chatMessageModel.getMessageHistory().feedTalk;

        // The round head uses shareTeamImage in both layouts. An empty URL sets the default head
        // directly, and a failed load falls back to the same drawable through error().
        if(TextUtils.isEmpty(feedTalk.shareTeamImage)){
            mTeamHead.setImageResource(R.drawable.common_default_head);
        }else{
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .error(R.drawable.common_default_head);
            Glide.with(adapter.getActivity())
                    .load(feedTalk.shareTeamImage)
                    .apply(options)
                    .into(mTeamHead);
        }

        // Type "155" selects the post layout: the title is "来自：" plus the group name, the first
        // line is the post title and the second line is hidden. Any other type, including null,
        // takes the group layout below.
        if ("155".equals(feedTalk.type)) {
            mTeamTitle.setText("来自：" + feedTalk.shareTeamName);
            setText(adapter, mTeamContext1, feedTalk.sharePostTitle);
            mTeamContext2.setVisibility(View.GONE);

            // With no post image URL, the picture view shows the default album image.
            if (!TextUtils.isEmpty(feedTalk.sharePostImage)) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.album_default)
                        .error(R.drawable.album_default);
                Glide.with(RenrenApplication.getContext())
                        .load(feedTalk.sharePostImage)
                        .apply(requestOptions)
                        .listener(new RequestListener<Drawable>() {
                            // Returning false from both callbacks lets Glide put the loaded or
                            // error drawable on the target itself, so the listener changes
                            // nothing.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                        Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                                           Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(mTeamPictrue);
            } else {
                // Clearing cancels any load still pending for this recycled view, so a late result
                // cannot replace the default image set next.
                Glide.with(RenrenApplication.getContext()).clear(mTeamPictrue);
                mTeamPictrue.setImageResource(R.drawable.album_default);
            }

            mTeamLogo.setText("帖子");
        } else {
            mTeamTitle.setText(feedTalk.shareTeamName);
            String teamDesc = feedTalk.shareTeamDesc;
            // Example: a shareTeamNum of 12 gives "已有12位成员加入".
            String memberCountText = "已有" + feedTalk.shareTeamNum + "位成员加入";
            setText(adapter, mTeamContext1, teamDesc);
            setText(adapter, mTeamContext2, memberCountText);
            // In the group layout the same shareTeamImage URL also fills the large picture, with
            // album_default as both placeholder and error image.
            if (!TextUtils.isEmpty(feedTalk.shareTeamImage)) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.album_default)
                        .error(R.drawable.album_default);
                Glide.with(RenrenApplication.getContext())
                        .load(feedTalk.shareTeamImage)
                        .apply(requestOptions)
                        .listener(new RequestListener<Drawable>() {
                            // As in the post branch, both callbacks return false and leave Glide's
                            // default handling in place.
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                        Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model,
                                                           Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(mTeamPictrue);
            } else {
                // Cancels any pending load for this recycled view before the default album image
                // is set.
                Glide.with(RenrenApplication.getContext()).clear(mTeamPictrue);
                mTeamPictrue.setImageResource(R.drawable.album_default);
            }
            mTeamLogo.setText("小组");
        }

        // A non-empty userName overrides whichever title either branch set. For example, userName
        // "A" gives "A的新鲜事".
        if (!TextUtils.isEmpty(feedTalk.userName)) {
            mTeamTitle.setText(feedTalk.userName + "的新鲜事");
        }
        // The third line carries the sender's own text, and setText can still hide it under the
        // rule described there.
        if (!TextUtils.isEmpty(feedTalk.content)) {
            setText(adapter, mTeamContext3, feedTalk.content);
        } else {
            mTeamContext3.setVisibility(View.GONE);
        }
        // Long press is bound here directly with OnFeedLongClickImpl rather than through
        // getLongClickAction, which returns null in this class.
        mTeamLayout.setOnLongClickListener(new ChatItemFacade_Feed.OnFeedLongClickImpl(adapter, feed.chatMessageModel));
        mTeamLayout.setOnClickListener(getClickAction(feed, adapter));
    }

    /**
     * Text that is empty, or equal to the result of AesUtil.encrypt(""), counts as no content and
     * hides the view. Otherwise the view is made VISIBLE again, because rows are recycled and an
     * earlier bind may have hidden it. The inherited three-argument setText then renders the text.
     */
    private void setText(ChatListAdapter adapter, TextView view, String text) {
        if (TextUtils.isEmpty(text) || text.equals(AesUtil.encrypt(""))) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        setText(view, text, adapter);
    }

    @Override
    protected View.OnLongClickListener getLongClickAction(final FeedDataModel feed, final ChatListAdapter adapter) {
        // Returns null because facadeFeed installs its own long-click listener on the team layout.
        return null;
    }

    @Override
    public View.OnClickListener getClickAction(final FeedDataModel feed, final ChatListAdapter adapter) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击跳到帖子或小组
                String groupSharePostId = feed.chatMessageModel.getMessageHistory().feedTalk.shareTeamId;

                // The type is re-read at tap time, so this follows the same "155" test as
                // facadeFeed. An empty id becomes 0, and any other id is parsed with
                // Long.parseLong, so "123" becomes 123L.
                if ("155".equals(feed.chatMessageModel.getMessageHistory().feedTalk.type)) {
                    String postId = feed.chatMessageModel.getMessageHistory().feedTalk.sharePostId;
                    long newGroupSharePostId = 0;
                    if (StringUtil.isEmpty(groupSharePostId)) {
                        newGroupSharePostId = 0;
                    } else {
                        newGroupSharePostId = Long.parseLong(groupSharePostId);
                    }
                    long newPostId = 0;
                    if (StringUtil.isEmpty(postId)) {
                        newPostId = 0;
                    } else {
                        newPostId = Long.parseLong(postId);
                    }
                    // Opens the post detail with the group id first and the post id second.
                    EssayDetailActivity.show(adapter.getActivity(), newGroupSharePostId, newPostId);
                } else {
                    long newGroupSharePostId = 0;
                    if (StringUtil.isEmpty(groupSharePostId)) {
                        newGroupSharePostId = 0;
                    } else {
                        newGroupSharePostId = Long.parseLong(groupSharePostId);
                    }
                    // Any other type opens the group detail with the group id alone.
                    GroupDetailActivity.show(adapter.getActivity(), newGroupSharePostId);
                }
            }
        };
    }
}
