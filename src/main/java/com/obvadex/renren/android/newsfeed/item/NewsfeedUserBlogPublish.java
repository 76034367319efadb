/*
 * Defines how a blog post behaves as a news feed item. It builds a clickable title, wires the
 * content, comment and share areas, fills the overflow menu, posts comments and supplies the data
 * used when sharing or matching the item. Most listener getters build their listener once and keep
 * it in a field, so the title span and the content view can share one instance.
 * getShareFeedClickListener and getCommentListener instead build a new listener on each call.
 * Clicks on the content, comment count, comment and share-to-feed listeners do nothing while
 * mIsXiang is set.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.blog.BlogCommentFragment;
import com.obvadex.renren.android.blog.BlogContentCommentFragment;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.BlogViewBinder;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareBolgModel;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.publisher.activity.TransmitActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.TextViewClickableSpan;
import com.obvadex.renren.net.INetResponse;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 新鲜事item中，日志类型的事件
 */
public class NewsfeedUserBlogPublish extends NewsfeedEvent {

    /**
     * Cached listener from getSharePartClick; the same instance serves the title span and, for a
     * BlogViewBinder, the content view.
     */
    private View.OnClickListener mContentPartClick;
    /**
     * These cached listeners start null. The delete, mask and report getters fill theirs only when
     * their permission check passes, so while a check fails the getter returns null and repeats
     * the check on the next call.
     */
    private View.OnClickListener mDeleteClick;
    private View.OnClickListener mMaskClick;
    private View.OnClickListener mCollectClick;
    private View.OnClickListener mReportClick;
    private View.OnClickListener mShareToFriendClick;
    private View.OnClickListener mShareToRenrenClick;

    public NewsfeedUserBlogPublish(NewsfeedItem item, MiniPublishFragment fragment) {
        super(item, fragment);
    }

    /**
     * Only a BlogViewBinder has its content view rerouted to the detail-page listener; any other
     * binder keeps the content click set by the superclass.
     */
    @Override
    public void preInitEvent(NewsfeedViewBinder holder) {
        //直接在此处修改系统的默认行为
        if (holder instanceof BlogViewBinder) {
            BlogViewBinder mHolder = (BlogViewBinder) holder;
            mHolder.content.setOnClickListener(getSharePartClick());
        }
    }


