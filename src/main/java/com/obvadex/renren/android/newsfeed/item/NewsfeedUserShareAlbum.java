/*
 * Represents a shared photo album in the news feed. The title is the item title in 【】 brackets,
 * and the summary is the item summary parsed as rich text. Menu entries are stored in
 * mMenuActionMap, while the standalone accessors create their listeners once and cache them in
 * fields. Handlers read mItem when clicked rather than when built. Favouriting and sharing both go
 * through share() with getSourceType(). Xiang items ignore navigation clicks, and equal4Xiang
 * matches them against a real feed by type, shared source id and sender id.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.content.Context;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangShareAlbumModel;
import com.obvadex.renren.android.photo.AlbumCommentFragment;
import com.obvadex.renren.android.photo.PhotosNew;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.shareContent.ShareAlbumCommentFragment;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.net.INetResponse;

public class NewsfeedUserShareAlbum extends NewsfeedEvent {

    public NewsfeedUserShareAlbum(NewsfeedItem item, MiniPublishFragment fragment) {
        super(item, fragment);
    }

    @Override
    public SpannableStringBuilder getTitleText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Example: a title of Trip becomes 【Trip】.
        ssb.append("【" + mItem.getTitle() + "】");
        return ssb;
    }

    @Override
    public SpannableStringBuilder getSummaryText() {
        // Stays null when the summary is empty, so callers must accept a null result;
        // initShareModel does this through TextUtils.isEmpty.
        SpannableStringBuilder ssb = null;
        String temp = mItem.getSummary();
        if(!TextUtils.isEmpty(temp)) {
            RichTextParser tp = RichTextParser.getInstance();
            ssb = tp.parse(VarComponent.getCurrentActivity(), temp);
        }
        return ssb;
    }

    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder) {
        holder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the item with click type 2 before delegating, so the shared item click
                // handler can tell this tap apart.
                mItem.setClickType(2);
                getOnItemClick().onClick(v);
            }
        });
        // The share count opens the same share flow as the Renren share menu entry.
        holder.shareCountText.setOnClickListener(getShareFeedClickListener(false));
        // Some layouts have no inline comment field, so the listener is attached only when the
        // field exists.
        if(holder.etCommentText != null) {
            holder.etCommentText.setOnClickListener(getInputLayoutListener());
        }
    }

    @Override
    public View.OnClickListener getSharePartClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the detail click, then opens the album comment page for the sender (from id
                // and name) and the shared source id, not the actor.
                StatisticsManager.feedToDetailClickLog("6");
                AlbumCommentFragment.show(VarComponent.getRootActivity(), mItem.getFromName(), mItem.getFromId(),
                        mItem.getSourceIdByShare(),mItem.getTitle(), BaseCommentFragment.From_newsList);
            }
        };
    }

    @Override
    protected void initMenuActions() {
        // Renren share, forward-to-chat and favourite are always added; the other entries depend
        // on page-event status, ban or report visibility, and ownership plus delete permission.
        mMenuActionMap.put(ACTION_SHARE_TO_RENREN, shareToRenrenClick());
        mMenuActionMap.put(ACTION_FEED_TALK, getFeedToTalkClickListener(this));
        if(!isPageEvent()) {
            mMenuActionMap.put(ACTION_FEED_SHARE_OTHERAPP, getShareOnclick(mItem));
        }
        mMenuActionMap.put(ACTION_FAV, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same share() call as sharing, differing only in the two label strings.
                share(VarComponent.getRootActivity(),getSourceType(),mItem.getSourceId(), mItem.getActorId(), "收藏相册", "收藏");
            }
        });
        if(isShowBan()) {
            mMenuActionMap.put(ACTION_BAN, getBanClickListener(mItem.getActorId(), mItem.getActorName()));
        }
        if(isShowReport(mItem)) {
            mMenuActionMap.put(ACTION_REPORT, getReportOnclick(4, mItem.getSourceId(), mItem.getCommentByShare(), getSingleImageUrl(), mItem.getTitle(), null, mItem.getActorId(), mItem.getActorName(), null));
        }
        if(mItem.isSelf() && mItem.isShowDelete()) {
            mMenuActionMap.put(ACTION_DELETE, getDeleteOnclick(mItem));
        }
    }

    /**
     * Cached delete listener; it remains null while the item is not the user's own or not
     * deletable.
     */
    private View.OnClickListener mDeleteClick;


    @Override
    public View.OnClickListener deleteClick() {
        // The condition is checked again on every call while the cache is null, so a listener
        // appears once the item qualifies.
        if(mDeleteClick == null && mItem.isSelf() && mItem.isShowDelete()) {
            mDeleteClick = getDeleteOnclick(mItem);
        }
        return mDeleteClick;
    }

    private View.OnClickListener mMaskClick;

    @Override
    public View.OnClickListener maskClick() {
        // Returns null when banning is not shown; once created, the ban listener is reused.
        if(mMaskClick == null && isShowBan()) {
            mMaskClick = getBanClickListener(mItem.getActorId(), mItem.getActorName());
        }
        return mMaskClick;
    }

    private View.OnClickListener mCollectClick;
    @Override
    public View.OnClickListener collectClick() {
        // Always created on first call, because favouriting has no visibility condition.
        if(mCollectClick == null) {
            mCollectClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(VarComponent.getRootActivity(),getSourceType(),mItem.getSourceId(), mItem.getActorId(), "收藏相册", "收藏");
                }
            };
        }
        return mCollectClick;
    }

    private View.OnClickListener mReportClick;
    @Override
    public View.OnClickListener reportClick() {
        if(mReportClick == null && isShowReport(mItem)) {
            // Report category 4, carrying the share comment, one image URL and the title, the same
            // arguments as the menu's report entry.
            mReportClick = getReportOnclick(4, mItem.getSourceId(), mItem.getCommentByShare(), getSingleImageUrl(), mItem.getTitle(), null, mItem.getActorId(), mItem.getActorName(), null);
        }
        return mReportClick;
    }

    private View.OnClickListener mShareToFriendClick;

    @Override
    public View.OnClickListener shareToFriendClick() {
        if(mShareToFriendClick == null) {
            // Passes this event so the chat forward can read its data, for example through
            // addExcessMessageData.
            mShareToFriendClick = getFeedToTalkClickListener(this);
        }
        return mShareToFriendClick;
    }

    private View.OnClickListener mShareToRenrenClick;

    @Override
    public View.OnClickListener shareToRenrenClick() {
        if(mShareToRenrenClick == null) {
            mShareToRenrenClick = getShareFeedClickListener(false);
        }
        return mShareToRenrenClick;
    }

    @Override
    public View.OnClickListener getShareFeedClickListener(boolean isXiang) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the phone-binding step takes over, the share is abandoned for this tap.
                if(toBindPhoneFrament()){
                    return;
                }
                share(VarComponent.getRootActivity(),getSourceType(), mItem.getSourceId(), mItem.getActorId(), "分享相册", "分享");
            }
        };
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long commentId) {
        // msg.obj carries the comment text and is cast to String twice: once as the body and once
        // for the statistics payload. commentId is passed through unchanged.
        ServiceProvider.shareAddComment(mItem.getActorId(), commentId,
                mItem.getSourceId(), (String)msg.obj, response, Methods.getMisc(VarComponent.getRootActivity(), 0, true, 0), getCommentStatistics(this,(String)msg.obj));
    }

    @Override
    public void initShareModel(ShareModel model) {
        super.initShareModel(model);
        // Starts as an empty builder so that the fallback append below always has a target.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Description priority is summary, then spannable title, then a default string. Example:
        // an empty summary and a title of Trip gives Trip.
        if(!TextUtils.isEmpty(getSummaryText())) {
            ssb = getSummaryText();
        } else if(!TextUtils.isEmpty(mItem.getSpannableTitle())) {
            ssb = mItem.getSpannableTitle();
        }
        if(TextUtils.isEmpty(ssb)){
            ssb.append(RenrenApplication.getContext().getString(R.string.vc_0_0_1_newsfeed_upload_photo_default_text));
        }
        model.shareDesc = ssb;
        // Falls back to the album count when the photo count is 0. Example: photoCount 0 and
        // albumCount 12 gives 12.
        int imageCount = mItem.getPhotoCount();
        model.shareSourceImageCount = imageCount == 0 ? mItem.getAlbumCount() :
                imageCount;
    }

    @Override
    public XiangModel getShareXiang() {
        String shareUserName = mItem.getFromName();
        long shareUserId = mItem.getFromId();
        // Without right-side image URLs the model is built with no photo info; otherwise only the
        // first digest entry is used, or null if there are no digests.
        String[] rightUrls = getRightUrls();
        if(rightUrls != null) {
            XiangPhotoInfo shareInfo = new XiangPhotoInfo(rightUrls, mItem.getMediaIdOfAttachement(),
                    mItem.getTitle(), mItem.getSourceIdByShare(), mItem.getDigestOfAttachement() != null ? mItem.getDigestOfAttachement()[0] : null,mItem.getImageWidths(),mItem.getImageHeights());
            // The current time is stamped as the model's timestamp.
            return new XiangShareAlbumModel(System.currentTimeMillis(), shareUserName, shareUserId, shareInfo,null);
        }
        return new XiangShareAlbumModel(System.currentTimeMillis(), shareUserName, shareUserId, null,null);
    }

    private View.OnClickListener mClick;

    @Override
    public View.OnClickListener getClick4NoImageMode() {
        if(mClick == null) {
            mClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Xiang items do not open the photo viewer.
                    if(mIsXiang) {
                        return;
                    }
                    // Opens the album of the sender (from id and name) by shared source id,
                    // passing the item's privacy level.
                    PhotosNew.show(VarComponent.getRootActivity(), mItem.getFromId(), mItem.getFromName(), mItem.getSourceIdByShare(), 0L, mItem.getTitle(), null, null, null, null, null, null, null, 0, null, 0, 0, -100, mItem.getPrivacyLevel());
                }
            };
        }
        return mClick;
    }

    @Override
    protected boolean equal4Xiang(NewsfeedEvent event) {
        // Checks run in the order type, shared source id, then from id. The first mismatch is
        // logged with both values and returns false.
        if (this.getType() != event.getType()){
            Log.d("FakeFeedMatcher", this.getClass().getSimpleName()+" type match fail"+":real type = "+this.getType()+",fake type = "+event.getType());
            return false;
        }
        if (this.mItem.getSourceIdByShare() != event.getItem().getSourceIdByShare()){
            Log.d("FakeFeedMatcher", this.getClass().getSimpleName()+" SourceId match fail"+":real SourceId = "+this.mItem.getSourceIdByShare()+",fake SourceId = "+event.getItem().getSourceIdByShare());
            return false;
        }
        if (this.mItem.getFromId() != event.getItem().getFromId()){
            Log.d("FakeFeedMatcher", this.getClass().getSimpleName()+" FromId match fail"+":real FromId() = "+this.mItem.getFromId()+",fake FromId() = "+event.getItem().getFromId());
            return false;
        }
        return true;
    }

    @Override
    public SpannableStringBuilder getDefaultShareReason(Context mContext) {
        // The share reason ignores item content and is always the fixed album-share string.
        return new SpannableStringBuilder(mContext.getString(R.string.vc_0_0_1_newsfeed_share_album));
    }

    @Override
    public MessageHistory addExcessMessageData(MessageHistory messageHistory) {
        String mainUrl;
        // Uses the first attachment's main URL, or the first large URL when the main URL is empty.
        // This needs both arrays to be non-null and non-empty.
        mainUrl = mItem.getMainUrlOfAttachement()[0];
        messageHistory.feedTalk.mainUrl = TextUtils.isEmpty(mainUrl) ? mItem.getLargeUrlOfAttachement()[0] : mainUrl;
        messageHistory.feedTalk.mediaId = String.valueOf(mItem.getMediaIdOfAttachement()[0]);
        // The message content is a formatted hint that embeds the album count.
        messageHistory.feedTalk.content = VarComponent.getResource().getString(R.string.feed2talk_dialog_hint_2, mItem.getAlbumCount());
        // Marks the chat message as a forwarded feed.
        messageHistory.feedTalk.isFoward = "1";
        return messageHistory;
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        // Always renders with the multi-image share template.
        return NewsfeedTemplate.SHARE_MULI_IMAGE;
    }

    @Override
    public int getSourceType() {
        // Page events report source type 136, all others 8. The value feeds every share() call in
        // this class.
        if(isPageEvent()) {
            return 136;
        }
        return 8;
    }

    @Override
    public View.OnClickListener getCommentListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Xiang items ignore comment taps.
                if(mIsXiang) {
                    return;
                }
                // The last argument is true only when the tapped view is the comment count, and
                // the current time text is forwarded to the comment page.
                ShareAlbumCommentFragment.show(VarComponent.getRootActivity(), mItem, getTimeText().toString(),
                        BaseCommentFragment.From_newsfeed, 0, v.getId() == R.id.comment_count);
            }
        };
    }

    @Override
    public boolean hasPhotoIconInNoImage() {
        // Always true, so the no-image layout shows a photo icon for this item.
        return true;
    }
}
