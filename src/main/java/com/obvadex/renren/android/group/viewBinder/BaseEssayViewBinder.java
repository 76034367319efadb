/*
 * Binds an EssayBean into a shared list-item layout whose middle part each subclass supplies.
 * initItemLayout inflates the subclass layout into a ViewStub, initItemView looks up the common
 * views before the subclass hook, and bindItemView fills the header, counters, divider, topics and
 * publish cover before the subclass binds its content. Optional parts (edit checkbox, reply
 * comment, publish cover) are inflated from stubs on first need and kept in fields, so a recycled
 * item keeps them. While an essay is publishing, a runnable posted on the progress bar polls the
 * bean every 50 ms.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.adapters.BaseViewBinder;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.feed.activity.TopicDetailActivity;
import com.obvadex.renren.android.feed.bean.TopicItem;
import com.obvadex.renren.android.feed.publish.PublishManager;
import com.obvadex.renren.android.feed.view.LikeView;
import com.obvadex.renren.android.feed.view.WarpLinearLayout;
import com.obvadex.renren.android.group.activitys.EssayDetailActivity;
import com.obvadex.renren.android.group.activitys.GroupDetailActivity;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseEssayViewBinder extends BaseViewBinder<EssayBean> {
    View headerLayout, eventLayout;
    TextView tvFromGroup, tvPublishStatus;
    CircleImageView ivItemEssayHead;
    /**
     * tvCheckBox stays null until an item with fromList 6 inflates its stub; after that it is
     * reused for every later bind of this item view.
     */
    TextView tvItemEssayUserName, tvCheckBox;
    TextView tvItemEssayTime;
    ImageView ivItemEssayElite, ivRepublishFeed, ivCancelPublishFeed;
    LikeView likeView;
    /**
     * tvReplyComment is likewise null until the first item with a comment_item inflates its stub.
     */
    TextView tvItemEssayComment, tvReplyComment;
    TextView tvItemEssayShare;
    /**
     * publishProgress, tvPublishStatus and the two publish buttons are looked up only in
     * initPublishView, so they stay null until an essay with a nonzero publishStatus is bound.
     */
    ProgressBar publishProgress;
    View contentView, publishCover, viewEssayItemDivide;
    WarpLinearLayout topicWarpLayout;
    /**
     * Last polling task posted on publishProgress. It is kept so a rebind or a finished publish
     * can remove it before anything new is posted, leaving at most one pending per item.
     */
    private Runnable publishProgressRunnable;

    public BaseEssayViewBinder(Activity mActivity) {
        super(mActivity);
    }

    /**
     * Called at the end of bindItemView, after the common views are bound, to fill the subclass
     * content.
     */
    public abstract void bindCustomView(EssayBean essayBean);

    /**
     * Hook for subclasses to look up views inside the inflated content; it runs after the common
     * lookups and does nothing by default.
     */
    protected void initCustomView(View rootView) {

    }

    /**
     * Layout put into the content ViewStub by initItemLayout, so it must be a valid layout id.
     */
    public abstract int getCustomLayoutRes();

    @Override
    protected final void initItemLayout() {
        super.initItemLayout();
        ViewStub vsEssayItemContent = itemView.findViewById(R.id.vs_essay_item_content);
        if (vsEssayItemContent != null) {
            vsEssayItemContent.setLayoutResource(getCustomLayoutRes());
            contentView = vsEssayItemContent.inflate();
        }
    }

    @Override
    public final void initItemView(View itemView) {
        // Common fields are filled first, so initCustomView can rely on them; the common lookups
        // read the itemView field, while the hook receives the parameter.
        initCommonViews();
        initCustomView(itemView);
    }

    private void initCommonViews() {
        headerLayout = itemView.findViewById(R.id.rl_essay_header_layout);
        tvFromGroup = itemView.findViewById(R.id.tv_essay_item_from_group);

        ivItemEssayHead = itemView.findViewById(R.id.iv_item_essay_head);
        tvItemEssayUserName = itemView.findViewById(R.id.tv_item_essay_user_name);
        tvItemEssayTime = itemView.findViewById(R.id.tv_item_essay_time);
        ivItemEssayElite = itemView.findViewById(R.id.iv_item_essay_elite);

        likeView = itemView.findViewById(R.id.like_essay_item);
        tvItemEssayComment = itemView.findViewById(R.id.tv_item_essay_comment);
        tvItemEssayShare = itemView.findViewById(R.id.tv_item_essay_share);

        eventLayout = itemView.findViewById(R.id.essay_item_event_layout);
        viewEssayItemDivide = itemView.findViewById(R.id.view_essay_item_divide);
        topicWarpLayout = itemView.findViewById(R.id.warp_topic_layout);

    }

    @Override
    public final int getLayoutRes() {
        return R.layout.item_essay_base_layout;
    }

    @Override
    public void bindItemView(final EssayBean itemBean) {
        // Common parts are bound first, so a subclass binding runs after anything bindCommonViews
        // set.
        bindCommonViews(itemBean);
        bindCustomView(itemBean);
    }

    private void bindCommonViews(final EssayBean itemBean) {

        // getPublisher() and getGroupBean() are dereferenced without checks, so the bean must
        // supply both.
        setHead(ivItemEssayHead, itemBean.getPublisher().icon);
        setText(tvItemEssayUserName, itemBean.getPublisher().nickname);
        setText(tvItemEssayTime, TimeUtils.getVisitTime(itemBean.publish_time));
        // 来自
        setText(tvFromGroup, itemBean.getGroupBean().name);
        // The group label shows only outside detail mode and when fromList is not 7.
        setVisibility(tvFromGroup, (!itemBean.isDetail && itemBean.fromList != 7));
        setClick(tvFromGroup, getGotoGroupDetailClick(itemBean.getGroupBean().id));


        setVisibility(ivItemEssayElite, itemBean.getIsElite());

        OnClickListener gotoPersonalClick = getGotoPersonalClick(itemBean.getPublisher().id,
                itemBean.getPublisher().nickname, itemBean.getPublisher().icon);
        setClick(tvItemEssayUserName, gotoPersonalClick);
        setClick(ivItemEssayHead, gotoPersonalClick);

        // In detail mode the counter row is hidden and no item click is set here; in list mode the
        // whole item opens the detail screen.
        if (itemBean.isDetail) {
            setVisibility(eventLayout, false);
        } else {
            setClick(itemView, getGotoDetailClick(itemBean));
            // Counts of zero or below show the placeholder word instead; comment_count 0 shows the
            // label, while 12 shows Methods.getCommentCount(12).
            setText(tvItemEssayComment, itemBean.comment_count > 0 ? Methods.getCommentCount(itemBean.comment_count) : "评论");
            setText(tvItemEssayShare, itemBean.forward_count > 0 ? Methods.getCommentCount(itemBean.forward_count) : "分享");
            setClick(tvItemEssayShare, getShareClick(itemBean));
            if (likeView != null) {
                likeView.bindEssayData(itemBean, null);
            }
        }
        // The divider's size is forced on every bind: 0.5 dp tall and 12 dp in from each side,
        // both converted to pixels.
        if (viewEssayItemDivide != null) {
            MarginLayoutParams divideLayoutParams = (MarginLayoutParams) viewEssayItemDivide.getLayoutParams();
            divideLayoutParams.height = DisplayUtil.dip2px(0.5f);
            divideLayoutParams.leftMargin = divideLayoutParams.rightMargin = DisplayUtil.dip2px(12f);
            viewEssayItemDivide.setLayoutParams(divideLayoutParams);
        }
        setVisibility(viewEssayItemDivide, !itemBean.hideDivide && !itemBean.isDetail);
        //可编辑列表的选择按钮
        if (itemBean.fromList == 6 && tvCheckBox == null) {
            ViewStub vsEssayItemCheckbox = itemView.findViewById(R.id.vs_essay_item_checkbox);
            if (vsEssayItemCheckbox != null) {
                tvCheckBox = (TextView) vsEssayItemCheckbox.inflate();
            }
        }
        // Once the checkbox exists, this runs for any item bound to the view later, so the
        // selected state is always synced from isChecked.
        if (tvCheckBox != null) {
            tvCheckBox.setSelected(itemBean.isChecked);
            if (itemBean.isEdit) {
                tvCheckBox.setVisibility(View.VISIBLE);
                // In edit mode the item click is set again, after the detail click above, to the
                // selection toggle.
                setClick(itemView, getEditItemClick(itemBean));
            } else if (tvCheckBox.getVisibility() != View.GONE) {
                tvCheckBox.setVisibility(View.GONE);
            }
            MarginLayoutParams layoutParams = (MarginLayoutParams) tvCheckBox.getLayoutParams();
            layoutParams.leftMargin = layoutParams.rightMargin = DisplayUtil.dip2px(12f);
            tvCheckBox.setLayoutParams(layoutParams);
        }
        if (itemBean.comment_item != null) {
            if (tvReplyComment == null) {
                ViewStub vsEssayItemReplyComment = itemView.findViewById(R.id.vs_essay_item_reply_comment);
                if (vsEssayItemReplyComment != null) {
                    tvReplyComment = (TextView) vsEssayItemReplyComment.inflate();
                }
            }
            if (tvReplyComment != null) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) tvReplyComment.getLayoutParams();
                layoutParams.leftMargin = layoutParams.rightMargin = DisplayUtil.dip2px(12f);
                tvReplyComment.setLayoutParams(layoutParams);
                // The reply shows the fixed prefix "我：" followed by the comment text run through
                // RichTextParser.commonParse. comment_item.getComment() is used without a null
                // check.
                SpannableStringBuilder builder = new SpannableStringBuilder("我：");
                builder.append(RichTextParser.getInstance().commonParse(mActivity, itemBean.comment_item.getComment().text));
                tvReplyComment.setText(builder);
                tvReplyComment.setVisibility(View.VISIBLE);
            }
        } else {
            setVisibility(tvReplyComment, false);
        }
        // Only topics with type 0 and a state other than 3 are shown. The existing child TextViews
        // are reused, trimmed or added to so that their count matches.
        if (topicWarpLayout != null) {
            List<TopicItem> topics = new ArrayList<>();
            for (int i = 0; i < itemBean.getTopics().size(); i++) {
                TopicItem topicItem = itemBean.getTopics().get(i);
                if (topicItem.type == 0 && topicItem.state != 3) {
                    topics.add(topicItem);
                }
            }
            final int count = topics.size();
            if (count > 0) {
                topicWarpLayout.setVisibility(View.VISIBLE);
            } else {
                topicWarpLayout.setVisibility(View.GONE);
            }
            if (topicWarpLayout.getChildCount() > count) {
                // Excess children are removed from the front: 5 existing children and 2 topics
                // remove 3 starting at index 0, leaving 2 views to relabel.
                topicWarpLayout.removeViews(0, topicWarpLayout.getChildCount() - count);
            } else if (topicWarpLayout.getChildCount() < count) {
                // New chips get one style: 12 sp single-line text, 2 dp padding on left, top and
                // bottom, 8 dp on the right, and a left icon sized to its minimum bounds.
                int addCount = count - topicWarpLayout.getChildCount();
                for (int i = 0; i < addCount; i++) {
                    TextView topicView = new TextView(topicWarpLayout.getContext());
                    topicView.setBackgroundResource(R.drawable.shape_gray_circle);
                    topicView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    topicView.setGravity(Gravity.CENTER_VERTICAL);
                    topicView.setMaxLines(1);
                    topicView.setTextColor(ContextCompat.getColor(topicWarpLayout.getContext(), R.color.c_333333));
                    topicView.setCompoundDrawablePadding(Methods.computePixelsWithDensity(2));
                    int leftTopBottom = Methods.computePixelsWithDensity(2);
                    int right = Methods.computePixelsWithDensity(8);
                    topicView.setPadding(leftTopBottom, leftTopBottom, right, leftTopBottom);
                    Drawable drawableLeft =
                            ContextCompat.getDrawable(topicWarpLayout.getContext(), R.drawable.icon_topic_left);
                    if (drawableLeft != null) {
                        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                        topicView.setCompoundDrawables(drawableLeft, null, null, null);
                    }
                    topicWarpLayout.addView(topicView);
                }
            }
            // After the adjustment, the child count equals topics.size(), so each chip gets its
            // text and a click that opens its topic, built from this bind's list and index.
            for (int i = 0; i < topicWarpLayout.getChildCount(); i++) {
                View child = topicWarpLayout.getChildAt(i);
                if (child instanceof TextView && topics.size() > i) {
                    ((TextView) child).setText(topics.get(i).text);
                    final int finalI = i;
                    child.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TopicDetailActivity.show(mActivity, topics.get(finalI).id, itemBean.pack);
                        }
                    });
                }
            }
        }
        // The publish cover is bound last, after the header margin it depends on.
        bindPublishCover(itemBean);
    }

    private void bindPublishCover(final EssayBean essayBean) {
        if (headerLayout != null) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) headerLayout.getLayoutParams();
            // A publishing essay pushes the header down 45 dp to make room for the overlay; status
            // 0 puts the margin back to 0.
            layoutParams.topMargin = DisplayUtil.dip2px(essayBean.publishStatus != 0 ? 45 : 0);
            headerLayout.setLayoutParams(layoutParams);
        }
        if (essayBean.publishStatus != 0) {
            if (publishCover == null) {
                initPublishView();
            }
            // If the cover stub is missing, nothing more is shown, because the progress fields
            // would be null.
            if (publishCover == null) {
                return;
            }
            publishCover.setVisibility(View.VISIBLE);
            publishProgress.setProgress(essayBean.publishProgress);
            ivRepublishFeed.setVisibility(View.GONE);
            ivCancelPublishFeed.setVisibility(View.GONE);
            publishProgress.setProgressDrawable(ContextCompat.getDrawable(mActivity, R.drawable.progressbar_bg));
            // Removing the previous task before posting keeps one polling loop per item view, even
            // when a recycled view is rebound to another essay.
            publishProgress.removeCallbacks(publishProgressRunnable);
            publishProgress.post(publishProgressRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each run rereads the bean's status. 2 stops polling; 3 switches to the error
                    // bar, the failure text and the retry and cancel buttons; 1 refreshes progress
                    // and reschedules; any other value stops.
                    if (essayBean.publishStatus == 2) {
                        publishProgress.removeCallbacks(this);
                    } else if (essayBean.publishStatus == 3) {
                        // 发布失败
                        publishProgress.setProgressDrawable(
                                ContextCompat.getDrawable(mActivity, R.drawable.progressbar_bg_error));
                        tvPublishStatus.setText("发布失败");
                        ivRepublishFeed.setVisibility(View.VISIBLE);
                        ivCancelPublishFeed.setVisibility(View.VISIBLE);
                        publishProgress.removeCallbacks(this);
                    } else if (essayBean.publishStatus == 1) {
                        // 发布中，定时刷新进度
                        publishProgress.setProgressDrawable(
                                ContextCompat.getDrawable(mActivity, R.drawable.progressbar_bg));
                        tvPublishStatus.setText("发布中...");

                        // Rescheduled before the update, so polling repeats every 50 ms until the
                        // status leaves 1.
                        publishProgress.postDelayed(this, 50);
                        int progress = essayBean.publishProgress;
                        L.i("uploadVideo" + progress);
                        publishProgress.setProgress(progress);
                    } else {
                        publishProgress.removeCallbacks(this);
                    }
                }
            });
            // Retry and cancel both pass only the essay id to PublishManager.
            ivRepublishFeed.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    PublishManager.getInstance().republishTask(essayBean.id);
                }
            });
            ivCancelPublishFeed.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublishManager.getInstance().cancelPublishTask(essayBean.id);
                }
            });
        } else {
            if (publishCover != null) {
                // Once the essay is no longer publishing, the pending poll is removed before the
                // overlay is hidden.
                publishProgress.removeCallbacks(publishProgressRunnable);
                publishCover.setVisibility(View.GONE);
            }
        }
    }

    private void initPublishView() {
        // This is called only while publishCover is null; the child views are then looked up from
        // itemView whether or not a stub was found.
        ViewStub viewStub = itemView.findViewById(R.id.vs_publish_essay_cover);
        if (viewStub != null) {
            publishCover = viewStub.inflate();
        }

        tvPublishStatus = itemView.findViewById(R.id.tv_publish_feed_status);
        publishProgress = itemView.findViewById(R.id.pb_publish_feed_progress);
        ivRepublishFeed = itemView.findViewById(R.id.iv_feed_republish);
        ivCancelPublishFeed = itemView.findViewById(R.id.iv_feed_cancel_publish);

    }

    /**
     * Sets the view's width to the value from DisplayUtil.getSreenSize and its height from the
     * aspect ratio, capped at maxHeight dp; views without MarginLayoutParams are left alone.
     */
    protected void setViewParams(View view, int viewWidth, int viewHeight, int maxHeight) {
        if (view == null || !(view.getLayoutParams() instanceof MarginLayoutParams)) {
            return;
        }
        int maxWidth = DisplayUtil.getSreenSize(mActivity, true);
        int dip2px = DisplayUtil.dip2px(maxHeight);

        MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
        params.width = maxWidth;
        if (viewWidth > 0 && viewHeight > 0) {
            // For example, viewWidth 1000, viewHeight 500 and a width of 1080 give a scale of 0.5
            // and a height of 540 px before the cap.
            float scale = ((float) viewHeight) / viewWidth;
            params.height = (int) ((float) maxWidth * scale);
        } else {
            // A missing or zero size falls back to 200 dp, which is still subject to the cap
            // below.
            params.height = DisplayUtil.dip2px(200);
        }
        if (params.height > dip2px) {
            params.height = dip2px;
        }
        view.setLayoutParams(params);
    }


    protected OnClickListener getGotoDetailClick(final EssayBean essayBean) {
        // Group id, essay id, pack and fromList are read from the bean when clicked, not when the
        // listener is built.
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                long essayId = essayBean.id;
                String pack = essayBean.pack;
                EssayDetailActivity.show(mActivity, essayBean.getGroupBean().id, essayId, pack, essayBean.fromList);
            }
        };
    }

    private OnClickListener getGotoGroupDetailClick(final long groupId) {
        return v -> GroupDetailActivity.show(mActivity, groupId);
    }

    private OnClickListener getGotoPersonalClick(long uid, String uName, String headUrl) {
        return v -> PersonalActivity.startPersonalActivity(mActivity, uid, uName, headUrl);
    }

    //分享
    protected OnClickListener getShareClick(final EssayBean itemBean) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                itemBean.shareToFeed(mActivity);
            }
        };
    }

    //可编辑时的点击事件
    private OnClickListener getEditItemClick(final EssayBean itemBean) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the bean's flag and mirrors it on the checkbox, so the choice survives a
                // rebind, which restores selection from isChecked.
                itemBean.isChecked = !itemBean.isChecked;
                tvCheckBox.setSelected(itemBean.isChecked);
            }
        };
    }

}