    @Override
    public SpannableStringBuilder getTitleText() {
        // The builder starts empty, so the span covers exactly the appended title; for a title
        // "Trip", start is 0 and end is 4.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int start = sb.length();
        sb.append(mItem.getTitle());
        int end = sb.length();
        sb.setSpan(new TextViewClickableSpan(0, getSharePartClick()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * The listener first logs a detail click with the code "3". It then opens
     * BlogContentCommentFragment with the actor's name and id, the blog's source id, the title and
     * the item type.
     */
    @Override
    public View.OnClickListener getSharePartClick() {
        if (mContentPartClick == null) {
            mContentPartClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsXiang) return;
                    StatisticsManager.feedToDetailClickLog("3");
                    BlogContentCommentFragment.show(VarComponent.getRootActivity(), mItem.getActorName(), mItem.getActorId(), mItem.getSourceId(), mItem.getTitle(), mItem.getType());
                }
            };
        }
        return mContentPartClick;
    }

    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder) {
        // A tap on the comment count sets click type 2 on the item before it delegates to the
        // shared item click, so that handler sees the new value during the same click.
        holder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsXiang) return;
                mItem.setClickType(2);
                getOnItemClick().onClick(v);
            }
        });
        // The share count uses the same share-to-feed listener as the menu's share action, with
        // the isDian flag false.
        holder.shareCountText.setOnClickListener(getShareFeedClickListener(false));
        // Some layouts have no comment input, so the listener is attached only when the view
        // exists.
        if (null != holder.etCommentText) {
            holder.etCommentText.setOnClickListener(getInputLayoutListener());
        }
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long time) {
        // The comment text comes from msg.obj, which must be a String or the cast throws. The same
        // text also feeds getCommentStatistics. msg.arg1 is passed through unchanged, and the
        // comment is posted against the blog's source id and its author.
        ServiceProvider.m_blogAddComment(mItem.getSourceId(),
                mItem.getActorId(), time, (String) msg.obj, msg.arg1, response, false, getCommentStatistics(this, (String) msg.obj));
    }

    /**
     * The share, feed-talk and favourite actions are always added. Sharing to another app is
     * skipped for page events, and ban, report and delete are added only when their checks pass.
     */
    @Override
    protected void initMenuActions() {
        mMenuActionMap.put(ACTION_SHARE_TO_RENREN, shareToRenrenClick());
        mMenuActionMap.put(ACTION_FEED_TALK, getFeedToTalkClickListener(this));
        if (!isPageEvent()) {
            mMenuActionMap.put(ACTION_FEED_SHARE_OTHERAPP, getShareOnclick(mItem));
        }
        mMenuActionMap.put(ACTION_FAV, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), "收藏日志", "收藏");
            }
        });
        if (isShowBan()) {
            mMenuActionMap.put(ACTION_BAN, getBanClickListener(mItem.getActorId(), mItem.getActorName()));
        }
        if (isShowReport(mItem)) {
            // The report type is 3 for a normal feed item and 6 for a page event; reportClick uses
            // the same choice.
            int reportType = 3;
            if (isPageEvent()) {
                reportType = 6;
            }
            mMenuActionMap.put(ACTION_REPORT, getReportOnclick(reportType, mItem.getSourceId(), mItem.getDescription(), null, mItem.getTitle(), null, mItem.getActorId(), mItem.getActorName(), null));
        }
        if (mItem.isSelf() && mItem.isShowDelete()) {
            mMenuActionMap.put(ACTION_DELETE, getDeleteOnclick(mItem));
        }
    }

    /**
     * This lazily builds the same delete listener that initMenuActions puts in the menu, under the
     * same self-and-showDelete condition.
     */
    @Override
    public View.OnClickListener deleteClick() {
        if (mDeleteClick == null && mItem.isSelf() && mItem.isShowDelete()) {
            mDeleteClick = getDeleteOnclick(mItem);
        }
        return mDeleteClick;
    }

    @Override
    public View.OnClickListener maskClick() {
        if (mMaskClick == null && isShowBan()) {
            mMaskClick = getBanClickListener(mItem.getActorId(), mItem.getActorName());
        }
        return mMaskClick;
    }

    /**
     * Collecting calls share with the favourite labels, the same call the menu's favourite action
     * makes.
     */
    @Override
    public View.OnClickListener collectClick() {
        if (mCollectClick == null) {
            mCollectClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), "收藏日志", "收藏");
                }
            };
        }
        return mCollectClick;
    }

    @Override
    public View.OnClickListener reportClick() {
        if (mReportClick == null && isShowReport(mItem)) {
            int reportType = 3;
            if (isPageEvent()) {
                reportType = 6;
            }
            mReportClick = getReportOnclick(reportType, mItem.getSourceId(), mItem.getDescription(), null, mItem.getTitle(), null, mItem.getActorId(), mItem.getActorName(), null);
        }
        return mReportClick;
    }

    @Override
    public View.OnClickListener shareToFriendClick() {
        if (mShareToFriendClick == null) {
            mShareToFriendClick = getFeedToTalkClickListener(this);
        }
        return mShareToFriendClick;
    }

    @Override
    public View.OnClickListener shareToRenrenClick() {
        if (mShareToRenrenClick == null) {
            mShareToRenrenClick = getShareFeedClickListener(false);
        }
        return mShareToRenrenClick;
    }

    /**
     * Each call returns a new listener. On a click it stops if mIsXiang is set. It shows a toast
     * and stops when the privacy level is anything but 99, for example 0. It also stops if
     * toBindPhoneFrament returns true. Only then does it call share with the share labels.
     */
    @Override
    public View.OnClickListener getShareFeedClickListener(final boolean isDian) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsXiang) return;
                //隐私级别不为99时，不能分享到新鲜事
                if (mItem.getPrivacyLevel() != 99) {
                    Methods.showToast(R.string.BlogCommentFragment_java_5, false);
                    return;
                }
                //检查是否要绑定手机
                if (toBindPhoneFrament()) {
                    return;
                }
                Intent intent = new Intent(VarComponent.getRootActivity(), TransmitActivity.class);
                intent.putExtra("contentId", mItem.getId());
                intent.putExtra("type", mItem.getType());
                intent.putExtra("title", mItem.getTitle());
                intent.putExtra("content", mItem.getSpannableContent());
                intent.putExtra("isBlog", true);
                share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), "分享日志", "分享");
            }
        };
    }

    /**
     * The source type is 1 for normal items and 20 for page events; it goes into every share call
     * this class makes.
     */
    @Override
    public int getSourceType() {
        int type = 1;
        if (isPageEvent()) {
            type = 20;
        }
        return type;
    }

    @Override
    protected boolean equal4Xiang(NewsfeedEvent item) {
        // When the types differ, the mismatch is logged and the result is left to
        // xiangEventTypeEqual, so two items with different types can still match. When the types
        // are equal, only the titles decide.
        if (this.getType() != item.getType()) {
            Log.d("FakeFeedMatcher", this.getClass().getSimpleName() + " type match fail:real type = " + this.getType() + ",fake type = " + item.getType());
            return xiangEventTypeEqual(this.getType(), item.getType());
        }

        //标题匹配
        if (!xiangEventStringEqual(getItem().getTitle(), item.getItem().getTitle())) {
            return false;
        }
        return true;
    }

    @Override
    public XiangModel getShareXiang() {
        String actorName = mItem.getActorName();
        long actorId = mItem.getActorId();
        // The model is stamped with the current time in milliseconds and carries the author,
        // source id, title and description.
        return new XiangShareBolgModel(
                System.currentTimeMillis(), actorName, actorId, mItem.getSourceId(), mItem.getTitle(), mItem.getDescription(), null);
    }

    @Override
    public MessageHistory addExcessMessageData(MessageHistory history) {
        // This changes the passed history in place and returns that same object, so
        // history.feedTalk must already exist.
        history.feedTalk.content = mItem.getDescription();
        history.feedTalk.isFoward = "0";
        return history;
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.BLOG;
    }

    @Override
    public View.OnClickListener getCommentListener() {
        // A new listener is built on each call. Its last argument is true only when the tapped
        // view is the layout_comment view.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsXiang) return;
                BlogCommentFragment.show(VarComponent.getRootActivity(), mItem, getTimeText()
                        .toString(), null, BlogCommentFragment.From_newsfeed,
                        v.getId() == R.id.layout_comment);
            }
        };
    }

    @Override
    public void initShareModel(ShareModel model) {
        //图片url
        String[] srcUrls = getRightUrls();
        // When there is no image, the whole array is replaced, even if later entries are set. For
        // example {"", "b"} becomes one default drawable URI, because only the first entry is
        // checked.
        if (srcUrls == null || srcUrls.length == 0 || TextUtils.isEmpty(srcUrls[0])) {   //没有图片
            srcUrls = new String[]{RecyclingUtils.Scheme.DRAWABLE.wrap(RecyclingUtils.wrapResIdString(R.drawable.share_blog_default_image))};
        }
        // The URLs are copied into a new ArrayList, so the model holds a resizable list apart from
        // the array.
        model.shareSourceImageUrls = new ArrayList<String>(Arrays.asList(srcUrls));
        model.shareDesc = mItem.getSpannableTitle();
    }
}
