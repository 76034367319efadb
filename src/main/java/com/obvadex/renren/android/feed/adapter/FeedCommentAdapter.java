/*
 * Renders feed comments as rows, each with the commenter's avatar, name, relative time, rich text,
 * an optional attached photo and a nested list of replies. onBindViewHolder hands each comment to
 * its ViewHolder, which binds the comment part first and then the reply part. The nested reply
 * adapter is created once per holder and refilled on each later bind. bindCommentDetailHeader
 * reuses the same comment binding for a detail header, then removes its click handling. The event
 * listener is stored by a setter and passed into each bind.
 */
package com.obvadex.renren.android.feed.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.obvadex.renren.android.feed.bean.CommentItemBean;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.view.ClipOutLineProvider;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.lib.im.utils.TextViewClickableSpan;
import com.obvadex.renren.android.photo.CommonPhotoActivity;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.GlideLoader;

import java.util.List;

public class FeedCommentAdapter extends RecyclerView.Adapter<FeedCommentAdapter.ViewHolder> {
    private Activity context;
    private FeedBean feedBean;
    private OnCommentEventListener eventListener;
    private List<CommentItemBean> commentItems;

    public FeedCommentAdapter(Activity context, FeedBean feedBean, List<CommentItemBean> commentItems) {
        this.context = context;
        this.feedBean = feedBean;
        this.commentItems = commentItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed_comment_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener is read at bind time, so setEventListener affects only rows bound after it
        // is called.
        holder.bindView(context, feedBean, commentItems.get(position), eventListener);
    }


    @Override
    public int getItemCount() {
        return commentItems == null ? 0 : commentItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // 单条评论
        public View commentLayout;
        public CircleImageView head;
        public TextView textName;
        public ImageView imgAuthStatus;
        public View authorIcon;
        public TextView rightTime;
        public TextView nameBottomTime;
        public TextView textContent;
        public AutoAttachRecyclingImageView commentedPhoto;
        // 回复列表
        public View replyLayout;
        public RecyclerView replyList;
        public TextView moreComment;

        public ViewHolder(View itemView) {
            super(itemView);

            commentLayout = itemView.findViewById(R.id.comment_layout);
            head = (CircleImageView) itemView.findViewById(R.id.headphoto);
            textName = (TextView) itemView.findViewById(R.id.text_name);
            imgAuthStatus = (ImageView) itemView.findViewById(R.id.imgAuthStatus);
            authorIcon = itemView.findViewById(R.id.tv_author_icon);
            rightTime = (TextView) itemView.findViewById(R.id.tv_comment_right_time);
            nameBottomTime = (TextView) itemView.findViewById(R.id.tv_comment_name_bottom_time);
            textContent = (TextView) itemView.findViewById(R.id.text_content);
            commentedPhoto = (AutoAttachRecyclingImageView) itemView.findViewById(R.id.commented_photo);

            replyLayout = itemView.findViewById(R.id.reply_comment_layout);
            replyList = (RecyclerView) itemView.findViewById(R.id.rv_reply_comment);
            moreComment = (TextView) itemView.findViewById(R.id.tv_more_comment);
        }

        private void bindView(Activity context, FeedBean feedBean, CommentItemBean comment, OnCommentEventListener eventListener) {
            // A null activity or comment leaves the row as it was last bound, or as it was
            // inflated.
            if (context == null || comment == null) {
                return;
            }
            bindCommentView(context, feedBean, comment, eventListener);
            bindReplyView(context, feedBean, comment);
        }

        /**
         * 绑定评论数据
         *
         * @param context
         * @param comment
         * @param eventListener
         */
        private void bindCommentView(Activity context, FeedBean feedBean, CommentItemBean comment, OnCommentEventListener eventListener) {
            // Returning false leaves long presses unconsumed, so they are not treated as handled.
            View.OnLongClickListener eventLongClick = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            };

            // One click instance serves both the row layout and the span laid over the whole
            // comment text, so both taps reach the same handler.
            View.OnClickListener eventClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            };

