/*
 * Shows a shared blog post as a feed entry. The whole title becomes one clickable span that opens
 * the blog's comment page. The bottom toolbar is wired up, and the overflow menu is filled with
 * share, forward-to-talk, favorite, ban, report and delete actions. Most action listeners are
 * built lazily and cached in fields; the ban, report and delete ones stay null while the item
 * doesn't qualify, and each later call checks again. Every share and favorite call goes through
 * the inherited share(...) with the type code from getSourceType(). Also supplies data for
 * resharing, for forwarding into a chat message, and for comparing against another event in
 * equal4Xiang.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.content.Context;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.blog.BlogContentCommentFragment;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareBolgModel;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.shareContent.ShareBlogCommentFragment;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.TextViewClickableSpan;
import com.obvadex.renren.net.INetResponse;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @描述 日志分享
 */
public class NewsfeedUserShareBlog extends NewsfeedEvent {
    /**
     * Cached listeners, null until their getter first builds one. mMaskClick, mReportClick and
     * mDeleteClick can stay null for good when the item never qualifies.
     */
    private View.OnClickListener mMaskClick;
    private View.OnClickListener mCollectClick;
    private View.OnClickListener mReportClick;
    private View.OnClickListener mShareToFriendClick;
    private View.OnClickListener mShareToRenrenClick;
    private View.OnClickListener mDeleteClick;//删除响应点击事件
    private View.OnClickListener mSharePartClick;

