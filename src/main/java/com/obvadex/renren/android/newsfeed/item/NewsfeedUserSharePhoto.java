/*
 * Adapts a feed item that shares one photo to the feed event hooks: title text, click handlers for
 * the photo, comments and menu, share and chat payloads, and voice play statistics. Most
 * per-action listeners are built on first request and cached in fields, and initMenuActions puts
 * the same kinds of handlers into mMenuActionMap. getTitleText stores the first attachment digest
 * in title, and isTopicFeed reads it, so the topic checks that hide ban and delete depend on
 * getTitleText having run first. Items of type 8025 use source type 151 both when shared and when
 * packed into a share model.
 */
package com.obvadex.renren.android.newsfeed.item;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.comment.BaseCommentFragment;
import com.obvadex.renren.android.music.ugc.VoiceStatusStatiticsListener;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedTemplate;
import com.obvadex.renren.android.newsfeed.binder.NewsfeedViewBinder;
import com.obvadex.renren.android.newsfeed.xiang.XiangModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangPhotoInfo;
import com.obvadex.renren.android.newsfeed.xiang.XiangSharePhotoModel;
import com.obvadex.renren.android.newsfeed.xiang.XiangVoiceInfo;
import com.obvadex.renren.android.photo.PhotoCommentFragment;
import com.obvadex.renren.android.photo.RenrenPhotoActivity;
import com.obvadex.renren.android.publisher.ShareModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.shareContent.SharePhotoCommentFragment;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.base.MiniPublishFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.net.INetResponse;

public class NewsfeedUserSharePhoto extends NewsfeedEvent implements VoiceStatusStatiticsListener{
    private View.OnClickListener mCollectClick;
    private View.OnClickListener mDeleteClick;
    private View.OnClickListener mMaskClick;
    private View.OnClickListener mReportClick;
    private View.OnClickListener mShareToFriendClick;
    private View.OnClickListener mShareToRenrenClick;
    /**
     * Written only by getTitleText and read by isTopicFeed; it stays empty until getTitleText has
     * seen a non-empty first digest.
     */
    String title = "";

    public NewsfeedUserSharePhoto(NewsfeedItem item, MiniPublishFragment publisher){
        super(item,publisher);

    }

    /**
     * Uses only the first digest entry, then swaps the plain builder for RichTextParser's parse of
     * that text against the current activity and this item. A null digest array or an empty first
     * entry yields an empty builder and leaves title unchanged.
     */
    @Override
    public SpannableStringBuilder getTitleText() {
        SpannableStringBuilder sp = new SpannableStringBuilder();
        if(mItem.getDigestOfAttachement() != null && !TextUtils.isEmpty(mItem.getDigestOfAttachement()[0])){
            sp.append(mItem.getDigestOfAttachement()[0]);
            title = mItem.getDigestOfAttachement()[0];
            sp = RichTextParser.getInstance().parse(VarComponent.getCurrentActivity(),sp.toString(),mItem);
        }
        return sp;
    }