            commentLayout.setOnLongClickListener(eventLongClick);
            textContent.setOnLongClickListener(eventLongClick);
            commentLayout.setOnClickListener(eventClick);
            textName.setText(comment.getPublisher().nickname);
            // Inside CommentDetailActivity the time is shown under the name, and in every other
            // activity it is shown at the right.
            if (context instanceof CommentDetailActivity) {
                nameBottomTime.setVisibility(View.VISIBLE);
                nameBottomTime.setText(DateFormat.getNowStr(comment.create_time));
            } else {
                rightTime.setVisibility(View.VISIBLE);
                rightTime.setText(DateFormat.getNowStr(comment.create_time));
            }
            String commentContent = comment.getComment().text;
            if (!TextUtils.isEmpty(commentContent)) {
                textContent.setVisibility(View.VISIBLE);
                SpannableStringBuilder titleSsb = RichTextParser.getInstance().commonParse(context, commentContent);
                TextViewClickableSpan what = new TextViewClickableSpan(0, eventClick);
                // The span covers the whole parsed text, from 0 to its length, so a tap anywhere
                // on the text runs the row's click handler.
                titleSsb.setSpan(what, 0, titleSsb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textContent.setText(titleSsb);
                // A transparent highlight hides the press highlight that clickable spans would
                // otherwise draw.
                textContent.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
                // A movement method is needed for clickable spans in a TextView to receive taps.
                textContent.setMovementMethod(CustomLinkMovementMethod.getInstance());
            } else {
                textContent.setVisibility(View.GONE);
            }

            //设置头像点击
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalActivity.startPersonalActivity(context, comment.getPublisher().id, comment.getPublisher().nickname, comment.getPublisher().icon);
                }
            });
            //设置评论人头像
            String url = comment.getPublisher().icon;
            GlideLoader.loadHead(head, url);

            /**
             * 评论中的图片
             */
            commentedPhoto.setVisibility(View.GONE);
            // The photo is hidden first, so a recycled row never keeps an earlier comment's image
            // when this comment has none.
            if (TextUtils.isEmpty(comment.getComment().img_url)) {
                commentedPhoto.setVisibility(View.GONE);
            } else {
                // A string that Patterns.WEB_URL does not match is treated as a local path and
                // wrapped with the file scheme. The result is written back into the bean, so the
                // click below opens the same wrapped value.
                if (!Patterns.WEB_URL.matcher(comment.getComment().img_url).matches()) {// 如果不是url
                    // 可能是本地文件路径，转换为Scheme.FILE
                    comment.getComment().img_url = RecyclingUtils.Scheme.FILE.wrap(comment.getComment().img_url);
                }

                // The default image shows both while loading and when loading fails.
                LoadOptions options = new LoadOptions();
                options.stubImage = R.drawable.image_default;
                options.imageOnFail = R.drawable.image_default;

                commentedPhoto.loadImage(comment.getComment().img_url, options,
                        new BaseImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          RecyclingImageView view,
                                                          LoadOptions options,
                                                          Drawable loadedImage, boolean sync) {
                                super.onLoadingComplete(imageUri, view, options, loadedImage, sync);

                            }

                        });

                commentedPhoto.setVisibility(View.VISIBLE);
                // Outline clipping exists only from API 21 (Lollipop), so older devices show the
                // photo with square corners. The radius is 5 passed through the density
                // conversion.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    commentedPhoto.setOutlineProvider(ClipOutLineProvider.getInstance(Methods.computePixelsWithDensity(5)));
                    commentedPhoto.setClipToOutline(true);
                }
            }
            // The listener is attached even when the photo is hidden, but a hidden view gets no
            // taps.
            commentedPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonPhotoActivity.show(context, comment.getComment().img_url, commentedPhoto);
                }
            });
        }

        /**
         * 绑定回复列表数据
         *
         * @param context
         * @param comment
         */
        private void bindReplyView(Activity context, FeedBean feedBean, CommentItemBean comment) {
            List<CommentItemBean> replyComments = comment.getChildComments();
            // The reply area shows only when the comment has at least one child comment.
            if (!ListUtils.isEmpty(replyComments)) {
                replyLayout.setVisibility(View.VISIBLE);
                replyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                replyLayout.setVisibility(View.GONE);
            }

            ReplyCommentAdapter replyAdapter = null;
            // A recycled holder keeps the reply adapter it was given earlier, so that adapter is
            // reused instead of being rebuilt.
            if (replyList.getAdapter() instanceof ReplyCommentAdapter) {
                replyAdapter = (ReplyCommentAdapter) replyList.getAdapter();
            }

            // The nested list is set up only the first time this holder binds a comment that has
            // replies.
            if (!ListUtils.isEmpty(replyComments) && replyAdapter == null) {
                replyAdapter = new ReplyCommentAdapter(context, comment);
                replyList.setLayoutManager(new LinearLayoutManager(context));
                // Turning off nested scrolling keeps the reply list from scrolling on its own
                // inside the outer list.
                replyList.setNestedScrollingEnabled(false);
                replyList.requestDisallowInterceptTouchEvent(false);
                replyList.setFocusableInTouchMode(false);
                replyList.setAdapter(replyAdapter);
            }

            // Once it exists, the reply adapter is refilled on every bind, even when this comment
            // has no replies. In that case the reply area is already hidden above.
            if (replyAdapter != null) {
                replyAdapter.setFeedCommentItems(comment, replyComments);
            }

            // The link shows only above 2 replies. For example, a child count of 2 hides it, while
            // 3 shows "查看" followed by the formatted count and "条回复".
            if (comment.comment_child_count > 2) {
                moreComment.setVisibility(View.VISIBLE);
                moreComment.setText("查看" + Methods.getCommentCount(comment.comment_child_count) + "条回复");
            } else {
                moreComment.setVisibility(View.GONE);
            }
        }

        /**
         * Binds the same fields as a list row, except replies and the more-replies link. Used
         * outside onBindViewHolder, for example as a detail header.
         */
        public void bindCommentDetailHeader(Activity context, FeedBean feedBean, CommentItemBean comment, OnCommentEventListener eventListener) {
            if (context == null || comment == null) {
                return;
            }

            bindCommentView(context, feedBean, comment, eventListener);

            // The listeners set by bindCommentView are cleared, so the header reacts to neither
            // clicks nor long presses. Avatar and photo taps still work.
            commentLayout.setOnLongClickListener(null);
            textContent.setOnLongClickListener(null);

            commentLayout.setOnClickListener(null);
            // The text is rebuilt without the whole-text clickable span, so only the spans made by
            // the rich-text parser remain tappable.
            if (!TextUtils.isEmpty(comment.getComment().text)) {
                textContent.setVisibility(View.VISIBLE);
                SpannableStringBuilder titleSsb = RichTextParser.getInstance().commonParse(context, comment.getComment().text);
                textContent.setText(titleSsb);
                textContent.setHighlightColor(ContextCompat.getColor(context, R.color.transparent));
                textContent.setMovementMethod(CustomLinkMovementMethod.getInstance());
            } else {
                textContent.setVisibility(View.GONE);
            }
        }
    }

    public void setEventListener(OnCommentEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Callbacks for deleting or replying to a comment, supplied through setEventListener.
     */
    public interface OnCommentEventListener {
        void deleteComment(CommentItemBean comment);

        void replyComment(CommentItemBean comment);
    }
}
