/*
 * Binds an essay list row: title with search highlight and optional elite icon, source name and
 * head, image, comment count, like state, edit checkbox, the user's own reply and a publish
 * progress cover. The source is the author when fromList is 7 and the group otherwise, and tapping
 * it opens that page. Views are found once in initItemView and may be absent in a given layout, so
 * most uses are null-checked. bindPublishCover runs last and inflates its cover lazily, polling
 * the bean every 50 ms while publishStatus is 1. Subclasses call super.bindItemView and then add
 * their own styling.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.core.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.adapters.BaseViewBinder;
import com.obvadex.renren.android.feed.publish.PublishManager;
import com.obvadex.renren.android.feed.view.LikeView;
import com.obvadex.renren.android.group.activitys.EssayDetailActivity;
import com.obvadex.renren.android.group.activitys.GroupDetailActivity;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.utils.SearchTextUtil;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.utils.CustomLinkMovementMethod;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.utils.VerticalImageSpan;
import com.obvadex.renren.utils.GlideLoader;

/**
 * 有大标题图片的，并且图片在右边的文章list
 */
public class EssayRightImageViewBinder extends BaseViewBinder<EssayBean> {
    /**
     * Decoded once on first use in addEliteIcon and reused for later elite titles bound by this
     * binder.
     */
    private Bitmap eliteIconBitmap;

    /**
     * Protected so subclasses can restyle these views after the parent bind.
     */
    protected ImageView ivEssayLargeImage;
    protected ImageView ivEssayGroupHead;
    protected TextView tvEssayTitle;
    protected TextView tvEssayGroupName;
    protected TextView tvEssayTime;
    protected TextView tvEssayCommentCount;
    protected LikeView likeView;
    protected View divide;

    /**
     * These publish views stay null until initPublishView runs for the first bean with a nonzero
     * publishStatus.
     */
    private TextView tvPublishStatus;
    private ProgressBar publishProgress;
    /**
     * The poll posted by the latest bind; kept so the next bind can remove it before the row shows
     * another bean.
     */
    private Runnable publishRunnable;
    private ImageView ivRepublishFeed;
    private View publishCover;
    private ImageView ivCancelPublishFeed;
    private TextView tvReplyComment;
    private TextView tvCheckBox;

    public EssayRightImageViewBinder(Activity mActivity, int viewType) {
        super(mActivity, viewType);
    }

