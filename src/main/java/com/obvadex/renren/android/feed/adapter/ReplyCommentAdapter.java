/*
 * Shows up to MAX_COUNT replies beneath a parent comment, each as a TextView built in code. Each
 * reply's rich text is parsed once and cached on its bean. A span over the text and a click on the
 * view both open the parent comment's detail screen. Nothing is shown until setFeedCommentItems
 * supplies the list, and that call also replaces the parent that the clicks open.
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
import com.obvadex.renren.android.feed.activity.CommentDetailActivity;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.lib.im.utils.TextViewClickableSpan;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;

import java.util.List;

public class ReplyCommentAdapter extends RecyclerView.Adapter<ReplyCommentAdapter.ReplyCommentViewHolder> {
    /**
     * Caps the number of rows: with 5 replies getItemCount returns 2.
     */
    public static final int MAX_COUNT = 2;
    /**
     * Null until setFeedCommentItems is called; getItemCount then returns 0, so no row is bound.
     */
    private List<CommentItemBean> comments;
    private Activity context;
    /**
     * Read when a click fires, not when a row is bound, so a later setFeedCommentItems changes the
     * target of rows already on screen.
     */
    private CommentItemBean parentComment;

    public ReplyCommentAdapter(Activity context, CommentItemBean parentComment) {
        this.context = context;
        this.parentComment = parentComment;
    }

    public void setFeedCommentItems(CommentItemBean parentComment, List<CommentItemBean> commentItemBeans) {
        this.comments = commentItemBeans;
        this.parentComment = parentComment;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ReplyCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tvItem = new TextView(context);
        tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvItem.setTextColor(ContextCompat.getColor(context, R.color.c_323232));
        tvItem.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
        // 设置ClickableSpan 后 事件的相应范围不正确，所以自定义了一个setMovementMethod
        tvItem.setMovementMethod(CustomLinkMovementMethod.getInstance());
        tvItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Bottom padding of 5 units, converted by computePixelsWithDensity, separates the rows.
        tvItem.setPadding(0, 0, 0, Methods.computePixelsWithDensity(5));
        return new ReplyCommentViewHolder(tvItem);
    }

    @Override
    public void onBindViewHolder(@NonNull ReplyCommentViewHolder holder, int position) {

        // Parsed once and cached on the bean. A reply whose content changes keeps the old text
        // unless commentSpannable is reset to null.
        if (comments.get(position).commentSpannable == null) {
            comments.get(position).commentSpannable = RichTextParser.getInstance().parseChildComment(context, comments.get(position));
        }
        SpannableStringBuilder stringBuilder = comments.get(position).commentSpannable;
        View.OnClickListener detailClick = getCommentDetailListClick();
        // Null or empty text gets no span. Otherwise the span runs from 0 to length minus one, so
        // for 10 characters it covers characters 0 to 8. It is added to the cached builder on
        // every bind.
        if (stringBuilder != null && stringBuilder.length() > 0) {
            stringBuilder.setSpan(new TextViewClickableSpan(detailClick), 0, stringBuilder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.tvContent.setText(stringBuilder);
        holder.tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果有选中的，禁止点击事件冒泡
                if (holder.tvContent.getSelectionStart() == -1 && holder.tvContent.getSelectionEnd() == -1) {
                    detailClick.onClick(v);
                }
            }
        });
        holder.tvContent.setBackgroundResource(R.drawable.view_status_selector);
    }


    /**
     * Builds a new listener on each bind; it does nothing while parentComment is null.
     */
    private View.OnClickListener getCommentDetailListClick() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parentComment != null) {
                    // 二级评论详情
                    CommentDetailActivity.show(context, parentComment);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : (comments.size() > MAX_COUNT ? MAX_COUNT : comments.size());
    }

    static class ReplyCommentViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;

        ReplyCommentViewHolder(@NonNull View itemView) {
            super(itemView);
            tvContent = (TextView) itemView;
        }
    }


}
