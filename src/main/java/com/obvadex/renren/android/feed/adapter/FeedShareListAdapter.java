/*
 * Shows a list of share entries for a feed: each row gets the publisher's name, avatar, relative
 * time, rich-text content and forward count. Tapping or long-pressing a row opens a bottom menu
 * whose entries depend on the feed's privacy and ownership. The menu actions open the detail
 * screen, copy the text, forward, or start a delete confirmation. The deletion itself is passed to
 * the OnItemEventListener given to setEventListener, and the adapter never changes its own list.
 * The list given to the constructor is kept as the same object and read at bind time.
 */
package com.obvadex.renren.android.feed.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.feed.activity.FeedDetailActivity;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.bean.TopicItem;
import com.obvadex.renren.android.feed.listeners.BaseViewPopupMenuClick;
import com.obvadex.renren.android.feed.listeners.TitleTextClickListenerImpl;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.lib.im.utils.TextViewClickableSpan;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.publisher.activity.ClipBoardHelper;
import com.obvadex.renren.android.utils.BIUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.view.BottomMenuBuilder;
import com.obvadex.renren.android.view.BottomMenuDialog;
import com.obvadex.renren.android.view.ViewPopupMenu;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.GlideLoader;

import java.util.List;

public class FeedShareListAdapter extends RecyclerView.Adapter<FeedShareListAdapter.ViewHolder> {
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<FeedItem> feedBeans;
    /**
     * Activity used for rich-text parsing, color lookups, menus and starting other screens.
     */
    private Activity context;
    /**
     * Receives delete requests after the user confirms; while it is null, a confirmed delete does
     * nothing.
     */
    private OnItemEventListener eventListener;

    public FeedShareListAdapter(Activity context, List<FeedItem> feedBeans) {
        this.context = context;
        this.feedBeans = feedBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_share_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindView(holder, position);
    }