    /**
     * Opens the photo comment page for the first attached media id, so the media id array must
     * have at least one entry. Clicks are ignored while mIsXiang is set.
     */
    @Override
    public OnClickListener getSharePartClick() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mIsXiang){
                    return;
                }
                StatisticsManager.feedToDetailClickLog("5");
                PhotoCommentFragment.show(VarComponent.getRootActivity(),
                        mItem.getFromName(),
                        mItem.getFromId(),
                        mItem.getMediaIdOfAttachement()[0],
                        BaseCommentFragment.From_newsList);
            }
        };
    }



    /**
     * The share count reuses the same share listener the menu uses, with fromAdapter false. The
     * comment count marks click type 2 on the item before handing off to the shared item click.
     * The comment input is wired only when the holder has that view.
     */
    @Override
    protected void initHolderActionViewForBottomToolbar(NewsfeedViewBinder holder) {
        holder.shareCountText.setOnClickListener(getShareFeedClickListener(false));
        holder.commentCountText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mItem.setClickType(2);
                getOnItemClick().onClick(view);
            }
        });
        if (null != holder.etCommentText) {
            holder.etCommentText.setOnClickListener(getInputLayoutListener());
        }

    }

    /**
     * True only when the item is flagged as a topic feed and RichTextParser also treats the stored
     * title as topic content; with an empty title this rests on the parser's answer for "".
     */
    private boolean isTopicFeed(){
        if(!mItem.isTopicFeed()){
            return false;
        }
        return RichTextParser.getInstance().getIsTopicContent(title);
    };

    /**
     * Fills the menu with share-to-feed, send-to-chat and collect in every case. Sharing to other
     * apps is left out for page events. Ban and delete are left out for topic feeds, and delete
     * also needs the item to be the user's own and deletable.
     */
    @Override
    protected void initMenuActions() {
        boolean isTopicFeed = isTopicFeed();
        mMenuActionMap.put(ACTION_SHARE_TO_RENREN, shareToRenrenClick());
        mMenuActionMap.put(ACTION_FEED_TALK, getFeedToTalkClickListener(this));
        if(!isPageEvent()){
            mMenuActionMap.put(ACTION_FEED_SHARE_OTHERAPP, getShareOnclick(mItem));
        }
        // Issues the same share call as collectClick, with the collect labels instead of the share
        // labels.
        mMenuActionMap.put(ACTION_FAV, new OnClickListener() {

            @Override
            public void onClick(View v) {
                share(VarComponent.getRootActivity(), getSourceType(),mItem.getSourceId(),mItem.getActorId(), "收藏照片","收藏");

            }
        });
        if(isShowBan() && !isTopicFeed){
            mMenuActionMap.put(ACTION_BAN, getBanClickListener(mItem.getActorId(), mItem.getActorName()));
        }
        if(isShowReport(mItem)){
            // The argument list matches reportClick, so both entry points send the same report.
            mMenuActionMap.put(ACTION_REPORT, getReportOnclick(4, mItem.getSourceId(), mItem.getCommentByShare(), getSingleImageUrl(), mItem.getTitle(), null, mItem.getActorId(), mItem.getActorName(), null));
        }
        if(mItem.isSelf() && mItem.isShowDelete() && !isTopicFeed) {
            mMenuActionMap.put(ACTION_DELETE, getDeleteOnclick(mItem));
        }
    }


    /**
     * Cached once built; while the conditions fail it returns null and checks them again on the
     * next call. So a listener built before the title was known is kept even if isTopicFeed later
     * turns true.
     */
    @Override
    public View.OnClickListener deleteClick() {
        if (mDeleteClick == null && mItem.isSelf() && mItem.isShowDelete() && !isTopicFeed()){
            mDeleteClick = getDeleteOnclick(mItem);
        }
        return mDeleteClick;
    }

    @Override
    public View.OnClickListener maskClick() {
        // Built under the same ban and topic rules as the menu's ban entry, and cached the same
        // way as deleteClick.
        if (mMaskClick == null && isShowBan() && !isTopicFeed()){
            mMaskClick = getBanClickListener(mItem.getActorId(), mItem.getActorName());
        }
        return mMaskClick;
    }

    @Override
    public View.OnClickListener collectClick() {
        if (mCollectClick == null){
            mCollectClick = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    share(VarComponent.getRootActivity(), getSourceType(),mItem.getSourceId(),mItem.getActorId(), "收藏照片","收藏");
                }
            };
        }
        return mCollectClick;
    }

    @Override
    public OnClickListener reportClick() {
        // Stays null and is re-evaluated on each call while isShowReport rejects the item.
        if (mReportClick == null && isShowReport(mItem)){
            mReportClick = getReportOnclick(4, mItem.getSourceId(), mItem.getCommentByShare(), getSingleImageUrl(), mItem.getTitle(), null, mItem.getActorId(), mItem.getActorName(), null);
        }
        return mReportClick;
    }

    @Override
    public View.OnClickListener shareToFriendClick() {
        if (mShareToFriendClick == null){
            mShareToFriendClick = getFeedToTalkClickListener(this);
        }
        return mShareToFriendClick;
    }

    @Override
    public OnClickListener shareToRenrenClick() {
        if (mShareToRenrenClick == null){
            mShareToRenrenClick = getShareFeedClickListener(false);
        }
        return mShareToRenrenClick;
    }



    /**
     * The first check stops the share when toBindPhoneFrament reports that it took over the click.
     * Type 8025 uses source type 151 and an extra string that joins item type, id and creative id
     * with '&'; for example type 8025, id 7 and creative 3 give "8025&7&3". Other types use
     * getSourceType.
     */
    @Override
    public View.OnClickListener getShareFeedClickListener(final boolean fromAdapter) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (toBindPhoneFrament()) {
                    return;
                }
                if(getType() == 8025){
                    String type = mItem.getType()+"&"+ mItem.getId()+"&"+ mItem.getCreativeId();
                    share(VarComponent.getRootActivity(), 151, mItem.getSourceId(), mItem.getActorId(), type,"分享照片","分享");
                }else {
                    share(VarComponent.getRootActivity(), getSourceType(),mItem.getSourceId(),mItem.getActorId(), "分享照片","分享");
                }
            }
        };
    }

    /**
     * msg.obj carries the comment text, used both as the comment body and for the comment
     * statistics. The misc argument is built with a flag that is true when the item has no voice,
     * meaning voice id 0.
     */
    @Override
    public void handlerResponse(Message msg, INetResponse response, long commentId) {
        ServiceProvider.shareAddComment(mItem.getActorId(), commentId, mItem.getSourceId(), (String) msg.obj,
                response, Methods.getMisc(VarComponent.getRootActivity(), 0, mItem.getVoiceId() == 0L, 0), getCommentStatistics(this,(String) msg.obj));

    }


    /**
     * Records a fixed local statistics key each time voice playback is clicked.
     */
    @Override
    public void onClickPlayVoice() {
        Methods.addLocalStatistics("10912");
    }


    /**
     * The broadcast is posted through mHandler, so it runs on that handler's thread and carries
     * the feed id and the play count as read at run time. The server increment goes to the first
     * attachment owner with this item's voice id. It is skipped when the owner array is null or
     * empty.
     */
    @Override
    public void onStartDownloadVoice(int incCount) {
        Log.e("NewsfeedUserSharePhoto", "xyz, @onStartDownloadVoice, incCount=" + incCount);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Intent intent = new Intent("UPDATE_FEED_VOICE_COUNT_ACTION");
                intent.putExtra("UPDATE_FEED_ID", mItem.getId());
                intent.putExtra("UPDATE_FEED_VOICE_COUNT", mItem.getVoicePlayCount());
                VarComponent.getRootActivity().sendBroadcast(intent);
            }
        });

        long[] photoOwnerId = mItem.getOwnerIdOfAttachement();
        if(photoOwnerId != null && photoOwnerId.length > 0){
            ServiceProvider.photoIncPlayCount(photoOwnerId[0],mItem.getVoiceId(), incCount, null);
        }
    }


    /**
     * Calls the base setup first, then overrides the description with the item's spannable title,
     * or a fixed label when that is empty. isHasMedia reflects only whether a voice url is
     * present.
     */
    @Override
    public void initShareModel(ShareModel model){
        super.initShareModel(model);
        CharSequence text = mItem.getSpannableTitle();
        if (TextUtils.isEmpty(text)) {
            text = "发布照片";
        }
        model.isHasMedia = !TextUtils.isEmpty(mItem.getVoiceUrl());
        model.shareDesc = text;
    }

    /**
     * Builds the share model stamped with the current time and keyed by the from name and id.
     * Voice info is attached only for a non-zero voice id. Type 8025 overrides mSourceType to 151,
     * the same mapping getSourceType uses.
     */
    @Override
    public XiangModel getShareXiang() {
        String sharekey = mItem.getFromName();
        long shareid = mItem.getFromId();
        String urls[] = getRightUrls();
        // A null digest array gives a null photo description instead of failing.
        XiangPhotoInfo photo = new XiangPhotoInfo(urls, mItem.getMediaIdOfAttachement(), mItem.getTitle(), mItem.getSourceIdByShare(), mItem.getDigestOfAttachement() != null ? mItem.getDigestOfAttachement()[0] : null, mItem.getImageWidths(), mItem.getImageHeights());
        XiangVoiceInfo voice = null;
        if (mItem.getVoiceId() != 0L){
            voice = new XiangVoiceInfo(mItem.getVoiceId(), mItem.getVoiceUrl(), mItem.getVoiceLen()
                    , mItem.getVoicePlayCount(), mItem.getVoiceSize(), mItem.getVoiceRate());
        }
        XiangSharePhotoModel ret = new XiangSharePhotoModel(System.currentTimeMillis(), sharekey, shareid, photo, null, voice);
        if(getType() == 8025){
            ret.mSourceType = 151;
        }
        return ret;
    }

    /**
     * Stores a bitmap of the clicked view in the application before opening the photo viewer. Page
     * events open it by from id and name with a zero album. Other feeds pass actor, source, first
     * url, digest, like data and counts, which needs a non-empty media id array and at least one
     * url from getRightUrls.
     */
    @Override
    public OnClickListener getClick4NoImageMode() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mIsXiang){
                    return;
                }
                ((RenrenApplication) VarComponent.getRootActivity().getApplication()).setBitmap(Methods.getBitmap(v));
                if(isPageEvent()){//领地
                    RenrenPhotoActivity.show(VarComponent.getRootActivity() , mItem.getFromId(), mItem.getFromName(), 0L, "",  mItem.getMediaIdOfAttachement()[0], 0 , v);
                }else {
                    RenrenPhotoActivity.show(VarComponent.getRootActivity() ,mItem.getMediaIdOfAttachement()[0], mItem.getActorId(), mItem.getActorName(),
                            mItem.getSourceId() , 0 , mItem.getFromId(), mItem.getFromName(),
                            getRightUrls()[0], mItem.getDigestOfAttachement() != null ? mItem.getDigestOfAttachement()[0] : null, mItem.getLikeData(), mItem.getShareCount(), mItem.getCommentCount(), 0 , v);
                }
            }
        };
    }

    /**
     * Compares this event with another in a fixed order: type, shared source id, from id, then
     * first media id. The first mismatch is logged and returns false. A null or empty media id
     * array on either side also fails, which keeps the later [0] lookups in range.
     */
    @Override
    protected boolean equal4Xiang(NewsfeedEvent event) {
        if(this.getType() != event.getType()){

            Log.d("FakeFeedMatcher", getClass().getSimpleName()+" type match fail:" +
                    "real type = "+this.getType()+",fake type = "+event.getType());

            return false;
        }
        if(this.mItem.getSourceIdByShare() != event.getItem().getSourceIdByShare()){

            Log.d("FakeFeedMatcher", getClass().getSimpleName()+" SourceId match fail:" +
                    "real SourceId = "+this.mItem.getSourceIdByShare()+
                    ",fake SourceId = "+event.getItem().getSourceIdByShare());

            return false;
        }
        if(this.mItem.getFromId() != event.getItem().getFromId()){

            Log.d("FakeFeedMatcher", getClass().getSimpleName()+" FromId match fail:real " +
                    "FromId() = "+this.mItem.getFromId()
                    +",fake FromId() = "+event.getItem().getFromId());

            return false;
        }

        if(getMediaIdOfAttachement() == null
                ||event.getMediaIdOfAttachement() == null
                ||getMediaIdOfAttachement().length <= 0
                || event.getMediaIdOfAttachement().length <= 0){

            Log.d("FakeFeedMatcher", getClass().getSimpleName()+" urls match fail:real " +
                    "MediaIdOfAttachement == "+
                    (getMediaIdOfAttachement()==null?"null,":(getMediaIdOfAttachement().length+","))
                    +"fake MediaIdOfAttachement ==" +
                    (event.getMediaIdOfAttachement() == null?"null":(event.getMediaIdOfAttachement().length)));

            return false;
        }
        if(getMediaIdOfAttachement()[0] != event.getMediaIdOfAttachement()[0]){

            Log.d("FakeFeedMatcher", getClass().getSimpleName()+" url fail:" +
                    "real url = "+getMediaIdOfAttachement()[0]
                    +",fake url = "+ event.getMediaIdOfAttachement()[0]);

            return false;
        }
        return true;

    };

    @Override
    public SpannableStringBuilder getDefaultShareReason(Context activity) {
        // Takes the default share reason from a string resource, ignoring the item.
        return new SpannableStringBuilder(activity.getString(R.string.vc_0_0_1_newsfeed_share_photo));
    }

    @Override
    public MessageHistory addExcessMessageData(MessageHistory messageHistory) {
        // Chat content is the first digest entry, or null when there is no digest array.
        messageHistory.feedTalk.content = mItem.getDigestOfAttachement() != null ? mItem.getDigestOfAttachement()[0] : null;

        // Falls back to the large url when the main url is empty. Both url arrays and the media id
        // array are indexed at 0 with no null check.
        String imgUrl = mItem.getMainUrlOfAttachement()[0];
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = mItem.getLargeUrlOfAttachement()[0];
        }
        messageHistory.feedTalk.mainUrl = imgUrl;
        messageHistory.feedTalk.mediaId = String.valueOf(mItem.getMediaIdOfAttachement()[0]);
        messageHistory.feedTalk.isFoward = "1";

        return messageHistory;
    }

    @Override
    public NewsfeedTemplate getNewsfeedTemplate() {
        return NewsfeedTemplate.SHARE_SINGLE_IMAGE;
    }

    /**
     * Maps item type 103 to 2 and 8025 to 151; every other type gives 22.
     */
    @Override
    public int getSourceType() {
        if(mItem.getType() == 103){
            return 2;
        }else if(mItem.getType() == 8025){
            return 151;
        }
        return 22;
    }


    @Override
    public boolean hasPhotoIconInNoImage(){
        return true;
    }

    /**
     * Opens the share photo comment page with the formatted time text and a user rank that is
     * always 0. The last argument is true only when the tapped view is the comment count.
     */
    @Override
    public OnClickListener getCommentListener() {
        return new OnClickListener() {

            @Override
            public void onClick(final View v) {
                if(mIsXiang){
                    return;
                }
                int userRank = 0;
                SharePhotoCommentFragment.show(VarComponent.getRootActivity(), mItem, getTimeText().toString(), BaseCommentFragment.From_newsfeed,userRank,v.getId()==R.id.comment_count);

            }
        };
    }

}