    @Override
    public void bindItemView(EssayBean essayBean) {
        // With no callback the key is empty, and findSearch gets the title with the blue highlight
        // color and that key.
        String searchKey = callBackListener == null ? "" : callBackListener.getCurrentSearchKey();
        CharSequence title = SearchTextUtil.findSearch(R.color.blue, essayBean.title, searchKey);
        if (essayBean.isElite) {
            // The highlighted title is appended into a new builder, so its spans carry over behind
            // the icon.
            title = addEliteIcon(title);
        }


        setText(tvEssayTitle, title);
        setText(tvEssayTime, essayBean.lastUpdateTime);

        View.OnClickListener operationClick;
        if (essayBean.fromList == 7) { //来自个人主页
            // 文章属于的标题、头像
            setText(tvEssayGroupName, essayBean.userName);
            GlideLoader.loadHead(ivEssayGroupHead, essayBean.userHead);

            // The click target follows the source shown: author page here, group page below.
            operationClick = getGotoPersonalClick(essayBean.userId, essayBean.userName, essayBean.userHead);
        } else { //来自圈子
            // 文章属于的标题、头像
            setText(tvEssayGroupName, essayBean.groupName);
            GlideLoader.loadHead(ivEssayGroupHead, essayBean.groupHead);

            operationClick = getGotoGroupDetailClick(essayBean.groupId);
        }

        // One listener serves both the name and the head.
        if (tvEssayGroupName != null) {
            tvEssayGroupName.setOnClickListener(operationClick);
        }

        if (ivEssayGroupHead != null) {
            ivEssayGroupHead.setOnClickListener(operationClick);
        }

        if (ivEssayLargeImage != null) {
            GlideLoader.load(ivEssayLargeImage, essayBean.image);
        }
        if (tvEssayCommentCount != null) {
            // Any count above zero is formatted by Methods.getCommentCount; zero or less shows the
            // plain "评论" label.
            if (essayBean.commentCount > 0) {
                tvEssayCommentCount.setText(Methods.getCommentCount(essayBean.commentCount));
            } else {
                tvEssayCommentCount.setText("评论");
            }
        }

        if (likeView != null) {
            likeView.updateLikeView(essayBean.isLike, essayBean.likeCount);
            // The like view only shows state in this list; it is not clickable here.
            likeView.setClickable(false);
        }
        // Tapping anywhere else on the row opens the essay detail for this bean.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EssayDetailActivity.show(mActivity, essayBean);
            }
        });

        if (divide != null) {
            divide.setVisibility(essayBean.hideDivide ? View.GONE : View.VISIBLE);
        }

        if (tvCheckBox != null) {
            // Selection mirrors isChecked on every bind so a recycled row shows its own bean's
            // state.
            tvCheckBox.setSelected(essayBean.isChecked);
            if (essayBean.isEdit) {
                tvCheckBox.setVisibility(View.VISIBLE);
                tvCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle writes to the bean, so the choice survives rebinding and
                        // scrolling.
                        essayBean.isChecked = !essayBean.isChecked;
                        tvCheckBox.setSelected(essayBean.isChecked);
                    }
                });
            } else if (tvCheckBox.getVisibility() != View.GONE) {
                tvCheckBox.setVisibility(View.GONE);
            }
        }

        if (tvReplyComment != null) {
            if (!TextUtils.isEmpty(essayBean.replyCommentContent)) {
                // Shown as "我：" followed by the comment parsed into rich text.
                SpannableStringBuilder content = new SpannableStringBuilder("我：");
                content.append(RichTextParser.getInstance().parseComment(mActivity, essayBean.replyCommentContent));
                tvReplyComment.setText(content);
                tvReplyComment.setVisibility(View.VISIBLE);
                // Lets links in the parsed comment respond to taps.
                tvReplyComment.setMovementMethod(CustomLinkMovementMethod.getInstance());
            } else {
                tvReplyComment.setVisibility(View.GONE);
            }
        }

        bindPublishCover(essayBean);
    }

    private void bindPublishCover(EssayBean essayBean) {
        // Removes the poll of this row's previous bind, which would otherwise keep writing another
        // bean's progress into this row.
        if (publishProgress != null && publishRunnable != null) {
            publishProgress.removeCallbacks(publishRunnable);
            publishRunnable = null;
        }
        if (ivEssayGroupHead != null) {
            // Assumes the head's parent is a RelativeLayout; top margin is 60 while a publish
            // status is set and 15 otherwise, converted by DisplayUtil.dip2px.
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) ivEssayGroupHead.getLayoutParams();
            rl.topMargin = DisplayUtil.dip2px(essayBean.publishStatus != 0 ? 60.0F : 15.0F);
            ivEssayGroupHead.setLayoutParams(rl);
        }
        if (essayBean.publishStatus != 0) { // 显示发布相关的view
            // Inflated only for the first publishing bean; after that publishCover is set and the
            // stub is not inflated again.
            if (publishCover == null) {
                initPublishView();
            }
            // If the layout has no stub the cover stays null and nothing publish-related is shown.
            if (publishCover == null) {
                return;
            }
            publishCover.setVisibility(View.VISIBLE);
            // Shows the bean's current progress before the first poll runs.
            publishProgress.setProgress(essayBean.publishProgress);
            ivRepublishFeed.setVisibility(View.GONE);
            ivCancelPublishFeed.setVisibility(View.GONE);
            // Resets the drawable, since a failed bean bound earlier may have left the error
            // drawable on this recycled row.
            publishProgress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.progressbar_bg));
            // Polls the bean: status 1 keeps updating, while 2, 3 or any other value stops this
            // runnable. Each bind first removes the runnable of the row's previous bind, so only
            // one polls this row.
            publishRunnable = new Runnable() {
                @Override
                public void run() {
                    if (essayBean.publishStatus == 2) { // 发布成功
                        // Success stops polling and leaves the views as they are.
                        publishProgress.removeCallbacks(this);
                    } else if (essayBean.publishStatus == 3) { // 失败
                        // Failure switches to the error drawable and shows the retry and cancel
                        // buttons.
                        publishProgress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.progressbar_bg_error));
                        tvPublishStatus.setText("发布失败");
                        ivRepublishFeed.setVisibility(View.VISIBLE);
                        ivCancelPublishFeed.setVisibility(View.VISIBLE);
                        publishProgress.removeCallbacks(this);
                    } else if (essayBean.publishStatus == 1) { // 发布中
                        publishProgress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.progressbar_bg));
                        tvPublishStatus.setText("发布中...");
                        // Reposts itself so the bar follows publishProgress every 50 ms while the
                        // status stays 1.
                        publishProgress.postDelayed(this, 50);
                        int progress = essayBean.publishProgress;
                        L.i("uploadVideo" + progress);
                        publishProgress.setProgress(progress);
                    } else {
                        publishProgress.removeCallbacks(this);
                    }
                }
            };
            // The first check runs on a later pass of the UI thread's queue.
            publishProgress.post(publishRunnable);

            ivRepublishFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry and cancel both act on the publish task by this essay's id.
                    PublishManager.getInstance().republishTask(essayBean.id);
                }
            });

            ivCancelPublishFeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublishManager.getInstance().cancelPublishTask(essayBean.id);
                }
            });
        } else if (publishCover != null) {
            // Rows rebound to a non-publishing bean hide a cover left from an earlier bind.
            publishCover.setVisibility(View.GONE);
        }
    }

    private void initPublishView() {
        // A ViewStub removes itself when inflated, so this lookup finds it only once.
        ViewStub vs = itemView.findViewById(R.id.vs_publish_essay_cover);
        if (vs != null) {
            publishCover = vs.inflate();
        }
        // Looked up after inflation so views from the inflated cover can be found on the item
        // view.
        tvPublishStatus = itemView.findViewById(R.id.tv_publish_feed_status);
        publishProgress = itemView.findViewById(R.id.pb_publish_feed_progress);
        ivRepublishFeed = itemView.findViewById(R.id.iv_feed_republish);
        ivCancelPublishFeed = itemView.findViewById(R.id.iv_feed_cancel_publish);
    }

    @Override
    public void initItemView(View itemView) {
        // Any of these may be null when a layout lacks the id; bindItemView null-checks most of
        // them.
        ivEssayLargeImage = itemView.findViewById(R.id.iv_essay_large_image);
        tvEssayTitle = itemView.findViewById(R.id.tv_essay_title);
        ivEssayGroupHead = itemView.findViewById(R.id.iv_essay_group_head);
        tvEssayGroupName = itemView.findViewById(R.id.tv_essay_group_name);
        tvEssayTime = itemView.findViewById(R.id.tv_essay_time);
        likeView = itemView.findViewById(R.id.like_view_essay_item);
        tvEssayCommentCount = itemView.findViewById(R.id.tv_essay_comment_count);
        divide = itemView.findViewById(R.id.view_essay_item_divide);
        tvCheckBox = itemView.findViewById(R.id.tv_essay_item_checkbox);
        tvReplyComment = itemView.findViewById(R.id.tv_essay_reply_comment);
    }

    /**
     * 精华贴添加标记
     */
    protected CharSequence addEliteIcon(CharSequence content) {
        // Example: "abc" becomes "   abc" with the image span over index 0 to 1, so the icon
        // replaces the first space and two spaces separate it from the title.
        SpannableStringBuilder icon = new SpannableStringBuilder();
        icon.append("   ");

        // Null or empty content yields only the three spaces with the icon.
        if (!TextUtils.isEmpty(content)) {
            icon.append(content);
        }
        // Decoded lazily once, then reused for every elite title this binder handles.
        if (eliteIconBitmap == null) {
            eliteIconBitmap = BitmapFactory.decodeResource(mActivity.getResources(),
                    R.drawable.icon_essay_elite);
        }

        VerticalImageSpan imageSpan = new VerticalImageSpan(mActivity,
                eliteIconBitmap);
        // Exclusive on both ends, so text inserted at the span's edges does not join it.
        icon.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return icon;
    }

    /**
     * 跳转到圈子主页
     */
    private View.OnClickListener getGotoGroupDetailClick(final long groupId) {
        // groupId is captured at bind time, so the listener keeps the group of the bean it was
        // built for.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupDetailActivity.show(mActivity, groupId);
            }
        };
    }

    /**
     * 跳转到个人主页
     */
    private View.OnClickListener getGotoPersonalClick(final long uid, final String uName, final String headUrl) {
        // Captures the author's id, name and head at bind time and passes all three to the
        // personal page.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalActivity.startPersonalActivity(mActivity, uid, uName, headUrl);
            }
        };
    }

}
