/*
 * Wires a single-photo newsfeed event into the feed's menus, bottom toolbar, sharing, commenting
 * and voice-playback statistics, building each click listener from the wrapped item. Most actions
 * read only the first entry of the item's attachment arrays (media id, digest, main URL), so the
 * item is handled as carrying one photo. The menu map filled by initMenuActions and the lazily
 * cached getters such as deleteClick and reportClick apply the same conditions for ban, report and
 * delete, so both paths offer matching actions. Comment posting arrives in handlerResponse with
 * the text in msg.obj. Voice callbacks post a count update plus broadcast to mHandler and send a
 * server increment.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.music.ugc.VoiceStatusStatiticsListener;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.newsfeed.NewsfeedContentRecommendFragment;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedImageHelper;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.interaction.FeedSocialInteractionFragment;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangSharePhotoModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangVoiceInfo;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.net.INetResponse;

/**
 * 单独一张图的公开的照片发送状态
 */
public class NewsfeedUserPhotoPublicOne extends NewsfeedEvent implements VoiceStatusStatiticsListener {

    /**
     * Cached by the lazy getters below; each stays null until its getter first runs, and the
     * delete, mask and report fields stay null while their getter's condition fails, so that
     * condition is checked again on the next call.
     */
    private OnClickListener mCollectClick;
    private OnClickListener mDeleteClick;
    private OnClickListener mMaskClick;
    private OnClickListener mReportClick;
    private OnClickListener mSavePhotosClick;
    private OnClickListener mSeeAlbumClick;
    private OnClickListener mShareToFriendClick;
    private OnClickListener mShareToRenrenClick;

	public NewsfeedUserPhotoPublicOne(NewsfeedItem item,MiniPublishFragment fragment) {
		super(item,fragment);
	}

