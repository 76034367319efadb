/*
 * Represents a newsfeed entry that shares a user's name card (thumbnail, user id, name, school)
 * together with a share URL. Most click listeners are built on first request and cached in fields,
 * so later calls return the same instance. The comment and share-feed listeners are instead
 * created fresh on each call. Taps on the shared part open the share URL, either through the
 * public-page handler or a browser. initMenuActions fills the inherited action map, and it adds
 * ban and delete entries only under the same conditions that maskClick and deleteClick check.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.content.Context;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareLinkModel;
import com.obvadex.renren.android.profile.info.ProfileInfoFragment;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.shareContent.ShareLinkCommentFragment;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.android.webview.WebProtocolDealUtil;
import com.obvadex.renren.net.INetResponse;

import java.util.ArrayList;
import java.util.Arrays;

public class NewsfeedUserShareNameCard extends NewsfeedEvent {

    /**
     * Cached listener that opens the share URL; it is created on the first getUrlClick call and
     * then reused, including by getSharePartClick.
     */
    private View.OnClickListener mUrlClick;

    public NewsfeedUserShareNameCard(NewsfeedItem item, MiniPublishFragment fragment) {
        super(item, fragment);
    }

    private View.OnClickListener getUrlClick() {
        if (mUrlClick == null) {
            mUrlClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While mIsXiang is set, tapping the shared part does nothing.
                    if (mIsXiang)
                        return;
                    String realLink = mItem.getUrlByShare();
                    // The host prefix is checked first, so dealWithPublicUrl runs only for links
                    // on that host; if it returns true the link is handled and the browser
                    // fallback below is skipped.
                    if (realLink.contains("//public.meltavex.com/") && WebProtocolDealUtil.dealWithPublicUrl(v, realLink, VarComponent.getRootActivity())) {
                        return;
                    }
                    Methods.startDownloadWithBrowser(mItem.getUrlByShare(), VarComponent.getRootActivity());
                }
            };
        }
        return mUrlClick;
    }

    @Override
    public void initShareModel(ShareModel shareModel) {
        String[] rightUrls = getRightUrls();
        // A missing list, an empty list or an empty first entry is replaced by a single default
        // drawable image, so the share model always gets at least one image URL; for example {"",
        // "a"} becomes just the default, dropping "a".
        if (rightUrls == null || rightUrls.length == 0 || TextUtils.isEmpty(rightUrls[0])) {
            // 一张配图
            rightUrls = new String[]{
                    RecyclingUtils.Scheme.DRAWABLE.wrap(
                            RecyclingUtils.wrapResIdString(R.drawable.share_link_default_image))};
        }
        // Arrays.asList returns a fixed-size list, so copying it into an ArrayList lets later code
        // add or remove images.
        shareModel.shareSourceImageUrls = new ArrayList<>(Arrays.asList(rightUrls));
        shareModel.shareDesc = mItem.getSpannableTitle();
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        SpannableStringBuilder title = new SpannableStringBuilder();
        // An empty or null title yields an empty builder and skips rich-text parsing.
        if (!TextUtils.isEmpty(mItem.getTitle())) {
            title.append(mItem.getTitle());
            // The builder is replaced by the parser's result, built from the plain title string.
            title = RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), title.toString());
        }
        return title;
    }

    private View.OnClickListener mSharePartClick;

    @Override
    public View.OnClickListener getSharePartClick() {
        if (mSharePartClick == null) {
            // Reuses the cached URL listener, so both getters return the same object.
            mSharePartClick = getUrlClick();
        }
        return mSharePartClick;
    }


    @Override
    protected boolean equal4Xiang(NewsfeedEvent otherEvent) {
        // A type mismatch is logged under the FakeFeedMatcher tag and fails the match before any
        // URL comparison.
        if (getType() != otherEvent.getType()) {
            Log.d("FakeFeedMatcher", getClass().getSimpleName() + " type match fail:real type = " + getType() + ",fake type = " + otherEvent.getType());
            return false;
        }
        // 根据url
        if (!xiangEventStringEqual(mItem.getUrlByShare(),
                otherEvent.getItem().getUrlByShare())) {
            // Events of the same type match only when their share URLs compare equal through
            // xiangEventStringEqual; no other fields are compared.
            return false;
        }
        return true;
    }

    @Override
    public SpannableStringBuilder getDefaultShareReason(Context context) {
        return new SpannableStringBuilder(context.getString(R.string.vc_0_0_1_newsfeed_share_link));
    }

    @Override
    public MessageHistory addExcessMessageData(MessageHistory messageHistory) {
        // A null or empty thumbnail URL stores null as mainUrl, so an empty string is never
        // stored.
        if (mItem.getNameCardThumbUrl() != null && mItem.getNameCardThumbUrl().length() > 0) {
            messageHistory.feedTalk.mainUrl = mItem.getNameCardThumbUrl();
        } else {
            messageHistory.feedTalk.mainUrl = null;
        }
        messageHistory.feedTalk.shareUrl = mItem.getUrlByShare();
        // isFoward is set only for page events; otherwise any existing value is left unchanged.
        if (isPageEvent()) {
            messageHistory.feedTalk.isFoward = "1";
        }
        return messageHistory;
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.SHARE_NAMECARD;
    }

    @Override
    public View.OnClickListener getCommentListener() {
        // Unlike the other listeners, this one is not cached, and each call creates a new
        // instance.
        View.OnClickListener li = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsXiang)
                    return;
                // The last argument is true only when the tapped view is the comment count, and
                // false for any other view.
                ShareLinkCommentFragment.show(VarComponent.getRootActivity(), mItem, getTimeText().toString(), BaseCommentFragment.From_newsList, 0, v.getId() == R.id.comment_count);
            }
        };
        return li;
    }

    @Override
    public int getSourceType() {
        // This fixed source type is passed to every share and favorite call below.
        return 157;
    }

    /**
     * Left empty, so this event adds no extra action views to the bottom toolbar.
     */
    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder) {
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long shareId) {
        // msg.obj is cast to String both for the comment text and for the statistics, so the
        // message must carry the comment as a String or the cast throws.
        ServiceProvider.shareAddComment(mItem.getActorId(), shareId, mItem.getSourceId(), (String) msg.obj,
                response, Methods.getMisc(VarComponent.getRootActivity(), 0, true, 0), getCommentStatistics(this, (String) msg.obj));
    }

    private View.OnClickListener mDeleteClick;

    @Override
    public View.OnClickListener deleteClick() {
        // The listener is built only when the item is the user's own and deletion is shown;
        // otherwise null is returned, and the condition is checked again on the next call.
        if (mDeleteClick == null && mItem.isSelf() && mItem.isShowDelete()) {
            mDeleteClick = getDeleteOnclick(mItem);
        }
        return mDeleteClick;
    }

    private View.OnClickListener mMaskClick;

    @Override
    public View.OnClickListener maskClick() {
        // Stays null while the ban option is hidden, and is retried on each call until isShowBan
        // allows it.
        if (mMaskClick == null && isShowBan()) {
            mMaskClick = getBanClickListener(mItem.getActorId(), mItem.getActorName());
        }
        return mMaskClick;
    }

    @Override
    protected void initMenuActions() {
        mMenuActionMap.put(ACTION_FEED_TALK, getFeedToTalkClickListener(this));
        mMenuActionMap.put(ACTION_FEED_SHARE_OTHERAPP, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the card using the name card's own fields rather than the feed actor's.
                ProfileInfoFragment.shareCard(mItem.getNameCardThumbUrl(), mItem.getNameCardUserId(), mItem.getNameCardName(), mItem.getNameCardSchoolName(), shareHandler, "is_from_newsfeed_share_card");
            }
        });

        // Issues the same favorite call as collectClick, crediting the name card user id as the
        // source owner.
        mMenuActionMap.put(ACTION_FAV, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(VarComponent.getRootActivity(), getSourceType(),// 来源类型
                        mItem.getSourceId(),// 来源id
                        mItem.getNameCardUserId(), mItem.getUrlByShare(),// 转发源
                        "收藏链接", "收藏");
            }
        });
        // Ban and delete entries use the same conditions as maskClick and deleteClick, so the menu
        // and those buttons stay consistent.
        if (isShowBan()) {
            mMenuActionMap.put(ACTION_BAN, getBanClickListener(mItem.getActorId(), mItem.getActorName()));
        }
        if (mItem.isSelf() && mItem.isShowDelete()) {
            mMenuActionMap.put(ACTION_DELETE, getDeleteOnclick(mItem));
        }
    }

    private View.OnClickListener mCollectClick;

    @Override
    public View.OnClickListener collectClick() {
        if (mCollectClick == null) {
            mCollectClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(VarComponent.getRootActivity(), getSourceType(),// 来源类型
                            mItem.getSourceId(),// 来源id
                            mItem.getNameCardUserId(), mItem.getUrlByShare(),// 转发源
                            "收藏链接", "收藏");
                }
            };
        }
        return mCollectClick;
    }

    private View.OnClickListener mShareToFriendClick;

    @Override
    public View.OnClickListener shareToFriendClick() {
        if (mShareToFriendClick == null) {
            mShareToFriendClick = getFeedToTalkClickListener(this);
        }
        return mShareToFriendClick;
    }

    @Override
    public View.OnClickListener getShareFeedClickListener(final boolean fun) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the favorite actions, this passes the feed actor's id as the source
                // owner.
                share(VarComponent.getRootActivity(), getSourceType(),// 来源类型
                        mItem.getSourceId(),// 来源id
                        mItem.getActorId(), mItem.getUrlByShare(),// 转发源
                        "分享链接", "分享");
            }
        };
    }

    @Override
    public XiangModel getShareXiang() {
        String[] strings = getRightUrls();
        XiangPhotoInfo xiangPhotoInfo = null;
        // A null URL array gives null photo info; an empty, non-null array still creates a
        // XiangPhotoInfo.
        if (strings != null) {
            xiangPhotoInfo = new XiangPhotoInfo(strings);
        }
        // The current time is used as the model's timestamp, so each call yields a model with a
        // fresh time.
        return new XiangShareLinkModel(System.currentTimeMillis(), null, mItem.getTitle(), mItem.getDescription(), mItem.getUrlByShare(), xiangPhotoInfo);
    }
}
