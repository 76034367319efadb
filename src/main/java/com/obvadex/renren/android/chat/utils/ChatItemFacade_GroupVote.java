/*
 * Fills a group-vote chat row. The bubble frame follows message direction, the creator line comes
 * from setTitle, and the vote title is the HTML content reduced to plain text. A status line is
 * then chosen by groupVoteInfo.voteState, with state empty or "0", "1", "2" and "3" each building
 * its text from other groupVoteInfo fields. A tap opens VoteDetailFragment for the feed id and the
 * adapter's session.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.FeedDataModel;
import com.obvadex.renren.android.lbsgroup.VoteDetailFragment;
import com.obvadex.renren.android.network.talk.xmpp.node.SelectedItem;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChatItemFacade_GroupVote extends ChatItemFacade_Feed {
    @Override
    protected void facadeFeed(View root, final FeedDataModel message, final ChatListAdapter adapter) {
        View groupVoteView = root.findViewById(R.id.chat_feed_group_vote_layout);
        LinearLayout contentContainer = (LinearLayout)root.findViewById(R.id.chat_feed_group_vote_content_container);
        if (message.chatMessageModel.isRecvFromServer()) {
            ThemeManager.getInstance().add(contentContainer, "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_from, Drawable.class);
        } else {
            ThemeManager.getInstance().add(contentContainer, "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_to, Drawable.class);
        }

        TextView creatorTextView = (TextView)groupVoteView.findViewById(R.id.chat_feed_group_vote_creator);
        TextView titleTextView = (TextView)groupVoteView.findViewById(R.id.chat_feed_group_vote_title);
        TextView contentTextView = (TextView)groupVoteView.findViewById(R.id.chat_feed_group_vote_content);

        View feedDivider = groupVoteView.findViewById(R.id.chat_feed_divider_normal);
        feedDivider.setVisibility(View.VISIBLE);

        setTitle(creatorTextView, message, adapter);
        // Html.fromHtml decodes tags and entities, and toString drops any spans, so setText
        // receives plain text.
        CharSequence title = Html.fromHtml(message.getContent());
        setText(titleTextView, title.toString(), adapter);

        String voteState = message.groupVoteInfo.voteState;
        // For an empty or "0" state, userMessage is matched against three resource strings
        // (create, take part and end) to pick the content text. If none matches, no text is set
        // here, but the view is still shown.
        if (TextUtils.isEmpty(voteState) || "0".equals(voteState)) {
            String userMsgVote = message.groupVoteInfo.userMessage;
            if (userMsgVote.equals(adapter.getActivity().getString(R.string.groupchat_vote_text_create))) {
                contentTextView.setText(adapter.getActivity().getString(R.string.groupchat_vote_create_content));
            } else if (userMsgVote.equals(adapter.getActivity().getString(R.string.groupchat_vote_text_partin))) {
                contentTextView.setText(adapter.getActivity().getString(R.string.groupchat_vote_partin_content));
            } else if (userMsgVote.equals(adapter.getActivity().getString(R.string.groupchat_vote_text_end))) {
                contentTextView.setText(adapter.getActivity().getString(R.string.groupchat_vote_end_content));
            }
            contentTextView.setVisibility(View.VISIBLE);
        } else if ("1".equals(voteState)) {
            // For state "1", expectedEndTime is read as epoch milliseconds, since Date(long) takes
            // milliseconds, and formatted in the default time zone. A missing or "0" value, or one
            // that fails to parse, falls back to the create text.
            String expectedEndTime = message.groupVoteInfo.expectedEndTime;
            if (!TextUtils.isEmpty(expectedEndTime) && !"0".equals(expectedEndTime)) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日HH:mm");
                    String endTime = sdf.format(new Date(Long.parseLong(expectedEndTime)));
                    contentTextView.setText(adapter.mActivity.getString(R.string.groupchat_vote_end_time,endTime));
                } catch (Exception e) {//有可能发生异常，比如时间有错误格式
                    contentTextView.setText(adapter.getActivity().getString(R.string.groupchat_vote_create_content));
                }
            } else {
                contentTextView.setText(adapter.getActivity().getString(R.string.groupchat_vote_create_content));
            }
            contentTextView.setVisibility(View.VISIBLE);
        } else if ("2".equals(voteState)) {
            // For state "2", up to two chosen option titles are summarised by getString. A null or
            // empty list shows the take-part text instead.
            ArrayList<SelectedItem> items = message.groupVoteInfo.selectedItems.item;
            if (items != null && !items.isEmpty()) {
                contentTextView.setText(adapter.mActivity.getString(R.string.groupchat_vote_selected_items,
                        getString(items)));
            } else {
                contentTextView.setText(adapter.getActivity().getString(R.string.groupchat_vote_partin_content));
            }
            contentTextView.setVisibility(View.VISIBLE);
        } else if ("3".equals(voteState)) {
            // For state "3", an empty count or a count of zero or less shows the fixed
            // no-participants sentence. Otherwise the count string goes into the resource text as
            // it is. Any other state leaves the content view untouched.
            String votedCount = message.groupVoteInfo.votedCount;
            if (TextUtils.isEmpty(votedCount) || Integer.parseInt(votedCount) <= 0) {
                contentTextView.setText("没有小伙伴参与该投票。");
            } else {
                String voteText = adapter.mActivity.getString(R.string.groupchat_vote_voted_people_count, votedCount);
                contentTextView.setText(voteText);
            }
            contentTextView.setVisibility(View.VISIBLE);
        }
        groupVoteView.setOnClickListener(getClickAction(message, adapter));
        // Making the title non-clickable means a tap on it is not consumed by the text view and
        // reaches groupVoteView's listener instead.
        titleTextView.setClickable(false);
        groupVoteView.setVisibility(View.VISIBLE);

    }

    /**
     * Lists at most the first two titles, each in double quotes and joined by a comma, and adds a
     * suffix when there are more than two. Traced: one item A gives quoted A; items A and B give
     * quoted A, a comma, then quoted B; three items give the same two plus the suffix. Each title
     * passes through Html.fromHtml before being appended as text.
     */
    private String getString(ArrayList<SelectedItem> items) {
        StringBuilder selectedItems = new StringBuilder();
        int length = items.size();
        for (int i = 0; i < length && i < 2; i++) {
            selectedItems.append("\"" + Html.fromHtml(items.get(i).title) + "\"");
            if (i == 0 && length > 1) {
                selectedItems.append(",");
            }
        }
        if (length > 2) {
            selectedItems.append("等多个选项");
        }
        return selectedItems.toString();
    }

    @Override
    protected View.OnClickListener getClickAction(final FeedDataModel message, final ChatListAdapter adapter) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoteDetailFragment.show(adapter.getActivity(), message.mFeedId, adapter.mSessionId);
            }
        };
    }

    @Override
    protected View.OnLongClickListener getLongClickAction(final FeedDataModel message, final ChatListAdapter adapter) {
        // Returns no listener; facadeFeed in this class attaches only a click listener.
        return null;
    }
}