    /**
     * Binds one row. Both listeners capture this row's feedItem and read the content TextView's
     * text only when they fire, so the copy entry gets the text as displayed at that moment.
     */
    private void bindView(ViewHolder holder, int position) {
        FeedItem feedItem = feedBeans.get(position);
        // The FeedBean holds the publisher, body, topics and counts, and the wrapping FeedItem is
        // kept for the menu, which needs getFeedEvent to forward.
        FeedBean feedBean = feedBeans.get(position).getItem();
        View.OnClickListener replyClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEventMenuDialog(feedItem, holder.textContent.getText().toString());
            }
        };
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showEventMenuDialog(feedItem, holder.textContent.getText().toString());
                // Returning true consumes the long press, so the click listener does not also fire
                // when the finger lifts.
                return true;
            }
        };
        // The same listeners are used for the whole row and for a span over the content text, so
        // tapping either one opens the same menu.
        holder.shareLayout.setOnClickListener(replyClick);
        holder.shareLayout.setOnLongClickListener(longClickListener);
        holder.textName.setText(feedBean.getPublisher().nickname);
        holder.time.setText(DateFormat.getNowStr(feedBean.publish_time));
        // 评论内容
        String shareContent = feedBean.getBody().getContent();
        // Empty or null content hides the text view, which also hides text left over from a
        // recycled holder.
        if (!TextUtils.isEmpty(shareContent)) {
            holder.textContent.setVisibility(View.VISIBLE);
            // 解释文本str
            SpannableStringBuilder titleSsb = RichTextParser.getInstance().commonParse(context, shareContent, new TitleTextClickListenerImpl() {
                @Override
                public void clickTopic(String topicName) {
                    // The analytics event is sent only for list type 0 and only outside the feed
                    // detail screen.
                    if (feedBean.listType == 0 && !feedBean.isFeedDetail) {
                        BIUtils.onEvent("rr_app_news_topic");
                    }
                    List<TopicItem> topics = feedBean.getTopics();
                    // Topics are matched by exact text against the tapped name, and a null topic
                    // list skips the loop. Each entry whose text matches opens a detail screen.
                    for (int i = 0; topics != null && i < topics.size(); i++) {
                        if (TextUtils.equals(topics.get(i).text, topicName)) {
                            TopicDetailActivity.show(context, topics.get(i).id, feedBean.pack);
                        }
                    }
                }
            });
            // Added after parsing and spanning the full length of the parsed text, so taps on
            // plain parts of the content also open the menu.
            TextViewClickableSpan replySpan = new TextViewClickableSpan(0, replyClick);
            titleSsb.setSpan(replySpan, 0, titleSsb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.textContent.setText(titleSsb);
            // A transparent highlight keeps a tapped span from being tinted.
            holder.textContent.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
            // 设置ClickableSpan 后 事件的相应范围不正确，所以自定义了一个setMovementMethod
            holder.textContent.setMovementMethod(CustomLinkMovementMethod.getInstance());
        } else {
            holder.textContent.setVisibility(View.GONE);
        }
        // A zero count hides the label. Otherwise the prefix is followed by the count as formatted
        // by getCommentCount.
        if (feedBean.forward_count == 0) {
            holder.tvShareCount.setVisibility(View.GONE);
        } else {
            holder.tvShareCount.setVisibility(View.VISIBLE);
            holder.tvShareCount.setText("转发 " + Methods.getCommentCount(feedBean.forward_count));
        }
        // 设置头像
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the publisher's profile with the id, nickname and icon of the feed bound
                // to this row.
                PersonalActivity.startPersonalActivity(context, feedBean.getPublisher().id, feedBean.getPublisher().nickname, feedBean.getPublisher().icon);
            }
        });
        String url = feedBean.getPublisher().icon;
        GlideLoader.loadHead(holder.head, url);
    }


    /**
     * Builds a long-press listener that shows a single copy option anchored on the given view and
     * copies the given text when it is chosen.
     */
    private View.OnLongClickListener getSaveTextLongClick(View view, String commentContent) {
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ViewPopupMenu.showHorizontalMenus(view, new BaseViewPopupMenuClick(){
                    @Override
                    public void clickItemMenu(int position, String menuName) {
                        ClipBoardHelper.INSTANCE.setContent(commentContent);
                    }
                }, "复制");
                return true;
            }
        };
        return longClickListener;
    }

    /**
     * View-detail and copy are always added. Forward is added only when privacy_type is 99 and the
     * source feed exists with state 1. Delete, in red, is added only for the current user's own
     * feed. The handler switches on the label strings, so the labels in addMenu and in the cases
     * must match exactly.
     */
    private void showEventMenuDialog(FeedItem feedItem, String content) {
        BottomMenuBuilder bottomMenuBuilder = BottomMenuBuilder.create(context).addMenu("查看该新鲜事");
        if (feedItem.getItem().privacy_type == 99 && feedItem.getItem().getFrom() != null && feedItem.getItem().getFrom().state == 1) {
            bottomMenuBuilder.addMenu("转发");
        }
        bottomMenuBuilder.addMenu("复制");
        if (feedItem.getItem().isMe()) {
            bottomMenuBuilder.addMenu(BottomMenuBuilder.createMenuItem("删除", R.color.c_fc3b3b));
        }
        bottomMenuBuilder.setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
            @Override
            public void clickItem(int position, String menuName) {
                switch (menuName) {
                    case "查看该新鲜事": //查看该新鲜事
                        FeedDetailActivity.show(context, feedItem.getItem(), false, false);
                        break;
                    case "复制":
                        // Copies the text captured from the content view when the menu was opened.
                        ClipBoardHelper.INSTANCE.setContent(content);
                        break;
                    case "转发":
                        feedItem.getFeedEvent(context).shareToFeed();
                        break;
                    case "删除":
                        // Deletion goes through a second confirmation sheet instead of happening
                        // here.
                        showDeleteDialog(feedItem);
                        break;
                }
            }
        }).builder().show();
    }

    /**
     * The handler ignores which entry was chosen and forwards the item to eventListener, and the
     * only added entry is the delete one.
     */
    private void showDeleteDialog(FeedItem feedItem) {
        BottomMenuBuilder.create(context).setTitle("确定删除吗?")
                .addMenu("删除")
                .setCancelText(BottomMenuBuilder.createMenuItem("取消", R.color.blue))
                .setOnItemClickListener(new BottomMenuDialog.OnMenuClickListener() {
                    @Override
                    public void clickItem(int position, String menuName) {
                        if (eventListener != null) {
                            eventListener.deleteItem(feedItem);
                        }
                    }
                }).builder().show();
    }

    @Override
    public int getItemCount() {
        return feedBeans == null ? 0 : feedBeans.size();
    }

    public void setEventListener(OnItemEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Implemented by the host to actually remove the feed and refresh the list.
     */
    public interface OnItemEventListener {
        void deleteItem(FeedItem feedItem);
    }

    /**
     * Looks up the row's views once at creation, so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View shareLayout;
        CircleImageView head;
        TextView textName, time, textContent, tvShareCount;
        ImageView imgAuthStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            shareLayout = itemView.findViewById(R.id.share_item_layout);
            head = itemView.findViewById(R.id.share_item_head);
            textName = itemView.findViewById(R.id.share_item_name);
            imgAuthStatus = itemView.findViewById(R.id.share_item_user_status);
            time = itemView.findViewById(R.id.share_item_time);
            textContent = itemView.findViewById(R.id.share_item_content);
            tvShareCount = itemView.findViewById(R.id.share_item_count);
        }
    }
}
