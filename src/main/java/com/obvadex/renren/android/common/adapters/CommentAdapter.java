/*
 * Shows a list of comments. Each row shows an avatar, name, time, text, an optional photo, a reply
 * count, like views and a nested list of replies. The adapter hands each CommentItemBean and the
 * shared OnCommentEventListener to CommentViewHolder.bindComment, which fills the comment first
 * and then the reply area. Most taps check LoginUtils.isLogin first. Tapping or long-pressing a
 * comment goes to the bean's onEventComment. The count views call replyComment, or show a login
 * dialog when logged out.
 */
package com.obvadex.renren.android.common.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.feed.activity.CommentDetailActivity;
import com.obvadex.renren.android.feed.adapter.ReplyCommentAdapter;
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.view.ClipOutLineProvider;
import com.obvadex.renren.android.feed.view.LikeView;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.lib.im.utils.TextViewClickableSpan;
import com.obvadex.renren.android.login.utils.LoginUtils;
import com.obvadex.renren.android.photo.CommonPhotoActivity;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.GlideLoader;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    private OnCommentEventListener eventListener;
    private List<CommentItemBean> commentItems;
    private Activity context;

    public CommentAdapter(Activity activity, List<CommentItemBean> commentItems) {
        this.context = activity;
        this.commentItems = commentItems;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_comment_list, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // The listener is passed in and captured at bind time, so a listener set later reaches
        // only rows bound after that.
        holder.bindComment(context, commentItems.get(position), eventListener);

    }

    @Override
    public int getItemCount() {
        return commentItems == null ? 0 : commentItems.size();
    }

    public void setEventListener(OnCommentEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public interface OnCommentEventListener {
        /**
         * 删除评论
         */
        void deleteComment(CommentItemBean comment);

        /**
         * 回复评论
         */
        void replyComment(CommentItemBean comment);
    }

    /**
     * View lookups happen once per holder; because holders are recycled, each bind sets the
     * visibility of most optional views both ways.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        public View commentLayout;
        /** 头像 */
        public CircleImageView head;
        /** 用户名称 */
        public TextView textName;

        public ImageView imgAuthStatus;

        public View authorIcon;

        /** 右上角时间 */
        public TextView rightTime;

        /** 名称下方时间 */
        public TextView nameBottomTime;

        /** 评论内容 */
        public TextView textContent;

        public ImageView commentedPhoto;
        /** 评论的回复列表布局 */
        public View replyLayout;
        /** 其它用户对 楼主评论的 回复 列表 */
        public RecyclerView replyList;
        /** 查看更多评论 */
        public TextView moreComment;

        /** 右侧 评论数量 */
        public TextView tvCommentCount;
        /** 头部显示的 评论数量 */
        public TextView tvCommentCountTitle;
        public LikeView likeView;
        public LikeView likeViewTitle;

        public CommentViewHolder(View itemView) {
            super(itemView);
            commentLayout = itemView.findViewById(R.id.comment_layout);
            head = itemView.findViewById(R.id.headphoto);
            textName = itemView.findViewById(R.id.text_name);
            imgAuthStatus = itemView.findViewById(R.id.imgAuthStatus);
            authorIcon = itemView.findViewById(R.id.tv_author_icon);
            rightTime = itemView.findViewById(R.id.tv_comment_right_time);
            nameBottomTime = itemView.findViewById(R.id.tv_comment_name_bottom_time);
            textContent = itemView.findViewById(R.id.text_content);
            commentedPhoto = itemView.findViewById(R.id.commented_photo);
            replyLayout = itemView.findViewById(R.id.reply_comment_layout);
            replyList = itemView.findViewById(R.id.rv_reply_comment);
            moreComment = itemView.findViewById(R.id.tv_more_comment);
            tvCommentCount = itemView.findViewById(R.id.tv_comment_item_icon);
            tvCommentCountTitle = itemView.findViewById(R.id.tv_comment_item_head_icon);
            likeView = itemView.findViewById(R.id.like_view_comment_item);
            likeViewTitle = itemView.findViewById(R.id.like_view_essay_comment_head_item);


        }

        /**
         * 绑定评论内容
         */
        public void bindComment(Activity context, CommentItemBean comment, OnCommentEventListener eventListener) {

            bindCommentItem(context, comment, eventListener);
            // The reply area is filled only when showChild() is true, and hidden otherwise.
            if (comment.showChild()) {

                bindChildItems(context, comment);
            } else {
                replyLayout.setVisibility(View.GONE);
                moreComment.setVisibility(View.GONE);
            }

            // 头部评论显示头部的评论数和点赞，隐藏右侧的

            if (comment.isHeaderComment()) {
                tvCommentCountTitle.setVisibility(View.VISIBLE);
                likeViewTitle.setVisibility(View.VISIBLE);
                tvCommentCount.setVisibility(View.GONE);
                likeView.setVisibility(View.GONE);
            } else {
                tvCommentCountTitle.setVisibility(View.GONE);
                likeViewTitle.setVisibility(View.GONE);
                tvCommentCount.setVisibility(View.VISIBLE);
                likeView.setVisibility(View.VISIBLE);
            }
        }


        /**
         * 绑定评论相关数据
         */
        private void bindCommentItem(Activity context, CommentItemBean comment, OnCommentEventListener eventListener) {
            // 处理回复评论的逻辑
            View.OnLongClickListener eventLongClick = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (LoginUtils.isLogin()) {
                        // When logged out, a tap or long press on the comment does nothing, unlike
                        // the count views, which show a login dialog.
                        comment.onEventComment(context, eventListener);
                    }
                    // Returning true consumes the long press, so the release is not also treated
                    // as a click.
                    return true;
                }
            };

            View.OnClickListener eventClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginUtils.isLogin()) {
                        comment.onEventComment(context, eventListener);
                    }
                }
            };

            // textContent gets its own long-press listener; its tap runs eventClick through the
            // clickable span added below.
            commentLayout.setOnLongClickListener(eventLongClick);
            textContent.setOnLongClickListener(eventLongClick);
            commentLayout.setOnClickListener(eventClick);

            textName.setText(comment.getPublisher().nickname);
            // Inside CommentDetailActivity the time sits under the name, elsewhere at the top
            // right; only the chosen view is made visible here.
            if (context instanceof CommentDetailActivity) {
                nameBottomTime.setVisibility(View.VISIBLE);
                nameBottomTime.setText(DateFormat.getNowStr(comment.create_time));
            } else {
                rightTime.setVisibility(View.VISIBLE);
                rightTime.setText(DateFormat.getNowStr(comment.create_time));

            }
            authorIcon.setVisibility(comment.isUgcPublisher() ? View.VISIBLE : View.GONE);
            String commentContent = comment.getComment().text;
            if (!TextUtils.isEmpty(commentContent)) {
                textContent.setVisibility(View.VISIBLE);
                SpannableStringBuilder titleSsb =
                        RichTextParser.getInstance().commonParse(context, commentContent);
                // The span covers the whole parsed text, so a tap anywhere on it runs eventClick.
                // CustomLinkMovementMethod delivers the span click, and the transparent highlight
                // hides the pressed background.
                TextViewClickableSpan replySpan = new TextViewClickableSpan(0, eventClick);
                titleSsb.setSpan(replySpan, 0, titleSsb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textContent.setText(titleSsb);
                textContent.setHighlightColor(
                        ContextCompat.getColor(context, R.color.transparent));
                textContent.setMovementMethod(CustomLinkMovementMethod.getInstance());
            } else {
                textContent.setVisibility(View.GONE);
            }

            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginUtils.isLogin()) {
                        PersonalActivity.startPersonalActivity(context,
                                comment.getPublisher().id, comment.getPublisher().nickname,
                                comment.getPublisher().icon);
                    }
                }
            });
            String url = comment.getPublisher().icon;
            GlideLoader.loadHead(head, url);
            // The photo is hidden first and shown again only when img_url is non-empty, so a
            // recycled row never keeps an old photo visible.
            commentedPhoto.setVisibility(View.GONE);

            if (TextUtils.isEmpty(comment.getComment().img_url)) {
                commentedPhoto.setVisibility(View.GONE);
            } else {
                // A value that fails the WEB_URL pattern, such as a device file path, is loaded as
                // a local path; anything that matches is loaded as a remote URL.
                if (!Patterns.WEB_URL.matcher(comment.getComment().img_url).matches()) {
                    GlideLoader.loadLocalPath(commentedPhoto, comment.getComment().img_url, 0);
                } else {
                    GlideLoader.load(commentedPhoto, comment.getComment().img_url);
                }
                commentedPhoto.setVisibility(View.VISIBLE);

                // The outline clipping API exists only from Lollipop on; on older versions the
                // photo keeps unclipped corners.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    commentedPhoto.setOutlineProvider(ClipOutLineProvider.getInstance(Methods.computePixelsWithDensity(5)));
                    commentedPhoto.setClipToOutline(true);
                }
            }

            // This listener is set even with no photo, but the view is then GONE and cannot be
            // tapped.
            commentedPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonPhotoActivity.show(context, comment.getComment().img_url, commentedPhoto);
                }
            });

            // Both count views get the same text; bindComment shows only one of them, depending on
            // isHeaderComment.
            tvCommentCount.setText(Methods.getCommentCount(comment.comment_child_count));
            tvCommentCountTitle.setText(Methods.getCommentCount(comment.comment_child_count));

            // Unlike the comment tap, a logged-out tap on a count shows the login dialog through
            // isShowDialog.
            View.OnClickListener commentClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (LoginUtils.isLogin()) {
                        if (eventListener != null) {
                            eventListener.replyComment(comment);
                        }
                    } else {
                        LoginUtils.isShowDialog(context);
                    }
                }
            };

            tvCommentCount.setOnClickListener(commentClick);
            tvCommentCountTitle.setOnClickListener(commentClick);
            // Both like views are bound every time; only the one matching the header state is
            // visible.
            likeView.bindCommentData(comment);
            likeViewTitle.bindCommentData(comment);
        }


        private void bindChildItems(Activity context, CommentItemBean comment) {

            List<CommentItemBean> replyComments = comment.getChildComments();
            // The reply area is shown only when the child list has entries; tapping it opens
            // CommentDetailActivity for this comment when logged in.
            if (!ListUtils.isEmpty(replyComments)) {
                replyLayout.setVisibility(View.VISIBLE);
                replyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (LoginUtils.isLogin()) {
                            CommentDetailActivity.show(context, comment);
                        }
                    }
                });
            } else {
                replyLayout.setVisibility(View.GONE);
            }
            // A recycled holder reuses its ReplyCommentAdapter. A new adapter and layout manager
            // are created only the first time a comment with replies is bound to this holder.
            ReplyCommentAdapter replyAdapter = null;
            if (replyList.getAdapter() instanceof ReplyCommentAdapter) {

                replyAdapter = (ReplyCommentAdapter) replyList.getAdapter();
            }

            if (!ListUtils.isEmpty(replyComments) && replyAdapter == null) {
                replyAdapter = new ReplyCommentAdapter(context, comment);
                replyList.setLayoutManager(new LinearLayoutManager(context));
                replyList.setNestedScrollingEnabled(false);
                replyList.requestDisallowInterceptTouchEvent(false);
                replyList.setFocusableInTouchMode(false);
                replyList.setAdapter(replyAdapter);
            }

            // Once an adapter exists it is refreshed on every bind, even with an empty list when
            // the holder is reused for a comment without replies; the area is hidden in that case.
            if (replyAdapter != null) {

                replyAdapter.setFeedCommentItems(comment, replyComments);
            }


            // The "more" link depends on comment_child_count, not on the list size. A count of 5
            // shows "查看" + getCommentCount(5) + "条回复", while a count of 2 hides it.
            if (comment.comment_child_count > 2) {
                moreComment.setVisibility(View.VISIBLE);
                moreComment.setText("查看" + Methods.getCommentCount(comment.comment_child_count) + "条回复");
            } else {
                moreComment.setVisibility(View.GONE);
            }

        }
    }

}