    @Override
    public SpannableStringBuilder getTitleText() {
        // Only the first digest entry is used; a null or empty array gives a null summary, which
        // TextUtils.isEmpty treats as empty, so an empty builder is returned.
        String summary = mItem.getDigestOfAttachement() == null || mItem.getDigestOfAttachement().length == 0 ? null :
                mItem.getDigestOfAttachement()[0];
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if(!TextUtils.isEmpty(summary)) {
            builder.append(summary);
            //使用富文本解析类解析
            builder = RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(), builder.toString(), mItem);
            return builder;
        }else {
            return builder;
        }
    }

    /**
     * True only when the item is flagged as a topic feed and the parser also recognises its first
     * digest entry as topic content; callers use it to withhold ban and delete.
     */
    private boolean isTopicFeed(){//经验流话题  时不使用这些功能
        if(!mItem.isTopicFeed()){
            return false;
        }
        RichTextParser richTextParser = RichTextParser.getInstance();
        String text = mItem.getDigestOfAttachement()[0];
        return richTextParser.getIsTopicContent(text);
    }

    @Override
    protected void initHolderActionViewForBottomToolbar(final NewsfeedViewBinder holder) {
        holder.commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item carries click type 2 when the shared item click handler runs, which is
                // how that handler can tell the comment count was tapped.
                mItem.setClickType(2);
                getOnItemClick().onClick(v);
            }
        });
        // Uses a fresh listener from getShareFeedClickListener(false), the same kind the menu's
        // share action caches through shareToRenrenClick.
        holder.shareCountText.setOnClickListener(getShareFeedClickListener(false));

        // The comment input is bound only when the holder has one.
        if (holder.etCommentText != null) {
            holder.etCommentText.setOnClickListener(getInputLayoutListener());
        }
    }

    //公共主页为22，其他为2
    @Override
    public int getSourceType() {
        // The report action below picks its own pair of values (7 or 2) rather than using this
        // one.
        if (isPageEvent()) {
            return 22;
        } else {
            return 2;
        }
    }

    @Override
    protected void initMenuActions() {
        // Computed once because both the ban and the delete conditions below need it.
        boolean isTopicFeed = isTopicFeed();
        mMenuActionMap.put(ACTION_SHARE_TO_RENREN, shareToRenrenClick());//分享到人人
        mMenuActionMap.put(ACTION_FEED_TALK, getFeedToTalkClickListener(this));//转发给好友
        // Sharing to other apps is left out for page events.
        if (!isPageEvent()) {
            mMenuActionMap.put(ACTION_FEED_SHARE_OTHERAPP, getShareOnclick(mItem));//分享到其他应用
        }
        mMenuActionMap.put(ACTION_FAV, new OnClickListener() {//收藏
            @Override
            public void onClick(View v) {
                // Favouriting goes through the same share call as sharing, differing only in the
                // two label strings; the media id and actor id are read from mItem when the click
                // happens.
                share(VarComponent.getRootActivity(), getSourceType(), mItem.getMediaIdOfAttachement()[0],//图片id
                        mItem.getActorId(), "收藏照片", "收藏");
            }
        });
        // Ban needs isShowBan, a non-topic item, and either feed tag 0 or a content-recommend
        // fragment as host; for example feed tag 3 in any other fragment leaves the action out.
        if (isShowBan() && !isTopicFeed && (mItem.getFeedTag() == 0 || mFragment instanceof NewsfeedContentRecommendFragment)) {
            mMenuActionMap.put(ACTION_BAN, getBanClickListener(mItem.getActorId(), mItem.getActorName()));//屏蔽ta
        }

        mMenuActionMap.put(ACTION_GOTO_ALBUME, new OnClickListener() {//查看相册
            @Override
            public void onClick(View v) {
                NewsfeedImageHelper.getInstance().toAlbum(mItem, true);
            }
        });
        //单个图片的新鲜事
        mMenuActionMap.put(ACTION_SAVE, new OnClickListener() {//保存照片
            @Override
            public void onClick(View v) {
                NewsfeedImageHelper.savePhoto(getSingleImageUrl());
            }
        });

        // Report only appears when isShowReport allows it; its source type is 7 for page events,
        // otherwise 2.
        if (isShowReport(mItem)) {
            int sourceType = isPageEvent() ? 7 : 2;
            mMenuActionMap.put(ACTION_REPORT, getReportOnclick(sourceType, mItem.getMediaIdOfAttachement()[0], null, getSingleImageUrl(), mItem.getDigestOfAttachement()[0], null, mItem.getActorId(), mItem.getActorName(), null));//举报
        }
        // Delete adds two checks to the ban-style conditions: the item must be the user's own and
        // must allow deletion.
        if (mItem.isSelf() && mItem.isShowDelete() && !isTopicFeed && (mItem.getFeedTag() == 0 || mFragment instanceof NewsfeedContentRecommendFragment)) {
            mMenuActionMap.put(ACTION_DELETE, getDeleteOnclick(mItem));//删除
        }
    }

    @Override
    public OnClickListener deleteClick() {
        // Same conditions as the delete entry in initMenuActions; when they fail, the caller
        // receives null.
        if (mDeleteClick == null && mItem.isSelf() && mItem.isShowDelete() && !isTopicFeed() && (mItem.getFeedTag() == 0 || mFragment instanceof NewsfeedContentRecommendFragment)) {
            mDeleteClick = getDeleteOnclick(mItem);
        }
        return mDeleteClick;
    }

    @Override
    public OnClickListener maskClick() {
        if (mMaskClick == null) {
                // Mirrors the ban conditions in initMenuActions; the field is filled only once
                // they pass.
                if (isShowBan() && !isTopicFeed() && (mItem.getFeedTag() == 0 || mFragment instanceof NewsfeedContentRecommendFragment)) {
                    mMaskClick = getBanClickListener(mItem.getActorId(), mItem.getActorName());
                }
            }
        return mMaskClick;
    }

    @Override
    public OnClickListener collectClick() {
        // Built once and reused; the listener reads mItem on each click rather than capturing
        // values now.
        if (mCollectClick == null) {
            mCollectClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(VarComponent.getRootActivity(), getSourceType(), mItem.getMediaIdOfAttachement()[0],//图片id
                            mItem.getActorId(), "收藏照片", "收藏");
                }
            };
        }
        return mCollectClick;
    }

    @Override
    public OnClickListener reportClick() {
        if (mReportClick == null) {
            // Stays null while isShowReport rejects the item, so each call repeats the check.
            if (isShowReport(mItem)) {
                int sourceType = isPageEvent() ? 7 : 2;
                mReportClick = getReportOnclick(sourceType, mItem.getMediaIdOfAttachement()[0], null, getSingleImageUrl(), mItem.getDigestOfAttachement()[0], null, mItem.getActorId(), mItem.getActorName(), null);
            }
        }
        return mReportClick;
    }

    @Override
    public OnClickListener shareToFriendClick() {
        if (mShareToFriendClick == null) {
            mShareToFriendClick = getFeedToTalkClickListener(this);
        }
        return mShareToFriendClick;
    }

    @Override
    public OnClickListener shareToRenrenClick() {
        if (mShareToRenrenClick == null) {
            // Cached here, whereas getShareFeedClickListener itself builds a new listener on every
            // call.
            mShareToRenrenClick = getShareFeedClickListener(false);
        }
        return mShareToRenrenClick;
    }

    @Override
    public OnClickListener seeAlbumClick() {
        if (mSeeAlbumClick == null) {
            mSeeAlbumClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsfeedImageHelper.getInstance().toAlbum(mItem, true);
                }
            };
        }
        return mSeeAlbumClick;
    }

    @Override
    public OnClickListener savePhotosClick() {
        if (mSavePhotosClick == null) {
            mSavePhotosClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsfeedImageHelper.savePhoto(getSingleImageUrl());
                }
            };
        }
        return mSavePhotosClick;
    }

    /**
     * 分享到人人
     * 单独的一张图是一条新鲜事
     */
    @Override
    public OnClickListener getShareFeedClickListener(final boolean isShare) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When toBindPhoneFrament returns true the click stops here and nothing is shared.
                if (toBindPhoneFrament()) {
                    return;
                }
                // Only privacy level 99 permits sharing; every other level falls through to the
                // no-permission toast.
                if (mItem.getPrivacyLevel() == 99) {
                    share(VarComponent.getRootActivity(), getSourceType(), mItem.getMediaIdOfAttachement()[0],//图片id
                            mItem.getActorId(), "分享照片", "分享");
                    return;
                }
                //这条不能分享
                Methods.showToast(mFragment.getResources().getString(R.string.share_privacy_no_right), false);
            }
        };
    }

    @Override
    public void handlerResponse(Message msg, INetResponse response, long msgId) {
        // Posts the comment on the photo picked by the first media id and the actor id; msg.obj is
        // the comment text and msg.arg1 is passed through unchanged. The misc flag argument is
        // true when the item has no voice, that is voice id 0.
        ServiceProvider.m_photosAddComment_photo(
                0,
                mItem.getMediaIdOfAttachement()[0],
                mItem.getActorId(),
                msgId,
                (String) msg.obj,
                msg.arg1,
                response,
                false,
                Methods.getMisc(VarComponent.getRootActivity(),
                        0,
                        mItem.getVoiceId() == 0, 0),
                getCommentStatistics(this, (String) msg.obj));
    }

    @Override
    public void onClickPlayVoice() {
        // Records a fixed local statistics key and does nothing else.
        Methods.addLocalStatistics("10912");
    }

    @Override
    public void onStartDownloadVoice(final int incCount) {
        // The count change and broadcast are posted to mHandler; the broadcast carries the new
        // total, so a count of 5 with incCount 2 sends 7 along with the feed id.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mItem.addVoicePlayCount(incCount);
                Intent intent = new Intent("UPDATE_FEED_VOICE_COUNT_ACTION");
                intent.putExtra("UPDATE_FEED_ID", mItem.getId());
                intent.putExtra("UPDATE_FEED_VOICE_COUNT", mItem.getVoicePlayCount());
                VarComponent.getRootActivity().sendBroadcast(intent);
            }
        });
        // The server increment is sent right away, not through the handler, and only when a first
        // owner id exists; a null or empty array skips it.
        long[] ownerIds = mItem.getOwnerIdOfAttachement();
        if (ownerIds != null && ownerIds.length > 0) {
            ServiceProvider.photoIncPlayCount(ownerIds[0], mItem.getVoiceId(), incCount, null);
        }
    }

    @Override
    public void initShareModel(ShareModel shareModel) {
        super.initShareModel(shareModel);
        CharSequence ssb = mItem.getSpannableTitle();
        // An empty spannable title falls back to the fixed description string.
        CharSequence desc = TextUtils.isEmpty(ssb) ? "发布照片" : ssb;
        // isHasMedia is true exactly when the item has a non-empty voice URL.
        shareModel.isHasMedia = TextUtils.isEmpty(mItem.getVoiceUrl()) ? false : true;
        shareModel.shareDesc = desc;
    }

    @Override
    public XiangModel getShareXiang() {
        String actorName = mItem.getActorName();
        long actorId = mItem.getActorId();
        // Passes the whole attachment arrays, plus only the first digest entry, or null when the
        // digest array is null.
        XiangPhotoInfo xiangPhotoInfo = new XiangPhotoInfo(mItem.getLargeUrlOfAttachement(), mItem.getMediaIdOfAttachement(),
                mItem.getTitle(), mItem.getSourceId(), mItem.getDigestOfAttachement() == null ? null : mItem.getDigestOfAttachement()[0],
                mItem.getImageWidths(), mItem.getImageHeights());
        // Voice info is attached only when a voice id is set; voice id 0 gives null.
        XiangVoiceInfo voiceInfo = mItem.getVoiceId() == 0 ? null : new XiangVoiceInfo(mItem.getVoiceId(),
                mItem.getVoiceUrl(),
                mItem.getVoiceLen(), mItem.getVoicePlayCount(), mItem.getVoiceSize(), mItem.getVoiceRate());
        // Stamped with the current time; the fifth constructor argument is left null.
        XiangSharePhotoModel xiangModel = new XiangSharePhotoModel(System.currentTimeMillis(),
                actorName, actorId, xiangPhotoInfo, null, voiceInfo);
        return xiangModel;
    }

    @Override
    protected boolean equal4Xiang(NewsfeedEvent newsfeedEvent) {
        // On a type mismatch the result comes from xiangEventTypeEqual, so two different types can
        // still match without any URL comparison.
        if(getType()!=newsfeedEvent.getType()){
            Log.d("FakeFeedMatcher",getClass().getSimpleName()+" type match fail:real type = "+getType()+",fake type = "+newsfeedEvent.getType());
            return xiangEventTypeEqual(getType(),newsfeedEvent.getType());
        }
        String[] realUrls = getLargeUrlOfAttachement();
        String[] xiangUrls = newsfeedEvent.getLargeUrlOfAttachement();
        // Either URL list being null or empty fails the match outright.
        if(realUrls==null || xiangUrls==null||realUrls.length<=0||xiangUrls.length<=0){
            Log.d("FakeFeedMatcher",getClass().getSimpleName()+" urls match fail:real urls == "+(realUrls==null?"null,":realUrls.length)+"xiangUrls urls =="+(xiangUrls==null?" null":xiangUrls.length));
            return false;
        }
        if(realUrls.length!=xiangUrls.length){
            Log.d("FakeFeedMatcher",getClass().getSimpleName()+" urls match fail: real urls == "+(realUrls==null?"null,":realUrls.length)+",xiangUrls urls =="+(xiangUrls==null?" null":xiangUrls.length));
            return false;
        }
        boolean find = true;
        // Each real URL must appear somewhere in the other list, in any order; duplicates are not
        // counted, so real [a, a] matches [a, b] because lengths are equal and a is found both
        // times.
        for(int i=0;i<realUrls.length;i++){//相同的url在数组中的位置可能不同，所以逐个查找
            find = false;
            for(int j=0;j<xiangUrls.length;j++){
                if(realUrls[i].equals(xiangUrls[j])){
                    find = true;
                    break;
                }else{
                    // Logs every non-matching pair tried during the scan, including pairs tried
                    // before a match is found.
                    Log.d("FakeFeedMatcher",getClass().getSimpleName()+" url match fail: real url:"+realUrls[i]+",fake url:"+xiangUrls[j]);
                }
            }
            if(!find){
                return false;
            }
        }
        return true;
    }

    @Override
    public MessageHistory addExcessMessageData(MessageHistory messageHistory) {
        // Fills the forwarded-feed chat payload from the first attachment entries; source id and
        // media id both hold the same first media id as a string.
        messageHistory.feedTalk.sourceId = String.valueOf(mItem.getMediaIdOfAttachement()[0]);
        messageHistory.feedTalk.content = mItem.getDigestOfAttachement()[0];
        messageHistory.feedTalk.mainUrl = mItem.getMainUrlOfAttachement()[0];
        messageHistory.feedTalk.mediaId = String.valueOf(mItem.getMediaIdOfAttachement()[0]);
        messageHistory.feedTalk.isFoward = "0";
        return messageHistory;
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.SINGLE_IMAGE;
    }


    @Override
    public OnClickListener getCommentListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When mIsXiang is set, tapping does nothing.
                if (mIsXiang) {
                    return;
                }
                FeedSocialInteractionFragment.show(VarComponent.getCurrentActivity(), mItem.getId(), mItem);
            }
        };
    }

    @Override
    public int getLikeResourceType() {
        return 2;
    }

    @Override
    public boolean hasPhotoIconInNoImage() {
        return true;
    }

    @Override
    public OnClickListener getClick4NoImageMode() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mIsXiang){
                    return;
                }
                ((RenrenApplication) VarComponent.getRootActivity().getApplication()).setBitmap(Methods.getBitmap(v));
                // Owner falls back to the actor when from id is 0, and the name falls back to the
                // actor name when from name is empty; for example from id 0 with actor id 42 opens
                // the photo under 42.
                RenrenPhotoActivity.show(VarComponent.getRootActivity(),
                        mItem.getFromId() != 0 ? mItem.getFromId() : mItem.getActorId(),
                                TextUtils.isEmpty(mItem.getFromName())?mItem.getActorName():mItem.getFromName(),
                        getItem().getSourceId(),
                        getItem().getTitle(), getMediaIdOfAttachement()[0],
                        0, v);
            }
        };
    }
}