    public NewsfeedUserShareBlog(NewsfeedItem item, MiniPublishFragment fragment) {
        super(item, fragment);
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        // The span runs from 0 to the full length, so the whole title is one tap target. With
        // SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge is not covered.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(mItem.getTitle());
        // Uses the same cached listener as getSharePartClick, so tapping the title and tapping the
        // share part do the same thing.
        spannableStringBuilder.setSpan(new TextViewClickableSpan(sTitleColorBlack,getSharePartClick()), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    @Override
    public View.OnClickListener getSharePartClick() {
        if (mSharePartClick == null) {
            mSharePartClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mIsXiang is read at click time, not when the listener is built, so the
                    // cached listener follows later changes to the flag.
                    if(mIsXiang){
                        return;
                    }
                    // Logs the detail-click statistic, then opens the blog page. It uses the
                    // item's from name/id and getSourceIdByShare, not the actor id and getSourceId
                    // that the share and comment calls use.
                    StatisticsManager.feedToDetailClickLog("4");
                    BlogContentCommentFragment.show(VarComponent.getRootActivity(), mItem.getFromName(),
                            mItem.getFromId(), mItem.getSourceIdByShare(), mItem.getTitle(), mItem.getType());
                }
            };
        }
        return mSharePartClick;
    }


    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder) {
        holder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click type is set before the delegate runs, so whatever the item click
                // listener does with mItem sees the value 2.
                mItem.setClickType(2);
                getOnItemClick().onClick(v);
            }
        });
        holder.shareCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same share call as shareToRenrenClick, but without the toBindPhoneFrament gate.
                share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), "\u5206\u4eab\u65e5\u5fd7", "\u5206\u4eab");
            }
        });
        // Some layouts have no inline comment box, hence the null check.
        if (holder.etCommentText != null) {
            holder.etCommentText.setOnClickListener(getInputLayoutListener());
        }
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long commentId) {
        // msg.obj must hold the comment text as a String; the cast fails for any other type. The
        // comment is posted against the actor id and the share's own source id (getSourceId), not
        // the shared blog id.
        ServiceProvider.shareAddComment(mItem.getActorId(), commentId, mItem.getSourceId(), (String) msg.obj, response, Methods.getMisc(VarComponent.getRootActivity(), 0, true, 0), getCommentStatistics(this, (String) msg.obj));
    }

    @Override
    protected void initMenuActions() {
        // Reuses the cached share listener. ACTION_FEED_TALK, however, gets a fresh listener here
        // rather than the one cached in mShareToFriendClick.
        mMenuActionMap.put(ACTION_SHARE_TO_RENREN, shareToRenrenClick());
        mMenuActionMap.put(ACTION_FEED_TALK, getFeedToTalkClickListener(this));
        // Sharing to other apps is offered only for non-page events.
        if (!isPageEvent()) {
            mMenuActionMap.put(ACTION_FEED_SHARE_OTHERAPP, getShareOnclick(mItem));
        }
        // A new listener with the same share call as collectClick; it is not the cached
        // mCollectClick.
        mMenuActionMap.put(ACTION_FAV, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), "\u6536\u85cf\u65e5\u5fd7", "\u6536\u85cf");
            }
        });
        if (isShowBan()) {
            mMenuActionMap.put(ACTION_BAN, getBanClickListener(mItem.getActorId(), mItem.getActorName()));
        }
        if (isShowReport(mItem)) {
            // The URL slot is null for a blog share; the link entry passes its shared URL in the
            // same position.
            mMenuActionMap.put(ACTION_REPORT, getReportOnclick(4, mItem.getSourceId(), mItem.getCommentByShare(), null, mItem.getTitle(), null, mItem.getActorId(), mItem.getActorName(), null));
        }
        // Delete is added only when both conditions hold: the item is the user's own and
        // isShowDelete allows it.
        if (mItem.isSelf()) {
            if (mItem.isShowDelete()) {
                mMenuActionMap.put(ACTION_DELETE
                        , getDeleteOnclick(mItem));
            }
        }
    }

    @Override
    public View.OnClickListener deleteClick() {
        // Once mDeleteClick is built it is returned without rechecking isSelf/isShowDelete. Until
        // then, each call re-evaluates both.
        if (mDeleteClick == null && mItem.isSelf()) {
            if (mItem.isShowDelete()) {
                mDeleteClick = getDeleteOnclick(mItem);
            }
        }
        return mDeleteClick;
    }

    @Override
    public View.OnClickListener maskClick() {
        if (mMaskClick == null) {
            if (isShowBan()) {
                // The mask action is the ban listener. It stays null while isShowBan() is false,
                // and a later call checks again.
                mMaskClick = getBanClickListener(mItem.getActorId(), mItem.getActorName());
            }
        }
        return mMaskClick;
    }

    @Override
    public View.OnClickListener collectClick() {
        if (mCollectClick == null) {
            mCollectClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same share call as shareCountText but with the favorite labels, and without
                    // the phone-binding gate.
                    share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), "\u6536\u85cf\u65e5\u5fd7", "\u6536\u85cf");
                }
            };
        }
        return mCollectClick;
    }

    @Override
    public View.OnClickListener reportClick() {
        if (mReportClick == null) {
            if (isShowReport(mItem)) {
                // Same report arguments as the ACTION_REPORT menu entry, built once and cached.
                mReportClick = getReportOnclick(4, mItem.getSourceId(), mItem.getCommentByShare(), null, mItem.getTitle(), null, mItem.getActorId(), mItem.getActorName(), null);
            }
        }
        return mReportClick;
    }

    @Override
    public View.OnClickListener shareToFriendClick() {
        if (mShareToFriendClick == null) {
            // Cached counterpart of the ACTION_FEED_TALK menu listener.
            mShareToFriendClick = getFeedToTalkClickListener(this);
        }
        return mShareToFriendClick;
    }

    @Override
    public View.OnClickListener shareToRenrenClick() {
        if (mShareToRenrenClick == null) {
            mShareToRenrenClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When toBindPhoneFrament() returns true, the click ends there and no share
                    // request is made.
                    if (toBindPhoneFrament()) return;
                    share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), "\u5206\u4eab\u65e5\u5fd7", "\u5206\u4eab");
                }
            };
        }
        return mShareToRenrenClick;
    }

    @Override
    public View.OnClickListener getShareFeedClickListener(boolean isFromShareFeed) {
        // isFromShareFeed is not used. A new listener is returned on each call, doing the same
        // share as the toolbar's share count.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(VarComponent.getRootActivity(), getSourceType(), mItem.getSourceId(), mItem.getActorId(), "\u5206\u4eab\u65e5\u5fd7", "\u5206\u4eab");
            }
        };
    }

    @Override
    public void initShareModel(ShareModel model) {
        String[] urls = getRightUrls();
        // Falls back when there are no URLs, or the first one is empty. For example,
        // getRightUrls() returning {""} is replaced by the single default blog image, written as a
        // drawable-scheme string so it fits the same list.
        if (urls == null || urls.length == 0 || TextUtils.isEmpty(urls[0])) {
            urls = new String[]{RecyclingUtils.Scheme.DRAWABLE.wrap(RecyclingUtils.wrapResIdString(R.drawable.share_blog_default_image))};

        }
        // Copied into an ArrayList because Arrays.asList returns a fixed-size view over the array.
        model.shareSourceImageUrls = new ArrayList<>(Arrays.asList(urls));
        model.shareDesc = mItem.getSpannableTitle();
    }

    @Override
    public XiangModel getShareXiang() {
        String userName = mItem.getFromName();
        long fromId = mItem.getFromId();
        // Built from the from name/id and the shared blog id, stamped with the current time; the
        // last argument is left null.
        return new XiangShareBolgModel(System.currentTimeMillis(), userName, fromId, mItem.getSourceIdByShare(), mItem.getTitle(), mItem.getDescription(), null);
    }

    @Override
    protected boolean equal4Xiang(NewsfeedEvent realEvent) {
        // Both the type and the shared source id must match. On each mismatch the differing values
        // are logged and false is returned.
        if (getType() != realEvent.getType()) {
            Log.d("FakeFeedMatcher", getClass()
                    .getSimpleName() + " type match fail:real type = " + getType() + ",fake type = " + realEvent.getType());
            return false;
        }
        if (mItem.getSourceIdByShare() != realEvent.getItem().getSourceIdByShare()) {
            Log.d("FakeFeedMatcher", getClass()
                    .getSimpleName() + " SourceId match fail:real SourceId = " + mItem.getSourceIdByShare() + ",fake SourceId = " + realEvent.getItem().getSourceIdByShare());
            return false;
        }
        return true;
    }

    @Override
    public SpannableStringBuilder getDefaultShareReason(Context context) {
        // A fixed reason text read from resources; nothing from the item is used.
        return new SpannableStringBuilder(context.getString(R.string.vc_0_0_1_newsfeed_share_blog));
    }

    @Override
    public MessageHistory addExcessMessageData(MessageHistory messageHistory) {
        // For a blog, the forwarded message always carries the description and isFoward "1",
        // whether or not this is a page event.
        messageHistory.feedTalk.content = mItem.getDescription();
        messageHistory.feedTalk.isFoward = "1";
        return messageHistory;
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.SHARE_BLOG;
    }

    @Override
    public int getSourceType() {
        // 20 for page events, 1 otherwise. Every share and favorite call in this class passes this
        // value.
        int mCurrentSourceType;
        if (isPageEvent()) {
            mCurrentSourceType = 20;
        } else {
            mCurrentSourceType = 1;
        }
        return mCurrentSourceType;
    }

    @Override
    public View.OnClickListener getCommentListener() {
        // A new listener on each call. The last argument is true only when the tapped view is the
        // comment_count view, so the comment page can tell a count tap from other entry points.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mIsXiang){
                    return;
                }
                // getTimeText() is turned into a plain string here, so the comment page receives
                // the time without spans.
                ShareBlogCommentFragment.show(VarComponent.getRootActivity(), mItem, getTimeText().toString(),
                        BaseCommentFragment.From_newsfeed, 0, v.getId() == R.id.comment_count);
            }
        };
    }
}
