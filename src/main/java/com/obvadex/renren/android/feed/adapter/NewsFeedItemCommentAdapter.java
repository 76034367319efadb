/*
 * Shows at most the first two comments under a feed, each as a TextView built in code instead of
 * inflated. Each comment's rich text is parsed once and cached on its bean. A click span and a
 * view click listener from the FeedEvent are then added, and a long press offers to copy the
 * displayed text. updateAdapter replaces the context, event and list together and redraws every
 * row.
 */
package com.obvadex.renren.android.feed.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.event.FeedEvent;
import com.obvadex.renren.android.feed.listeners.BaseViewPopupMenuClick;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.lib.im.utils.TextViewClickableSpan;
import com.obvadex.renren.android.publisher.activity.ClipBoardHelper;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.view.ViewPopupMenu;

import java.util.List;

public class NewsFeedItemCommentAdapter extends RecyclerView.Adapter<NewsFeedItemCommentAdapter.ViewHolder> {
    /**
     * Only the first two entries are shown, and a null list shows nothing.
     */
    private List<CommentItemBean> comments;
    private Activity context;
    /**
     * Supplies the tap action; when it is null, rows get neither the tap span nor the click
     * listener.
     */
    private FeedEvent feedEvent;

    public NewsFeedItemCommentAdapter(Activity context, FeedEvent feedEvent, List<CommentItemBean> comments) {
        this.context = context;
        this.comments = comments;
        this.feedEvent = feedEvent;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row gets the same 13sp text, color, transparent highlight, full width and wrapped
        // height set here.
        TextView tvItem = new TextView(context);
        tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvItem.setTextColor(ContextCompat.getColor(context, R.color.c_333333));
        tvItem.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
        // 设置ClickableSpan 后 事件的相应范围不正确，所以自定义了一个setMovementMethod
        tvItem.setMovementMethod(CustomLinkMovementMethod.getInstance());
        tvItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(tvItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The parsed text is cached on the bean and reused on every later bind. A comment whose
        // content changes keeps showing the old text unless commentSpannable is reset to null.
        if (comments.get(position).commentSpannable == null) {
            comments.get(position).commentSpannable = RichTextParser.getInstance().parseFeedListComment(context, comments.get(position));
        }
        SpannableStringBuilder stringBuilder = comments.get(position).commentSpannable;
        if (feedEvent != null) {
            View.OnClickListener detailClick = feedEvent.getFeedItemClick(true);
            // The span is set on the cached builder itself, so it stays for later binds. It runs
            // from 0 to one before the end, so for a 10-character text it covers characters 0 to
            // 8.
            stringBuilder.setSpan(new TextViewClickableSpan(detailClick), 0, stringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The view-level listener handles taps that land outside the span.
            holder.tvItem.setOnClickListener(detailClick);
        }
        holder.tvItem.setText(stringBuilder, TextView.BufferType.SPANNABLE);
        holder.tvItem.setBackgroundResource(R.drawable.view_status_selector);
        holder.tvItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ViewPopupMenu.showHorizontalMenus(v, new BaseViewPopupMenuClick(){
                    @Override
                    public void clickItemMenu(int position, String menuName) {
                        // Reads the text when the option is clicked, so the copied string is the
                        // displayed text without spans.
                        String copyContent = holder.tvItem.getText().toString();
                        ClipBoardHelper.INSTANCE.setContent(copyContent);
                    }
                }, "复制");

                return true;
            }
        });
    }

    public void updateAdapter(Activity context, FeedEvent feedEvent, List<CommentItemBean> comments) {
        this.context = context;
        this.comments = comments;
        this.feedEvent = feedEvent;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Caps the count at two: five comments give 2 rows, and one comment gives 1.
        return comments == null ? 0 : (comments.size() > 2 ? 2 : comments.size());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvItem = (TextView) itemView;
        }
    }
}
